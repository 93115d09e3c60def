/*
 * Holds the subscriber number and the screen's location id that TrackScreen sends as form fields.
 */
package com.milalor.juvomobilecore.remote.model;

public class TrackScreenParams {
    private final String msisdn;
    private final String locationId;

    public TrackScreenParams(String msisdn, String locationId) {
        this.msisdn = msisdn;
        this.locationId = locationId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getLocationId() {
        return locationId;
    }
}
