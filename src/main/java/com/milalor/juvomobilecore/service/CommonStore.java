/*
 * Holds process-wide session and device state in one eagerly created instance, which registers
 * itself on the event bus when the class is initialized. Most members are accessors over defaults
 * that act as sentinels for "not yet set". The device id and IP address setters also post a REST
 * service update event, but only once both values have left their sentinels. The msisdn and access
 * token are volatile, so a write from one thread is visible to reads on other threads.
 */
package com.milalor.juvomobilecore.service;

import android.app.ProgressDialog;

import com.milalor.juvomobilecore.dao.OttoBus;
import com.milalor.juvomobilecore.dao.events.UpdateRestService;
import com.milalor.juvomobilecore.model.SystemFlags;
import com.milalor.juvomobilecore.model.WrongPackageInfo;

// Set up common store as a small-scale DAO, for simple transient data
// that can be accessed globally.
public class CommonStore {

    public static Class targetClass;
    /**
     * Built during class initialization, so the constructor and its bus registration run when any
     * static member of this class is first used.
     */
    private static final CommonStore instance = new CommonStore();
    private static String logTag = "CommonStore";

    private String authType = "PASSWORD";
    private Boolean enabled = true;
    private Boolean sessionFlag = false;
    private String subscriberName = "";
    private String deviceId = "unknown";
    private String ipAddress = "0.0.0.0";
    private String osVersion = "unknown";
    private String timeZone = "PST";
    private String language = "en";
    public ProgressDialog progressDialog;
    /**
     * Volatile gives visibility across threads for each single read or write. It does not make a
     * read followed by a write atomic.
     */
    private volatile String msisdn = "0";
    private volatile String accessToken = "";
    private String countryCode = "US";
    private Boolean initialized = false;
    private SystemFlags systemFlags;
    private String headerKey;
    private String sessionId;
    private String serverMessage;
    private String pendingAction;
    private String pendingData;
    private WrongPackageInfo packageInfo;
    private Boolean autoSync;
    private Boolean forceUpdate;
    private Boolean debugEnabled;

    private CommonStore() {
        this.initialized = false;
        // Starts with the shared default flags object, with service and sales on. Until
        // setSystemFlags runs, every caller sees that same instance.
        this.systemFlags = SystemFlags.getDefaultSystemFlags();
        this.headerKey = "HEADER";
        this.sessionId = "";
        this.serverMessage = "";
        this.pendingAction = "";
        this.pendingData = "";
        this.packageInfo = new WrongPackageInfo();
        this.autoSync = true;
        this.forceUpdate = false;
        this.debugEnabled = false;

        // Lets the bus deliver events to this singleton. It runs once, because the private
        // constructor is called only by the static field.
        OttoBus.getInstance().register(this);
    }

    public static CommonStore getInstance() {
        return instance;
    }

    public WrongPackageInfo getPackageInfo() {
        return this.packageInfo;
    }

    public void setPackageInfo(WrongPackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public Boolean getForceUpdate() {
        return this.forceUpdate;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getHeaderKey() {
        return this.headerKey;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getServerMessage() {
        return this.serverMessage;
    }

    public void setServerMessage(String message) {
        this.serverMessage = message;
    }

    public String getPendingAction() {
        return this.pendingAction;
    }

    public void setPendingAction(String action) {
        this.pendingAction = action;
    }

    public String getPendingData() {
        return this.pendingData;
    }

    public void setPendingData(String data) {
        this.pendingData = data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        // Captured before the assignment, so the event is posted only on the change from the
        // sentinel to a real id. For example, "unknown" to "abc" can post, but "abc" to "def" does
        // not. The IP address must also be known.
        boolean postUpdate = !isKnownValue(this.deviceId);
        this.deviceId = deviceId;
        if (postUpdate && isKnownValue(this.deviceId)) {
            postUpdateRestService();
        }
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        // Unlike setDeviceId, this posts on every call once both values are known. Setting the
        // same IP address again sends another event.
        postUpdateRestService();
    }

    public void postUpdateRestService() {
        // Both values must be past their sentinels. Whichever setter completes the pair triggers
        // the event carrying the current id and address.
        if(this.hasDeviceId() && this.hasIpAddress()) {
            OttoBus.getInstance().postEvent(new UpdateRestService(deviceId, ipAddress));
        }
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Boolean getAutoSync() {
        return autoSync;
    }

    public void setAutoSync(Boolean autoSync) {
        this.autoSync = autoSync;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Boolean getDebugEnabled() {
        return debugEnabled;
    }

    public SystemFlags getSystemFlags() {
        return this.systemFlags;
    }

    public void setSystemFlags(SystemFlags systemFlags) {
        this.systemFlags = systemFlags;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getSubscriberName() {
        return subscriberName;
    }

    public Boolean getInitialized() {
        return initialized;
    }

    public void setInitialized(Boolean initialized) {
        this.initialized = initialized;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private boolean hasDeviceId() {
        return isKnownValue(deviceId);
    }

    @SuppressWarnings("SimplifiableIfStatement")
    private boolean isKnownValue(String value) {
        // Only the exact string "unknown" counts as missing, so an empty string counts as a known
        // value.
        return !value.equals("unknown");
    }

    private boolean hasIpAddress() {
        // Only the exact default string counts as missing. Any other text, including an empty
        // string, counts as a set address.
        return !ipAddress.equals("0.0.0.0");
    }
}
