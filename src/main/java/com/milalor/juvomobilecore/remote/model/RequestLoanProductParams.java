package com.milalor.juvomobilecore.remote.model;

/**
 * A loan of a listed product: no currency is sent, and the scoring callers pass is not sent either.
 */
public class RequestLoanProductParams extends RequestLoanParams {

    public RequestLoanProductParams(String msisdn, String productId, String category, String fee, String amount, String accessToken, String transactionId, String scoring) {
        super(msisdn, amount, productId, fee, null, category, accessToken, transactionId);
    }
}
