/*
 * Wraps each lending REST call in a Result. Callers receive either the first element of the
 * returned response array or the RetrofitError, which is logged first. Every method sends an
 * operation name plus the params' msisdn and operator id to a LendRestService built on first use.
 * That service uses the configured base URL and Gson conversion. Its interceptor adds timestamp,
 * device, version, IP and package query parameters and User-Agent and Accept-Language headers to
 * each request.
 */
package com.milalor.tigolend.service.rest;

import com.milalor.juvomobilecore.JuvoConfig;
import com.milalor.juvomobilecore.model.LoanProductsArray;
import com.milalor.juvomobilecore.model.OutstandingLoans;
import com.milalor.juvomobilecore.model.RequestLoanMessage;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.model.SubscriberScore;
import com.milalor.juvomobilecore.model.TransactionStatus;
import com.milalor.juvomobilecore.remote.model.GetSubscriberScoringParams;
import com.milalor.juvomobilecore.remote.model.GetTransactionStatusParams;
import com.milalor.juvomobilecore.remote.model.RequestLoanParams;
import com.milalor.juvomobilecore.remote.model.RequestLoanProductParams;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.service.rest.LendRestService;
import com.milalor.juvomobilecore.service.rest.StringInterpreter;
import com.milalor.juvomobilecore.util.GsonUtils;
import com.milalor.juvomobilecore.util.JLog;
import com.milalor.juvomobilecore.util.api.HeaderUtils;
import com.milalor.juvomobilecore.util.api.LanguageUtils;
import com.milalor.tigolend.JuvoApplication;
import com.milalor.tigolend.remote.model.GetLoanBalanceProductsParams;
import com.milalor.tigolend.remote.model.GetLoanProductsParams;
import com.newrelic.agent.android.instrumentation.retrofit.RetrofitInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

public class TigoLendingClient {

    private final static String tag = TigoLendingClient.class.getSimpleName();
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    public static TigoLendingClient instance;
    /**
     * Built by getRestService on first use and kept for the life of this client.
     */
    private LendRestService restService;

    private TigoLendingClient() {}

    public static TigoLendingClient getInstance() {
        if(instance == null) {
            instance = new TigoLendingClient();
        }

        return instance;
    }

    /**
     * Only RetrofitError is caught; any other exception, such as one from an empty response array,
     * reaches the caller.
     */
    public Result<Response<SubscriberScore>> fetchSubscriberScore(final GetSubscriberScoringParams params) {
        Result<Response<SubscriberScore>> result;

        try {
            final Response<SubscriberScore> subscriberScore = getRestService().getSubscriberScoring("GetSubscriberScoring", params.getMsisdn(), params.getOperatorId())[0];

            result = new Result<>(subscriberScore);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while getting subscriber scoring", e);
            result = new Result<>(e);
        }

        return result;
    }

    /**
     * Takes the same params type as fetchSubscriberScore but sends the GetOutstandingLoans
     * operation.
     */
    public Result<Response<OutstandingLoans>> fetchOutstandingLoans(final GetSubscriberScoringParams params) {
        Result<Response<OutstandingLoans>> result;

        try {
            final Response<OutstandingLoans> loansList = getRestService().getOutstandingLoans("GetOutstandingLoans", params.getMsisdn(), params.getOperatorId())[0];

            result = new Result<>(loansList);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while getting outstanding loans", e);
            result = new Result<>(e);
        }

        return result;
    }

    /**
     * Also sends the params' category along with the subscriber fields.
     */
    public Result<Response<LoanProductsArray>> fetchLoanProducts(final GetLoanProductsParams params) {
        Result<Response<LoanProductsArray>> result;

        try {
            final Response<LoanProductsArray> loanProductArray = getRestService().getLoanProducts("GetLoanProducts", params.getMsisdn(), params.getOperatorId(), params.getCategory())[0];

            result = new Result<>(loanProductArray);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while getting loan products", e);
            result = new Result<>(e);
        }

        return result;
    }


    /**
     * Like fetchLoanProducts, but also sends an amount, under the GetLoanBalanceProducts
     * operation.
     */
    public Result<Response<LoanProductsArray>> fetchLoanBalanceProducts(final GetLoanBalanceProductsParams params) {
        Result<Response<LoanProductsArray>> result;

        try {
            final Response<LoanProductsArray> loanProductArray = getRestService().getLoanBalanceProducts("GetLoanBalanceProducts", params.getMsisdn(), params.getOperatorId(), params.getCategory(), params.getAmount())[0];

            result = new Result<>(loanProductArray);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while getting balance products", e);
            result = new Result<>(e);
        }

        return result;
    }

