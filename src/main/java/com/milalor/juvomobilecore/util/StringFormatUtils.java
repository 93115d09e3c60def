/*
 * Maps the SIM's country ISO code to a country code from a string-array resource, and computes
 * HMAC-SHA256 digests as lowercase hex strings.
 */
package com.milalor.juvomobilecore.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.milalor.juvomobilecore.R;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StringFormatUtils {

    public static String getCountryCode(Context context)
    {
        // The SIM ISO is uppercased so it can match the resource's second field.
        String simCountryIso = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        String countryCode = "";
        for (int i = 0; i < countryCodes.length; i++)
        {
            String[] parts = countryCodes[i].split(",");
            // Each entry is split on commas. Only the second field is trimmed for the comparison,
            // and the first field is returned as written.
            if (parts[1].trim().equals(simCountryIso.trim()))
            {
                countryCode = parts[0];
                break;
            }
        }
        // Returns "" when no entry matches.
        return countryCode;
    }

    public static String hmacSha256(String text, String key)
    {
        try {
            // The key and text are turned into bytes with the platform default charset, so the
            // same strings must be encoded the same way on the other side for digests to match.
            byte[] secretData = key.getBytes();
            SecretKeySpec secret = new SecretKeySpec(secretData , "HmacSHA256");

            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secret);
            byte[] digest = mac.doFinal(text.getBytes());

            return toHex(digest);

        } catch (Exception e) {
            // Checked crypto exceptions are rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    public static String toHex(byte[] bytes) throws Exception {
        String strHex = "";

        for (int i = 0;i < bytes.length; i++)
        {
            // Adding 0x100 forces three hex digits and substring(1) drops the first, which pads
            // each byte to two. For example, 0x0A gives 266, which is "10a", which becomes "0a".
            // -1 masks to 255, giving 511, which is "1ff", which becomes "ff". A 32-byte digest
            // gives 64 characters.
            strHex += Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1);
        }

        return strHex;
    }
}
