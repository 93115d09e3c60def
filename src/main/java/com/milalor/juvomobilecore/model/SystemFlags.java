package com.milalor.juvomobilecore.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Represents the system status flags of the application.
 */
public class SystemFlags {
    /**
     * Used as both minimum and current version of the default flags, so in the default the two
     * versions are equal.
     */
    private static final BigDecimal one = new BigDecimal("1.0");
    /**
     * Built once when the class loads and shared by every caller. Its refreshCacheDate is the
     * class-loading time, not the time of the call. Both flags are "Y", so service and sales read
     * as on.
     */
    private static final SystemFlags mDefault = new SystemFlags("Y", "Y", one, one, new Date(), "");

    /**
     * Returns the default system flags.
     *
     * @return The default system flags.
     */
    public static SystemFlags getDefaultSystemFlags() {
        return mDefault;
    }

    private final String serviceOnFlag;
    private final String salesOnFlag;
    private final BigDecimal minimumVersion;
    private final BigDecimal currentVersion;
    private final Date refreshCacheDate;
    private final String appURL;

    /**
     * Instantiates a SystemFlags object.
     *
     * @param serviceOnFlag    The flag of whether or not service is on.
     * @param salesOnFlag      The flag of whether or not sales are on.
     * @param minimumVersion   The minimum version of the app.
     * @param currentVersion   The current version of the app.
     * @param refreshCacheDate The date at which the cache must be refreshed.
     * @param appURL           The url for the app.
     */
    public SystemFlags(String serviceOnFlag, String salesOnFlag, BigDecimal minimumVersion, BigDecimal currentVersion, Date refreshCacheDate, String appURL) {
        this.serviceOnFlag = serviceOnFlag;
        this.salesOnFlag = salesOnFlag;
        this.minimumVersion = minimumVersion;
        this.currentVersion = currentVersion;
        this.refreshCacheDate = refreshCacheDate;
        this.appURL = appURL;
    }

    /**
     * Gets the status of the Service Flag.
     *
     * @return True if on and false if off.
     */
    public boolean getServiceOnFlag() {
        // Only the exact string "Y" counts as on; "y", "yes" or "" read as off, and a null flag
        // throws NullPointerException.
        return serviceOnFlag.equals("Y");
    }

    /**
     * Gets the status of the Sales Flag.
     *
     * @return True if on and false if off.
     */
    public boolean getSalesOnFlag() {
        // Same rule as getServiceOnFlag: only the exact string "Y" is on.
        return salesOnFlag.equals("Y");
    }

    /**
     * Gets the minimum version of the app.
     *
     * @return A BigDecimal value representing the minimum version.
     */
    public BigDecimal getMinimumVersion() {
        return minimumVersion;
    }

    /**
     * Gets the current version of the app.
     *
     * @return A BigDecimal value representing the current version.
     */
    public BigDecimal getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Gets the date at which the cache should be refreshed.
     *
     * @return A Date object of when the cache should be refreshed.
     */
    public Date getRefreshCacheDate() {
        return refreshCacheDate;
    }

    /**
     * Gets the app URL.
     *
     * @return A string representing the app URL.
     */
    public String getAppURL() {
        return appURL;
    }
}
