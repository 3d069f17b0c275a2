/*
 * Runs the coin shop screen: five buttons each start an in-app purchase for one fixed SKU, and two
 * buttons close the screen. onCreate sets up the views and then starts IabHelper setup. If setup
 * succeeds, it queries owned "inapp" products, and any it finds are consumed the same way as fresh
 * purchases. Both the query path and the purchase-finished path end in _consumeFinishedListener,
 * which posts one DemoBuyBalanceTransportEvent per purchase, carrying its SKU, token and the coin
 * amount from _getAmount. onActivityResult gives each result to the helper first and falls back to
 * the default handling only when the helper reports it did not handle it.
 */
package com.renbetor.cashalot2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends Activity implements View.OnClickListener {

    static final String TAG = "ShopActivity";

    /**
     * Product IDs sold by the shop; _getAmount maps each one to a coin amount, and onClick maps
     * buttons getCoins0Btn through getCoins4Btn to SKU_MONEY1 through SKU_MONEY5 in order.
     */
    static final String SKU_MONEY1 = "com.renbetor.money1";
    static final String SKU_MONEY2 = "com.renbetor.money2";
    static final String SKU_MONEY3 = "com.renbetor.money3";
    static final String SKU_MONEY4 = "com.renbetor.money4";
    static final String SKU_MONEY5 = "com.renbetor.money5";

    /**
     * Created in onCreate; every billing callback checks it for null before using it.
     */
    IabHelper _iabHelper;
    /**
     * Holds the list from the most recent consume callback; each callback replaces it rather than
     * appending to it.
     */
    List<IabPurchase> _purchases;
    /**
     * Passed with every launchPurchaseFlow call; the same code later reaches onActivityResult,
     * which hands it to the helper.
     */
    static final int RC_REQUEST = 10001; // request code for the purchase flow

    /**
     * Runs after a successful setup. A non-OK result stops here, and a null or empty list does
     * nothing; otherwise every owned purchase goes to consumption, so owned purchases take the
     * same consume-and-post path as new ones.
     */
    IabHelper.OnQueryPurchasesListener _gotInventoryListener = new IabHelper.OnQueryPurchasesListener() {
        @Override
        public void onQueryFinished(int result, List<IabPurchase> purchases) {
            Log.d(TAG, "Query inventory finished.");
            if (_iabHelper == null) return;
            if (result != IabHelper.RESULT_OK) {
                Log.e(TAG, "Failed to query inventory");
                return;
            }
            if (purchases!=null && purchases.size()>0){
                _iabHelper.consumeAsync(purchases, _consumeFinishedListener);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeListener _consumeFinishedListener = new IabHelper.OnConsumeListener() {
        // Posts one event per purchase, in list order; an SKU that _getAmount does not recognise
        // is posted with an amount of 0.
        @Override
        public void onConsume(List<IabPurchase> purchases) {
            Log.d(TAG, "Consumption finished");
            if (_iabHelper == null) return;
            _purchases = purchases;
            for (IabPurchase purchase : _purchases) {
                EventBus.getDefault().post(new DemoBuyBalanceTransportEvent(purchase.getSku(), purchase.getToken(), _getAmount(purchase)));
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnPurchaseFinishedListener _purchaseFinishedListener = new IabHelper.OnPurchaseFinishedListener() {
        // Only an OK result goes further; the single purchase is wrapped in a one-item list so it
        // can reuse the list-based consume call and its listener.
        @Override
        public void onPurchaseFinished(int result, IabPurchase purchase) {
            if (_iabHelper == null) return;
            if (result == IabHelper.RESULT_OK) {
                Log.d(TAG, "Purchase successful.");
                List<IabPurchase> purchaseList = new ArrayList<>();
                purchaseList.add(purchase);
                _iabHelper.consumeAsync(purchaseList, _consumeFinishedListener);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or those lookups return
        // null.
        setContentView(R.layout.activity_shop);

        // get view references
        View closeShopBtn = this.findViewById(R.id.closeShopBtn);
        View okShopBtn = this.findViewById(R.id.okShopBtn);
        View getCoins0Btn = this.findViewById(R.id.getCoins0Btn);
        View getCoins1Btn = this.findViewById(R.id.getCoins1Btn);
        View getCoins2Btn = this.findViewById(R.id.getCoins2Btn);
        View getCoins3Btn = this.findViewById(R.id.getCoins3Btn);
        View getCoins4Btn = this.findViewById(R.id.getCoins4Btn);
        TextView buyBtn1Txt = (TextView)findViewById(R.id.buyBtn1Txt);
        TextView buyBtn2Txt = (TextView)findViewById(R.id.buyBtn2Txt);
        TextView buyBtn3Txt = (TextView)findViewById(R.id.buyBtn3Txt);
        TextView buyBtn4Txt = (TextView)findViewById(R.id.buyBtn4Txt);
        TextView buyBtn5Txt = (TextView)findViewById(R.id.buyBtn5Txt);
        TextView shopOkTxt = (TextView)findViewById(R.id.shopOkTxt);

        // attach clicks
        closeShopBtn.setOnClickListener(this);
        okShopBtn.setOnClickListener(this);
        getCoins0Btn.setOnClickListener(this);
        getCoins1Btn.setOnClickListener(this);
        getCoins2Btn.setOnClickListener(this);
        getCoins3Btn.setOnClickListener(this);
        getCoins4Btn.setOnClickListener(this);

        // attach press effects
        PressEffect.applyTo(this, getCoins0Btn);
        PressEffect.applyTo(this, getCoins1Btn);
        PressEffect.applyTo(this, getCoins2Btn);
        PressEffect.applyTo(this, getCoins3Btn);
        PressEffect.applyTo(this, getCoins4Btn);
        PressEffect.applyTo(this, buyBtn1Txt);
        PressEffect.applyTo(this, buyBtn2Txt);
        PressEffect.applyTo(this, buyBtn3Txt);
        PressEffect.applyTo(this, buyBtn4Txt);
        PressEffect.applyTo(this, buyBtn5Txt);
        PressEffect.applyTo(this, shopOkTxt);
        PressEffect.applyTo(this, okShopBtn);
        PressEffect.applyTo(this, closeShopBtn);

        // apply fonts
        ApplyFont.applyTo(buyBtn1Txt);
        ApplyFont.applyTo(buyBtn2Txt);
        ApplyFont.applyTo(buyBtn3Txt);
        ApplyFont.applyTo(buyBtn4Txt);
        ApplyFont.applyTo(buyBtn5Txt);
        ApplyFont.applyTo(shopOkTxt);
        ApplyFont.applyTo((TextView)findViewById(R.id.shopCaptionTxt));
        ApplyFont.applyTo((TextView)findViewById(R.id.buyBtnDiscount2Txt));
        ApplyFont.applyTo((TextView)findViewById(R.id.buyBtnDiscount3Txt));


        _iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // The inventory query starts only from inside this callback, and only after an OK result
        // and a non-null helper.
        _iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(int result) {
                Log.d(TAG, "Setup finished.");
                if (result != IabHelper.RESULT_OK) {
                    Log.e(TAG, "Problem setting up in-app billing.");
                    return;
                }
                if (_iabHelper == null) return;
                Log.d(TAG, "Setup successful. Querying inventory.");
                _iabHelper.queryOwnedProductsAsync("inapp", _gotInventoryListener);
            }
        });
    }

    /**
     * Finds the coin amount by exact match on the purchase's SKU; for example, SKU_MONEY3 gives
     * 32500, and any other SKU falls through to 0.
     */
    int _getAmount(IabPurchase purchase) {
        // get amount
        switch (purchase.getSku()) {
            case SKU_MONEY1: return 5000;
            case SKU_MONEY2: return 12000;
            case SKU_MONEY3: return 32500;
            case SKU_MONEY4: return 75000;
            case SKU_MONEY5: return 200000;
        }
        return 0;
    }

    /**
     * When the helper is null, the result is dropped without calling super; otherwise super runs
     * only when the helper returns false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (_iabHelper != null && !_iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // free memory
        ImageView backShopImg = (ImageView)findViewById(R.id.backShopImg);
        // Clears the background drawable once the activity is destroyed, so the view no longer
        // holds the image.
        backShopImg.setImageDrawable(null);
    }

    @Override
    public void onClick(View sender) {
        // which button was pressed?
        switch (sender.getId()) {
            // Each coin button buys the SKU numbered one higher than the button; for example,
            // getCoins2Btn launches SKU_MONEY3.
            case R.id.closeShopBtn:
            case R.id.okShopBtn:
                finish();
                break;
            case R.id.getCoins0Btn:
                _iabHelper.launchPurchaseFlow(this, SKU_MONEY1, RC_REQUEST, _purchaseFinishedListener);
                break;
            case R.id.getCoins1Btn:
                _iabHelper.launchPurchaseFlow(this, SKU_MONEY2, RC_REQUEST, _purchaseFinishedListener);
                break;
            case R.id.getCoins2Btn:
                _iabHelper.launchPurchaseFlow(this, SKU_MONEY3, RC_REQUEST, _purchaseFinishedListener);
                break;
            case R.id.getCoins3Btn:
                _iabHelper.launchPurchaseFlow(this, SKU_MONEY4, RC_REQUEST, _purchaseFinishedListener);
                break;
            case R.id.getCoins4Btn:
                _iabHelper.launchPurchaseFlow(this, SKU_MONEY5, RC_REQUEST, _purchaseFinishedListener);
                break;
        }
    }

}
