package com.milalor.tigolend.util;

import android.content.Context;

/**
 * Minimal version for JuvoApplication to compile; the Facebook SDK set-up belongs to the home
 * screens' issue, which replaces this file.
 */
public class FacebookUtil {

    public static void initSdk(Context context) {
    }
}
