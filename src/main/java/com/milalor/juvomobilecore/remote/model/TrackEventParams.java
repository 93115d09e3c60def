/*
 * Holds one analytics event for TrackEvent: the subscriber number plus category, action, label and
 * value, each sent as a form field of the same name. Value is a string, so the caller formats any
 * number.
 */
package com.milalor.juvomobilecore.remote.model;

public class TrackEventParams {
    private final String msisdn;
    private final String category;
    private final String action;
    private final String label;
    private final String value;

    public TrackEventParams(String msisdn, String category, String action, String label, String value) {
        this.msisdn = msisdn;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
