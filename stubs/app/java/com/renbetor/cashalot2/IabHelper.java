/*
 * Stand-in for the store's in-app billing (stubs/): no store runs here. It answers unpaid: every
 * purchase flow fails unless a test's own call of setNextPurchasePaid made the next one paid.
 * Only the members that ShopActivity calls.
 */
package com.renbetor.cashalot2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IabHelper {
//============================================================================================
    public interface OnSetupFinishedListener {
        void onSetupFinished(int result);
    }
    public interface OnQueryPurchasesListener {
        void onQueryFinished(int result, List<IabPurchase> purchases);
    }
    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(int result, IabPurchase purchase);
    }
    public interface OnConsumeListener {
        void onConsume(List<IabPurchase> purchases);
    }
    //========================================================================================
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    /** Paid purchases that nobody has consumed yet. */
    private static final List<IabPurchase> _owned = new ArrayList<>();
    private static boolean _nextPurchasePaid = false;
    //========================================================================================
    public IabHelper(Context context, String base64PublicKey) {
    }
    //========================================================================================
    /** For tests only: the next purchase flow is paid. */
    static void setNextPurchasePaid() {
        _nextPurchasePaid = true;
    }
    //========================================================================================
    public void startSetup(OnSetupFinishedListener listener) {
        // Reports success at once on the caller's thread, without binding to any store's billing
        // service.
        listener.onSetupFinished(RESULT_OK);
    }
    //========================================================================================
    public void queryOwnedProductsAsync(String itemType, OnQueryPurchasesListener listener) {
        listener.onQueryFinished(RESULT_OK, new ArrayList<>(_owned));
    }
    //========================================================================================
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
        // Unless setNextPurchasePaid ran, every flow ends as if the user canceled, with a null
        // purchase; no purchase screen opens and the activity and request code go unused.
        if (!_nextPurchasePaid) {
            listener.onPurchaseFinished(RESULT_USER_CANCELED, null);
            return;
        }
        _nextPurchasePaid = false;
        IabPurchase purchase = new IabPurchase(sku, UUID.randomUUID().toString());
        _owned.add(purchase);
        listener.onPurchaseFinished(RESULT_OK, purchase);
    }
    //========================================================================================
    public void consumeAsync(List<IabPurchase> purchases, OnConsumeListener listener) {
        // Reports every given purchase as consumed at once, whether or not it was owned.
        _owned.removeAll(purchases);
        listener.onConsume(purchases);
    }
    //========================================================================================
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false in this stub, since it never opens a purchase screen whose result it could
        // handle.
        return false;
    }
//============================================================================================
}
