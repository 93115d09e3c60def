/*
 * Declares each backend operation for Retrofit 1. The proxy built in JuvoRestClient.getRestService
 * supplies the endpoint and adds the common query parameters and headers to every request. POST
 * methods send their arguments as form fields and GET methods send them as query parameters. Typed
 * answers such as Response<CheckOrAddUser> tell Gson which class to parse resultData entries into;
 * raw Response answers have untyped data.
 */
package com.milalor.juvomobilecore.service.rest;

import com.milalor.juvomobilecore.model.CheckOrAddUser;
import com.milalor.juvomobilecore.model.LoanProductsArray;
import com.milalor.juvomobilecore.model.OutstandingLoans;
import com.milalor.juvomobilecore.model.RequestLoanMessage;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.model.SubscriberScore;
import com.milalor.juvomobilecore.model.TransactionStatus;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The backend's operations. The first argument names the operation, which is the last path
 * segment; each answer is a JSON array of Response.
 */
public interface LendRestService {

    /**
     * Callers pass the exact operation name, for example "SendSMSVerificationCode". A misspelled
     * name is sent as a different path.
     */
    @FormUrlEncoded
    @POST("/{operation}")
    Response[] sendSmsVerificationCode(@Path("operation") String operation, @Field("msisdn") String msisdn, @Field("language") String language);

    /**
     * Typed so Gson builds CheckOrAddUser objects from resultData.
     */
    @FormUrlEncoded
    @POST("/{operation}")
    Response<CheckOrAddUser>[] checkOrAddUser(@Path("operation") String operation, @Field("checkMode") String checkMode, @Field("checkValue") String checkValue,
                                              @Field("msisdn") String msisdn, @Field("osVersion") String osVersion, @Field("timeZone") String timeZone,
                                              @Field("language") String language, @Field("longitude") String longitude, @Field("latitude") String latitude);

    /**
     * GET, so the number and access token travel in the query string.
     */
    @GET("/{operation}")
    Response[] checkAccessToken(@Path("operation") String operation, @Query("msisdn") String msisdn, @Query("accessToken") String accessToken);

    /**
     * Takes only the operation name; all other values come from the interceptor.
     */
    @GET("/{operation}")
    Response[] getSystemParams(@Path("operation") String operation);

    /**
     * The Java parameter is named operatorId but is sent under the accessToken key;
     * GetSubscriberScoringParams stores the access token under that name.
     */
    @GET("/{operation}")
    Response<SubscriberScore>[] getSubscriberScoring(@Path("operation") String operation, @Query("msisdn") String msisdn, @Query("accessToken") String operatorId);

    /**
     * Answer data parses as OutstandingLoans, a list of Loan.
     */
    @GET("/{operation}")
    Response<OutstandingLoans>[] getOutstandingLoans(@Path("operation") String operation, @Query("msisdn") String msisdn, @Query("accessToken") String operatorId);

    /**
     * Returns the products of the given category as LoanProductsArray.
     */
    @GET("/{operation}")
    Response<LoanProductsArray>[] getLoanProducts(@Path("operation") String operation, @Query("msisdn") String msisdn, @Query("accessToken") String operatorId,
                                                  @Query("category") String category);

    /**
     * Adds an amount to the products query; the answer uses the same LoanProductsArray shape.
     */
    @GET("/{operation}")
    Response<LoanProductsArray>[] getLoanBalanceProducts(@Path("operation") String operation, @Query("msisdn") String msisdn, @Query("accessToken") String operatorId,
                                                         @Query("category") String category, @Query("amount") String amount);

    /**
     * Retrofit leaves out form fields whose value is null, such as a null currency.
     */
    @FormUrlEncoded
    @POST("/{operation}")
    Response<RequestLoanMessage>[] requestLoan(@Path("operation") String operation, @Field("msisdn") String msisdn, @Field("accessToken") String operatorId,
                                               @Field("productId") String productId, @Field("category") String category, @Field("amount") String amount,
                                               @Field("fee") String fee, @Field("currency") String currency, @Field("transactionId") String transactionId);

    /**
     * Same as requestLoan but with no currency parameter, matching RequestLoanProductParams, which
     * passes a null currency.
     */
    @FormUrlEncoded
    @POST("/{operation}")
    Response<RequestLoanMessage>[] requestLoanProduct(@Path("operation") String operation, @Field("msisdn") String msisdn, @Field("accessToken") String operatorId,
                                                      @Field("productId") String productId, @Field("category") String category, @Field("amount") String amount,
                                                      @Field("fee") String fee, @Field("transactionId") String transactionId);

    /**
     * Looks up a loan request by the transaction id it was sent with.
     */
    @GET("/{operation}")
    Response<TransactionStatus>[] getTransactionStatus(@Path("operation") String operation, @Query("msisdn") String msisdn, @Query("accessToken") String operatorId,
                                                       @Query("transactionId") String transactionId);

    /**
     * Records one screen view by its location id.
     */
    @FormUrlEncoded
    @POST("/{operation}")
    Response[] trackScreen(@Path("operation") String operation, @Field("msisdn") String msisdn, @Field("locationId") String locationId);

    /**
     * Records one analytics event; every value is sent as a string.
     */
    @FormUrlEncoded
    @POST("/{operation}")
    Response[] trackEvent(@Path("operation") String operation, @Field("msisdn") String msisdn, @Field("category") String category,
                          @Field("action") String action, @Field("label") String label, @Field("value") String value);
}
