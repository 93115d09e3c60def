/*
 * Immutable bundle of the form fields for CheckOrAddUser. JuvoRestClient.checkOrAddUser reads each
 * getter and passes the values in LendRestService's parameter order. A new field therefore needs a
 * getter, a matching @Field parameter and an argument in that call. All values are strings.
 */
package com.milalor.juvomobilecore.remote.model;

/**
 * checkMode names what checkValue holds, e.g. "SMS" and the code the user typed.
 */
public class CheckOrAddUserParams {
    private final String checkMode;
    private final String checkValue;
    private final String msisdn;
    private final String osVersion;
    private final String timeZone;
    private final String language;
    /**
     * Coordinates travel as strings in whatever format the caller chose. Retrofit leaves a null
     * form field out of the request.
     */
    private final String longitude;
    private final String latitude;

    public CheckOrAddUserParams(String checkMode, String checkValue, String msisdn, String osVersion, String timeZone, String language, String longitude, String latitude) {
        this.checkMode = checkMode;
        this.checkValue = checkValue;
        this.msisdn = msisdn;
        this.osVersion = osVersion;
        this.timeZone = timeZone;
        this.language = language;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getCheckMode() {
        return checkMode;
    }

    public String getCheckValue() {
        return checkValue;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getLanguage() {
        return language;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
