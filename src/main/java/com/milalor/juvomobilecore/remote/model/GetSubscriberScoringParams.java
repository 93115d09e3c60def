package com.milalor.juvomobilecore.remote.model;

/**
 * Callers pass the access token, which the requests send as the operator id.
 */
public class GetSubscriberScoringParams {
    private final String msisdn;
    private final String operatorId;

    public GetSubscriberScoringParams(String msisdn, String accessToken) {
        this.msisdn = msisdn;
        this.operatorId = accessToken;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getOperatorId() {
        return operatorId;
    }
}
