/*
 * Immutable request parameters for fetching loan products: MSISDN, operator id and category. The
 * constructor's accessToken argument is stored and returned as operatorId.
 */
package com.milalor.tigolend.remote.model;

public class GetLoanProductsParams {
    private final String msisdn;
    private final String operatorId;
    private final String category;

    public GetLoanProductsParams(String msisdn, String accessToken, String category) {
        this.msisdn = msisdn;
        this.operatorId = accessToken;
        this.category = category;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getCategory() {
        return category;
    }
}
