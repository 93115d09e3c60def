package com.milalor.backend;

import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.service.rest.JuvoRestClient;
import com.milalor.tigolend.service.rest.TigoLendingClient;

import java.io.IOException;

/** One backend stand-in for the tests of a run, set as the app's base URL. */
public class TestBackend {
    private static BackendStandIn backend;

    public static synchronized BackendStandIn get() throws IOException {
        if (backend == null) {
            backend = BackendStandIn.start(0);
            pointAt(backend.url());
        }
        return backend;
    }

    /** Points the REST clients at url: the next requests make new clients. */
    public static void pointAt(String url) {
        System.setProperty("juvo.baseUrl", url);
        TigoLendingClient.instance = null;
        JuvoRestClient.instance = null;
    }

    /** A subscriber the server knows, stored as the signed-in user. */
    public static BackendStandIn.Subscriber signIn(String msisdn, String accessToken) throws IOException {
        BackendStandIn.Subscriber subscriber = get().subscriber(msisdn);
        subscriber.accessToken = accessToken;
        CommonStore.getInstance().setMsisdn(msisdn);
        CommonStore.getInstance().setAccessToken(accessToken);
        return subscriber;
    }
}
