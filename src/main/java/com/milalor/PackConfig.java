/*
 * Holds build constants that JuvoConfig reads by field name through reflection, so renaming a
 * field makes that lookup return null.
 */
package com.milalor;

public class PackConfig {
    public static final String FB_ID = "YOUR_FACEBOOK_APP_ID";

    public static final String NR_TOKEN = "BOGUS";

    public static final String JUVO_PACKAGE_NAME = "com.milalor.tigotepresta.co";
    public static final Integer APP_VERSION = 1010201;
}
