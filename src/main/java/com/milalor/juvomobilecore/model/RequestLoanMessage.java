/*
 * Result data of a loan request: the server's message and the loan's transaction id.
 */
package com.milalor.juvomobilecore.model;

public class RequestLoanMessage {
    private String message;
    private String transactionId;

    public String getMessage() {
        return message;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
