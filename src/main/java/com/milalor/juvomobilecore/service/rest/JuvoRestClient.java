/*
 * Turns parameter objects into calls on LendRestService and wraps each outcome in a Result. Each
 * method passes its operation name as the first argument and keeps element zero of the returned
 * array. On a RetrofitError it logs the error and returns a Result built from that error. The
 * Retrofit service is built lazily by getRestService and reused by every later call, so each
 * request gets the same endpoint, converter and interceptor.
 */
package com.milalor.juvomobilecore.service.rest;

import com.milalor.juvomobilecore.JuvoConfig;
import com.milalor.juvomobilecore.model.CheckOrAddUser;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.remote.model.CheckOrAddUserParams;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.juvomobilecore.remote.model.SendSMSVerificationCodeParams;
import com.milalor.juvomobilecore.remote.model.TrackEventParams;
import com.milalor.juvomobilecore.remote.model.TrackScreenParams;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.util.GsonUtils;
import com.milalor.juvomobilecore.util.JLog;
import com.milalor.juvomobilecore.util.api.HeaderUtils;
import com.milalor.juvomobilecore.util.api.LanguageUtils;
import com.newrelic.agent.android.instrumentation.retrofit.RetrofitInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

/**
 * Wraps the core REST operations like TigoLendingClient: each call blocks and returns a Result
 * holding the first response element or the RetrofitError.
 */
public class JuvoRestClient {

    /**
     * Log tag for every error logged here.
     */
    private final static String tag = JuvoRestClient.class.getSimpleName();
    /**
     * Filled by getInstance on first use. Because the field is public and not final, another
     * instance, such as a subclass overriding getRestService, can be set here.
     */
    public static JuvoRestClient instance;
    /**
     * Null until getRestService first builds it; kept for the client's lifetime after that.
     */
    private LendRestService restService;

    public static JuvoRestClient getInstance() {
        if(instance == null) {
            instance = new JuvoRestClient();
        }

        return instance;
    }

    public Result<Response> sendSmsVerificationCode(final SendSMSVerificationCodeParams params) {
        try {
            // Only the first Response of the JSON array is kept. The catch below handles
            // RetrofitError only, so an empty array's ArrayIndexOutOfBoundsException passes to the
            // caller.
            return new Result<Response>(getRestService().sendSmsVerificationCode("SendSMSVerificationCode", params.getMsisdn(), params.getLanguage())[0]);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while sending the SMS verification code", e);
            return new Result<>(e);
        }
    }

    public Result<Response<CheckOrAddUser>> checkOrAddUser(final CheckOrAddUserParams params) {
        try {
            // Arguments follow LendRestService.checkOrAddUser's parameter order. All are strings,
            // so a swap compiles silently.
            return new Result<>(getRestService().checkOrAddUser("CheckOrAddUser", params.getCheckMode(), params.getCheckValue(), params.getMsisdn(),
                    params.getOsVersion(), params.getTimeZone(), params.getLanguage(), params.getLongitude(), params.getLatitude())[0]);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while checking or adding the user", e);
            return new Result<>(e);
        }
    }

    /**
     * Sent as a GET, so the number and token go in the query string, not a form body.
     */
    public Result<Response> checkAccessToken(final String msisdn, final String accessToken) {
        try {
            return new Result<Response>(getRestService().checkAccessToken("CheckAccessToken", msisdn, accessToken)[0]);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while checking the access token", e);
            return new Result<>(e);
        }
    }

    /**
     * Sends only the operation name; the interceptor still adds the common query parameters and
     * headers.
     */
    public Result<Response> getSystemParams() {
        try {
            return new Result<Response>(getRestService().getSystemParams("GetSystemParams")[0]);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while getting system params", e);
            return new Result<>(e);
        }
    }

    /**
     * Posts the screen's location id as a form field.
     */
    public Result<Response> trackScreen(final TrackScreenParams params) {
        try {
            return new Result<Response>(getRestService().trackScreen("TrackScreen", params.getMsisdn(), params.getLocationId())[0]);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while tracking a screen", e);
            return new Result<>(e);
        }
    }

    /**
     * Posts all five event values as form fields.
     */
    public Result<Response> trackEvent(final TrackEventParams params) {
        try {
            return new Result<Response>(getRestService().trackEvent("TrackEvent", params.getMsisdn(), params.getCategory(), params.getAction(),
                    params.getLabel(), params.getValue())[0]);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while tracking an event", e);
            return new Result<>(e);
        }
    }

    /**
     * Built as TigoLendingClient builds its service: each request reads the device token and IP
     * address from CommonStore, and carries the configured package name.
     */
    protected LendRestService getRestService() {
        // Built once; every later call returns the same service and its interceptor.
        if(restService == null) {
            // The operation name each method passes becomes the path segment after this endpoint.
            final RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(JuvoConfig.getBaseUrl(true))
                .setLogLevel(JuvoConfig.getLogLevel());

            // setClient installs StringInterpreter as the HTTP client and returns the builder so
            // configuration can continue.
            RestAdapter restAdapter = RetrofitInstrumentation.setClient(builder, new StringInterpreter())
                .setConverter(new GsonConverter(GsonUtils.getGson()))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade requestFacade) {
                        // The interceptor runs before every request, so the timestamp and the
                        // CommonStore values are read fresh each time. addEncodedQueryParam adds
                        // the value as given, without URL escaping.
                        requestFacade.addEncodedQueryParam("timestamp", formatTimestamp());
                        requestFacade.addEncodedQueryParam("deviceToken", CommonStore.getInstance().getDeviceId());
                        // %d requires getAppVersion to return an integer type; any other type
                        // throws IllegalFormatConversionException.
                        requestFacade.addEncodedQueryParam("appVersion", String.format("%d", JuvoConfig.getAppVersion()));
                        requestFacade.addEncodedQueryParam("ipAddress", CommonStore.getInstance().getIpAddress());
                        // Unlike the parameters above, addQueryParam URL-encodes the package name.
                        requestFacade.addQueryParam("packageName", JuvoConfig.getPackageName());
                        // Reuses the platform's default agent string from the http.agent system
                        // property.
                        requestFacade.addHeader("User-Agent", System.getProperty("http.agent"));
                        // The factory always reports "es", so the header is built for that
                        // language whatever the device language is.
                        requestFacade.addHeader("Accept-Language", HeaderUtils.getAcceptLanguage(new LanguageUtils.LanguageInfoFactory() {
                            @Override
                            public String getLanguageCode() {
                                return "es";
                            }
                        }));
                    }
                })
                .build();

            // create returns a proxy that turns each LendRestService method call into the request
            // its annotations describe.
            restService = restAdapter.create(LendRestService.class);
        }

        return restService;
    }

    protected String formatTimestamp() {
        // A new formatter per call, because SimpleDateFormat keeps mutable state. Locale.US keeps
        // the digits ASCII, and the pattern gives date parts joined by hyphens, then the time to
        // milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS", Locale.US);
        // UTC makes the value independent of the device's time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }
}
