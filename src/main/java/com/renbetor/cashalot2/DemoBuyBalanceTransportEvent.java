/*
 * Immutable value object for a purchase: product id, purchase token and amount, each set once. The
 * constructor is package-private, so only code in this package can create one; the getters only
 * return the stored values.
 */
package com.renbetor.cashalot2;

public class DemoBuyBalanceTransportEvent {
//============================================================================================
    private final String _prodID;
    private final String _purchaseToken;
    private final int    _amount;
    DemoBuyBalanceTransportEvent(String prodID, String purchaseToken, int amount) {
        _prodID = prodID;
        _purchaseToken = purchaseToken;
        _amount = amount;
    }
    //========================================================================================
    public String getProdID() {
        return _prodID;
    }
    public String getPurchaseToken() {
        return _purchaseToken;
    }
    public int    getAmount() { return _amount; }
//============================================================================================
}
