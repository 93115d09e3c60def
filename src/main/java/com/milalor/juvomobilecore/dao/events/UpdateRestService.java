package com.milalor.juvomobilecore.dao.events;

public class UpdateRestService extends OttoBusBase {
    private final String deviceId;
    private final String ipAddress;

    /**
     * Both values are stored as given; null is not rejected.
     */
    public UpdateRestService(String deviceId, String ipAddress) {
        this.deviceId = deviceId;
        this.ipAddress = ipAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
