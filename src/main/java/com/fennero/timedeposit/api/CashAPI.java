/*
 * Submits a cash-out request with a collection method, account, name and amount, each passed
 * through putField.
 */
package com.fennero.timedeposit.api;

import com.fennero.timedeposit.base.BaseAPI;

public class CashAPI extends BaseAPI {
    public String collectionMethod;
    public String collectionAccount; // 账户
    public String collectionName; // 姓名
    /**
     * Held as a string, so the amount is sent as the caller formats it, with no numeric check
     * here.
     */
    public String cashAmount;


    @Override
    public void putInputs() throws Exception {
        super.putInputs();
        putField("collectionMethod", collectionMethod);
        putField("collectionAccount", collectionAccount);
        putField("collectionName", collectionName);
        putField("cashAmount", cashAmount);
    }

    /**
     * Nothing from the reply is kept, and the input fields stay as set.
     */
    @Override
    protected void parseOutput(String output) throws Exception {

    }

    @Override
    protected String getUrl() {
        return "/api/cashRecord/save";
    }
}
