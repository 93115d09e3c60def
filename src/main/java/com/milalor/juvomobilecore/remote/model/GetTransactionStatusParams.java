/*
 * Carries the GetTransactionStatus values: the subscriber number, the access token, and the
 * transaction id of the loan request to look up.
 */
package com.milalor.juvomobilecore.remote.model;

public class GetTransactionStatusParams {
    private final String msisdn;
    private final String operatorId;
    private final String transactionId;

    /**
     * The accessToken argument is stored as operatorId, and LendRestService sends it under the
     * accessToken key.
     */
    public GetTransactionStatusParams(String msisdn, String accessToken, String transactionId) {
        this.msisdn = msisdn;
        this.operatorId = accessToken;
        this.transactionId = transactionId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
