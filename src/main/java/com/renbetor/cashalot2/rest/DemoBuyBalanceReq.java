/*
 * Request body whose amount is sent as decimal text; for example, 32500 becomes "32500".
 */
package com.renbetor.cashalot2.rest;

// request body
class DemoBuyBalanceReq {

    DemoBuyBalanceReq(String prodID, String token, int amount) {
        product_id = prodID;
        purchase_token = token;
        fun_amount = String.valueOf(amount);
    }

    public final String product_id;
    public final String purchase_token;
    public final String fun_amount;
}
