/*
 * Immutable set of loan request fields that LendRestService.requestLoan sends as form fields.
 * Every value, amounts and fee included, is a string, so numbers reach the server in exactly the
 * format the caller wrote them.
 */
package com.milalor.juvomobilecore.remote.model;

public class RequestLoanParams {
    private final String msisdn;
    private final String amount;
    private final String productId;
    private final String fee;
    private final String currency;
    private final String category;
    private final String operatorId;
    private final String transactionId;

    /**
     * The argument order differs from RequestLoanProductParams, which takes amount fifth. Since
     * every argument is a String, swapped positions still compile, so check each position.
     */
    public RequestLoanParams(String msisdn, String amount, String productId, String fee, String currency, String category, String accessToken, String transactionId) {
        this.msisdn = msisdn;
        this.amount = amount;
        this.productId = productId;
        this.fee = fee;
        this.currency = currency;
        this.category = category;
        // The access token is kept under operatorId and goes out as the accessToken field.
        this.operatorId = accessToken;
        this.transactionId = transactionId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getFee() {
        return fee;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCategory() {
        return category;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
