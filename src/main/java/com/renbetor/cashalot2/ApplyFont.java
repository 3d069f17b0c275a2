/*
 * Loads one typeface from the app's assets on the first call, caches it in a static field and
 * applies that same instance to every text view passed in later.
 */
package com.renbetor.cashalot2;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class ApplyFont {
//============================================================================================
    static private Typeface _font = null;
    /**
     * The first call reads the asset through MyApplication's context, so the application object
     * must exist by then; later calls only set the cached typeface.
     */
    static public void applyTo(TextView control) {
        if (_font == null) {
            AssetManager assets = MyApplication.getAppContext().getAssets();
            _font = Typeface.createFromAsset(assets, "fonts/NeuronBlack.otf");
        }
        control.setTypeface(_font);
    }
}
