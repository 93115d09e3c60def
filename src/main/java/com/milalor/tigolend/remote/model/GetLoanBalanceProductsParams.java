package com.milalor.tigolend.remote.model;

/**
 * amount is the credit available; the commission callers pass is applied by the app, not sent.
 */
public class GetLoanBalanceProductsParams {
    private final String msisdn;
    private final String operatorId;
    private final String amount;
    private final String category;

    public GetLoanBalanceProductsParams(String msisdn, String accessToken, String amount, String commission, String category) {
        this.msisdn = msisdn;
        this.operatorId = accessToken;
        this.amount = amount;
        this.category = category;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCategory() {
        return category;
    }
}
