/*
 * Immutable event object that carries a service URL and an access token, both set once in the
 * constructor and read back through getters.
 */
package com.milalor.juvomobilecore.dao.events;

public class UpdateRestService extends OttoBusBase {
    private final String serviceUrl;
    private final String accessToken;

    public UpdateRestService(String serviceUrl, String accessToken) {
        this.serviceUrl = serviceUrl;
        this.accessToken = accessToken;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