    /**
     * The params carry a transaction id, the same kind of value fetchTransactionStatus takes to
     * look a transaction up.
     */
    public Result<Response<RequestLoanMessage>> requestLoan(final RequestLoanParams params) {
        Result<Response<RequestLoanMessage>> result;

        try {
            // Unlike requestLoanProduct, this sends the currency, though both use the operation
            // name "RequestLoan".
            final Response<RequestLoanMessage> response = getRestService().requestLoan("RequestLoan",
                            params.getMsisdn(),
                            params.getOperatorId(),
                            params.getProductId(),
                            params.getCategory(),
                            params.getAmount(),
                            params.getFee(),
                            params.getCurrency(),
                            params.getTransactionId()
                        )[0];

            result = new Result<>(response);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while requesting loan", e);
            result = new Result<>(e);
        }

        return result;
    }

    public Result<Response<RequestLoanMessage>> requestLoanProduct(final RequestLoanProductParams params) {
        Result<Response<RequestLoanMessage>> result;

        try {
            // Same operation name as requestLoan, but a different service method and no currency
            // argument.
            final Response<RequestLoanMessage> response = getRestService().requestLoanProduct("RequestLoan",
                            params.getMsisdn(),
                            params.getOperatorId(),
                            params.getProductId(),
                            params.getCategory(),
                            params.getAmount(),
                            params.getFee(),
                            params.getTransactionId()
                        )[0];

            result = new Result<>(response);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while requesting loan product", e);
            result = new Result<>(e);
        }

        return result;
    }


    /**
     * Looks a transaction up by id, as sent with requestLoan or requestLoanProduct.
     */
    public Result<Response<TransactionStatus>> fetchTransactionStatus(final GetTransactionStatusParams params) {
        Result<Response<TransactionStatus>> result;

        try {
            final Response<TransactionStatus> transactionStatus = getRestService().getTransactionStatus("GetTransactionStatus", params.getMsisdn(), params.getOperatorId(), params.getTransactionId())[0];

            result = new Result<>(transactionStatus);
        }
        catch(final RetrofitError e) {
            JLog.error(tag, "Error while getting transaction status", e);
            result = new Result<>(e);
        }

        return result;
    }

    /**
     * Builds the Retrofit adapter once, on the first call. It uses the JuvoConfig base URL with
     * the true flag and the configured log level. Its client is set through New Relic
     * instrumentation around StringInterpreter, and the converter uses the shared Gson instance.
     * Every later call returns the same service.
     */
    protected LendRestService getRestService() {
        if(restService == null) {
            final RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(JuvoConfig.getBaseUrl(true))
                .setLogLevel(JuvoConfig.getLogLevel());

            RestAdapter restAdapter = RetrofitInstrumentation.setClient(builder, new StringInterpreter())
                .setConverter(new GsonConverter(GsonUtils.getGson()))
                .setRequestInterceptor(new RequestInterceptor() {
                    // Runs for every request, so the timestamp is fresh per call, and the device
                    // id and IP address are read from CommonStore when the request is sent, not
                    // when the adapter is built.
                    @Override
                    public void intercept(RequestFacade requestFacade) {
                        // Encoded params are appended as given, without escaping, so the
                        // timestamp's colons and dots go into the URL unchanged.
                        requestFacade.addEncodedQueryParam("timestamp", formatTimestamp());
                        requestFacade.addEncodedQueryParam("deviceToken", CommonStore.getInstance().getDeviceId());
                        // %d needs an integral app version; for example, 42 is sent as "42".
                        requestFacade.addEncodedQueryParam("appVersion", String.format("%d", JuvoConfig.getAppVersion()));
                        requestFacade.addEncodedQueryParam("ipAddress", CommonStore.getInstance().getIpAddress());
						// Unlike the params above, the package name goes through addQueryParam, so
						// Retrofit encodes it. getAppContext returns null until
						// JuvoApplication.onCreate has run.
						requestFacade.addQueryParam("packageName", JuvoApplication.getAppContext().getPackageName());
						// The User-Agent header takes the platform's http.agent system property.
						requestFacade.addHeader("User-Agent", System.getProperty("http.agent"));
						// The factory fixes the language code to "es", and HeaderUtils builds the
						// header value from it.
						requestFacade.addHeader("Accept-Language", HeaderUtils.getAcceptLanguage(new LanguageUtils.LanguageInfoFactory() {
							@Override
							public String getLanguageCode() {
								return "es";
							}
						}));
                    }
                })
                .build();

            restService = restAdapter.create(LendRestService.class);
        }

        return restService;
    }

    /**
     * A new SimpleDateFormat is built per call because that class is not thread-safe. The output
     * is year-month-day, a dash, then hours:minutes:seconds.millis, in UTC and with US digits.
     */
    protected String formatTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }
}
