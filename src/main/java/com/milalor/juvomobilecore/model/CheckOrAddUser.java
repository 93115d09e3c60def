/*
 * Holds the subscriber number and access token that the CheckOrAddUser operation returns as its
 * result data.
 */
package com.milalor.juvomobilecore.model;

public class CheckOrAddUser {
    private String msisdn;
    private String accessToken;

    public String getMSISDN() {
        return msisdn;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
