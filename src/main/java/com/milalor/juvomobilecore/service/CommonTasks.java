/*
 * Provides phone-number and session helpers built on libphonenumber, SharedPreferences and the
 * CommonStore singleton. applySimCountry stores one of seven supported country codes in
 * CommonStore. formatPhoneNumber later reads that stored code to choose national or international
 * formatting, so the country should be applied first. Validation and digit extraction parse
 * against a region the caller passes in. saveSession and restoreSession move the msisdn and access
 * token between CommonStore and private preferences.
 */
package com.milalor.juvomobilecore.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.milalor.juvomobilecore.util.JLog;

public class CommonTasks {

    private static CommonTasks instance = new CommonTasks();

    private CommonTasks() {
    }

    public static CommonTasks getInstance() {
        return instance;
    }

    /**
     * Matches only all-lowercase or all-uppercase two-letter codes. Mixed case such as "Us", null,
     * or any unlisted country falls back to US.
     */
    public void applySimCountry(String country) {
        if (country != null) {
            if (country.equals("us") || country.equals("US")) {
                JLog.debug("CommonTasks", "SIM-US");
                CommonStore.getInstance().setCountryCode("US");
            }
            else if (country.equals("bo") || country.equals("BO")) {
                JLog.debug("CommonTasks", "SIM-Bolivia");
                CommonStore.getInstance().setCountryCode("BO");
            }
            else if (country.equals("co") || country.equals("CO")) {
                JLog.debug("CommonTasks", "SIM-Colombia");
                CommonStore.getInstance().setCountryCode("CO");
            }
            else if (country.equals("sv") || country.equals("SV")) {
                JLog.debug("CommonTasks", "SIM-El Salvador");
                CommonStore.getInstance().setCountryCode("SV");
            }
            else if (country.equals("gt") || country.equals("GT")) {
                JLog.debug("CommonTasks", "SIM-Guatemala");
                CommonStore.getInstance().setCountryCode("GT");
            }
            else if (country.equals("hn") || country.equals("HN")) {
                JLog.debug("CommonTasks", "SIM-Honduras");
                CommonStore.getInstance().setCountryCode("HN");
            }
            else if (country.equals("py") || country.equals("PY")) {
                JLog.debug("CommonTasks", "SIM-Paraguay");
                CommonStore.getInstance().setCountryCode("PY");
            }
            else {
                JLog.debug("CommonTasks", "SIM-Default");
                CommonStore.getInstance().setCountryCode("US");
            }
        } else {
            JLog.debug("CommonTasks", "SIM-Default");
            CommonStore.getInstance().setCountryCode("US");
        }
    }

    /**
     * Returns false when phoneNumberUtil.isValidNumber returns false or when NumberParseException is thrown.
     * Other exceptions are not caught.
     */
    public static Boolean isValidPhoneNumber(String phoneNumber, String countryCode) {
        Boolean isValid;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            // A number with a leading plus carries its own country, so countryCode is ignored.
            // Otherwise countryCode supplies the region, and an unknown region makes parse throw,
            // which returns false here.
            Phonenumber.PhoneNumber number = phoneNumberUtil.parse(phoneNumber, countryCode);
            if (phoneNumberUtil.isValidNumber(number)) {
                isValid = true;
            }
            else {
                isValid = false;
            }
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            isValid = false;
        }
        return isValid;
    }

    public static String getPhoneNumberDigits(String phoneNumber, String countryCode){
        String phoneNumberDigits;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber number = phoneNumberUtil.parse(phoneNumber, countryCode);
            if (phoneNumberUtil.isValidNumber(number)) {
                // Joins the calling code and national number with no separator. For example,
                // calling code 1 with national number 2025550123 gives "12025550123". Numbers that
                // parse but are invalid give "".
                phoneNumberDigits = String.format("%s%s", number.getCountryCode(), number.getNationalNumber());
            }
            else {
                phoneNumberDigits = "";
            }
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            phoneNumberDigits = "";
        }
        return phoneNumberDigits;
    }

    // Apply the phone number formatting automatically:
    public String formatPhoneNumber(String phoneNumber, String countryCode){
        String formattedPhoneNumber;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        // A 10-character US input gets a leading 1 so the plus added below parses it as an
        // international number. For example, 2025550123 becomes +12025550123. Any other length is
        // passed through unchanged.
        if ("US".equals(countryCode) && !TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 10) {
            phoneNumber = "1" + phoneNumber;
        }
        try {
            // The empty region works only because the added plus makes the input carry its own
            // calling code. Input that still cannot be parsed throws, and the method returns "".
            Phonenumber.PhoneNumber number = phoneNumberUtil.parse("+" + phoneNumber, "");
            // Check if the country code is the same as the user's sim country
            String parsedCountryCode = phoneNumberUtil.getRegionCodeForNumber(number);
            // If the number's region matches the stored SIM country, it is formatted nationally.
            // Otherwise it is formatted for dialing from countryCode, which may differ from the
            // stored code.
            if (parsedCountryCode != null && parsedCountryCode.equals(CommonStore.getInstance().getCountryCode())) {
                formattedPhoneNumber = phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            } else {
                formattedPhoneNumber = phoneNumberUtil.formatOutOfCountryCallingNumber(number, countryCode);
            }
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            formattedPhoneNumber = "";
        }
        return formattedPhoneNumber;
    }

    // as you type phone number formatting:
    public String formatAsYouType(String input, AsYouTypeFormatter formatter) {
        String phoneNumber = input.replaceAll("[^\\d.]", "");
        // Rebuilds the whole text on each call. Clearing resets the formatter's state, then each
        // kept character is fed in order and only the output after the last one is returned. Input
        // with no kept characters returns "".
        formatter.clear();
        String formatted = "";
        for (int i = 0; i < phoneNumber.length(); i++) {
            formatted = formatter.inputDigit(phoneNumber.charAt(i));
        }
        return formatted;
    }

    /**
     * Loads the saved msisdn and token into CommonStore, overwriting current values. It reports a
     * session only when the token is non-empty. With nothing saved, both fall back to defaults and
     * the method returns false.
     */
    public static boolean restoreSession(Context context){
        // Keys must match saveSession, and defaults "0" and "" match the CommonStore defaults.
        SharedPreferences sharedPref = context.getSharedPreferences("TigoPreferences", Context.MODE_PRIVATE);
        CommonStore.getInstance().setMsisdn(sharedPref.getString("MSISDN", "0"));
        CommonStore.getInstance().setAccessToken(sharedPref.getString("accessToken", ""));
        return !CommonStore.getInstance().getAccessToken().equals("");
    }

    public static void saveSession(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("TigoPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("MSISDN", CommonStore.getInstance().getMsisdn());
        editor.putString("accessToken", CommonStore.getInstance().getAccessToken());
        // commit writes synchronously, so the calling thread waits until the preferences are
        // written.
        editor.commit();
    }
}
