/*
 * Shows a message in a platform alert dialog whose one OK button has no listener, so a tap only
 * dismisses it.
 */
package com.renbetor.cashalot2;

import android.app.AlertDialog;
import android.content.Context;

//============================================================================================
public class MessageBox {
//============================================================================================
    static public void showOk(Context context, String message) {
        // The context has to be one that can host a dialog, such as an activity; the dialog is
        // shown at once and nothing is returned.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
//============================================================================================
}
