/*
 * Stand-in for a store purchase (stubs/), as IabHelper's stand-in hands it out.
 */
package com.renbetor.cashalot2;

public class IabPurchase {
//============================================================================================
    private final String _sku;
    private final String _token;
    //========================================================================================
    IabPurchase(String sku, String token) {
        _sku = sku;
        _token = token;
    }
    //========================================================================================
    public String getSku() {
        return _sku;
    }
    public String getToken() {
        return _token;
    }
//============================================================================================
}
