/*
 * Maps each outcome of a service call to a fixed integer code and checks, when the enum loads,
 * that no two constants share a code. The codes fall in bands: 1 and 0 for plain success and
 * failure, 100 to 153 for named error conditions, 15xx for HTTP server errors and 2001 to 2003 for
 * client-side errors.
 */
package com.milalor.juvomobilecore.enumeration;

import java.util.HashMap;
import java.util.Map;

public enum ResultCode {

    // Positive Response values.
    SUCCESS (1),
    
    FAILURE (0),

    /**
     * Codes run from 100 to 135, then jump to 146-148 and 152-153; a new constant may take a value
     * in a gap only if the value is not already in use.
     */
    ERROR_SYSTEM_DOWN (100),
    ERROR_HASH_NOT_SET (101),
    ERROR_HASH_INVALID (102),
    ERROR_TIMESTAMP_NOT_SET (103),
    ERROR_TIMESTAMP_INVALID (104),
    ERROR_MSISDN_NOT_SET (105),
    ERROR_MSISDN_INVALID_FORMAT (106),
    ERROR_ACCESS_TOKEN_NOT_SET (107),
    ERROR_ACCESS_TOKEN_INVALID (108),
    ERROR_ACCESS_TOKEN_EXPIRED (109),
    ERROR_SIM_NOT_SET (110),
    ERROR_SIM_INVALID (111),
    ERROR_PRODUCT_ID_NOT_SET (112),
    ERROR_PRODUCT_CAT_NOT_SET (113),
    ERROR_PRODUCT_NAME_NOT_SET (114),
    ERROR_PRICE_NOT_SET (115),
    ERROR_EVENT_TYPE_NOT_SET (116),
    ERROR_DATABASE_CONNECTION_ERROR (117),
    ERROR_DATA_ACCESS_FAILURE (118),
    ERROR_SYSTEM_FLAGS_ACCESS_ERROR (119),
    ERROR_API_ERROR (120),
    ERROR_JSON_DECODE_ERROR (121),
    ERROR_JSON_FORMAT_ERROR (122),
    ERROR_PURCHASE_FAILURE (123),
    ERROR_GOOGLE_ANALYTICS_ERROR (124),
    ERROR_OAUTH_ACCESS_TOKEN_ERROR (125),
    ERROR_ACCESS_TOKEN_API_ERROR (126),
    ERROR_CORE_BALANCE_ERROR (127),
    ERROR_INVALID_COUNTRY_CODE_ERROR (128),
    ERROR_CHECK_MODE_NOT_SET (129),
    ERROR_CHECK_MODE_INVALID (130),
    ERROR_CHECK_VALUE_NOT_SET (131),
    ERROR_CHECK_VALUE_SMS_CODE_MISMATCH (132),
    ERROR_HEADER_ENRICHMENT_ERROR (133),
    ERROR_PACKAGE_NAME_NOT_SET (134),
    ERROR_PACKAGE_NAME_MSISDN_MISMATCH_ERROR (135),
    ERROR_INACTIVE_ACCOUNT (146),
    ERROR_POSTPAID_ACCOUNT (147),
    ERROR_NON_TIGO_SIM (148),
    ERROR_CODE_EXPIRED (152),
    ERROR_CALLBACK_TIMEOUT(153),
    ERROR_UNKOWN(2001),
    ERROR_CLIENT_CHOKED_ON_RESPONSE(2002),
    ERROR_CLIENT_MISSING_API_PARAMS(2003),

    /**
     * Each HTTP status is offset by 1000, so 503 becomes 1503, which keeps these codes out of the
     * 100-153 band.
     */
    ERROR_500_INTERNAL_SERVER_ERROR(1500),
    ERROR_503_SERVICE_UNAVAILABLE(1503),
    ERROR_504_GATEWAY_TIMEOUT(1504);

    private final int value;
    /**
     * Keyed by the integer code and filled once by the static block below.
     */
    private static final Map<Integer, ResultCode> codesByValue = new HashMap<Integer, ResultCode>();

    static {
        // Runs when the enum class initializes, after every constant exists. A duplicate value
        // throws AssertionError, which surfaces as an initializer failure, so a new constant with
        // an existing value breaks the first use of ResultCode.
        for (ResultCode errorCode : ResultCode.values()) {
            if (codesByValue.containsKey(errorCode.getValue())) {
                throw new AssertionError("ERROR codes must be unique!");
            }

            codesByValue.put(errorCode.getValue(), errorCode);
        }
    }

    // ResultCode enum properties.
    public int getValue() {
        return this.value;
    }

    /**
     * @param value HTTP response/result code.
     */
    private ResultCode (int value) {
        this.value = value;
    }
}
