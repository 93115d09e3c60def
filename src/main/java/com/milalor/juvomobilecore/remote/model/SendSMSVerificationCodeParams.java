/*
 * Holds the subscriber number and language for SendSMSVerificationCode. ContinueClickListener
 * builds it from the entered number and the stored language.
 */
package com.milalor.juvomobilecore.remote.model;

public class SendSMSVerificationCodeParams {
    private final String msisdn;
    private final String language;

    public SendSMSVerificationCodeParams(String msisdn, String language) {
        this.msisdn = msisdn;
        this.language = language;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getLanguage() {
        return language;
    }
}
