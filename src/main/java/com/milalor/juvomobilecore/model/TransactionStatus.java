package com.milalor.juvomobilecore.model;

/**
 * status is PENDING, SUCCESS or ERROR.
 */
public class TransactionStatus {
    private String status;

    public String getStatus() {
        return status;
    }
}
