/*
 * Supplies runtime settings: a base service URL chosen by build type and protocol, a log level for
 * the REST adapter, and a package name and app version. The package name and app version are read
 * from PackConfig by reflection and cached in static fields after the first read that returns a
 * value.
 */
package com.milalor.juvomobilecore;

import retrofit.RestAdapter;

public class JuvoConfig {

    private static String packageName = null;
    private static Integer appVersion = null;

    public static String getBaseUrl(boolean https){
        String baseUrl = null;

        // build type this library was compiled with
        String buildType = "release";

        // With buildType set to release, the default branch runs, so getBaseUrl(true) returns the
        // https api URL unless the system property overrides it.
        switch (buildType){
            case "staging":
                baseUrl = https ? "https://staging.example/service/v1" : "http://staging.example/service/v1";
                break;
            case "debug":
                baseUrl = https ? "https://dev.example/service/v1" : "http://dev.example/service/v1";
                break;
            default:
                baseUrl = https ? "https://api.example/service/v1" : "http://api.example/service/v1";
                break;

        }

        // The system property juvo.baseUrl, when set, replaces it (e.g. the backend stand-in's URL).
        return System.getProperty("juvo.baseUrl", baseUrl);
    }

    public static RestAdapter.LogLevel getLogLevel(){
        // The literal comparison is false, so this returns NONE.
        return "release".equals("debug") ? RestAdapter.LogLevel.FULL:RestAdapter.LogLevel.NONE;
    }

    public static String getPackageName(){
        // If the reflective read returns null, the field stays null and the lookup runs again on
        // the next call.
        if ( packageName == null ) {
            synchronized (JuvoConfig.class) {
                if (packageName == null) {
                    packageName = (String) getPackConfigValue("JUVO_PACKAGE_NAME");
                }
            }
        }

        return packageName;
    }

    public static Integer getAppVersion(){
        if ( appVersion == null ) {
            synchronized (JuvoConfig.class) {
                if (appVersion == null) {
                    appVersion = (Integer) getPackConfigValue("APP_VERSION");
                }
            }
        }

        return appVersion;
    }

    public static Object getPackConfigValue(String fieldName){
        Object value = null;
        final String PACK_CONFIG_CLASS_NAME = "com.milalor.PackConfig";

        try {
            // get(null) reads a static field. Any of the caught failures leaves value null, and a
            // field of another type makes the caller's cast throw.
            value = Class.forName(PACK_CONFIG_CLASS_NAME).getField(fieldName).get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        return value;
    }

}
