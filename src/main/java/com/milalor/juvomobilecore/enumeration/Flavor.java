/*
 * Lists regional builds, each with a two-letter code, and resolves the current region, which
 * getRegion fixes to COLOMBIA by parsing a constant name.
 */
package com.milalor.juvomobilecore.enumeration;

import com.milalor.juvomobilecore.util.JLog;

public enum Flavor {
    /**
     * UNKNOWN, INTEGRATION and USA all share the code US, so getCode cannot tell them apart.
     */
    UNKNOWN("US"),
    INTEGRATION("US"),
    BOLIVIA("BO"),
    COLOMBIA("CO"),
    GUATEMALA("GT"),
    ELSALVADOR("SV"),
    HONDURAS("HN"),
    PARAGUAY("PY"),
    SWAHILI("SW"),
    USA("US");

    private final String code;

    private Flavor(String code) {
        this.code = code;
    }
    public String getCode() {
        return this.code;
    }

    /**
     * valueOf is case-sensitive, so the name is upper-cased first; a name with no matching
     * constant is logged and mapped to UNKNOWN.
     */
    public static Flavor getRegion() {

        Flavor flavor;

        try {
            // The region is fixed to Colombia.
            flavor = Flavor.valueOf("colombia".toUpperCase());
        } catch (IllegalArgumentException e) {
            JLog.error("JUVO", "getRegion(Stinrg) no match, returning UNKOWN");
            flavor = Flavor.UNKNOWN;
        }

        return flavor;
    }

    public static boolean isCurrentRegion(Flavor flavor) {
        return flavor == getRegion();
    }
}
