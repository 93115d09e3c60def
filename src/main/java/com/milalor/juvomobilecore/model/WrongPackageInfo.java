package com.milalor.juvomobilecore.model;

/**
 * An error data entry: the server's message and code, and for a wrong package the country app to
 * offer.
 */
public class WrongPackageInfo {
    private String message;
    private String code;
    private String packageName;
    private String countryCode;
    private String appUrl;

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
