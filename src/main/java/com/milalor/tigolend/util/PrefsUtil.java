package com.milalor.tigolend.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.milalor.tigolend.JuvoApplication;

/**
 * The app's preferences (the same file the core PrefsUtil writes), reached without a Context.
 */
public class PrefsUtil {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(JuvoApplication.getAppContext());
    }

    public static void recordPurchase() {
        prefs().edit().putLong("last_purchase", System.currentTimeMillis()).apply();
    }

    public static long getLastPurchase() {
        return prefs().getLong("last_purchase", 0);
    }

    public static void recordBalanceUpdate() {
        prefs().edit().putLong("last_balance_update", System.currentTimeMillis()).apply();
    }

    public static long getLastBalanceUpdate() {
        return prefs().getLong("last_balance_update", 0);
    }

    public static void recordProductDate() {
        prefs().edit().putLong("product_date", System.currentTimeMillis()).apply();
    }

    public static void recordBackgroundTime() {
        com.milalor.juvomobilecore.util.PrefsUtil.saveBackgroundTime(JuvoApplication.getAppContext());
    }

    public static long getBackgroundTime() {
        return com.milalor.juvomobilecore.util.PrefsUtil.getBackgroundTime(JuvoApplication.getAppContext());
    }

    /**
     * The serialized PendingTransaction of a voice purchase still pending, "" when there is none.
     */
    public static String getVoiceTransaction() {
        return prefs().getString("voice_transaction", "");
    }

    public static void setVoiceTransaction(String transaction) {
        prefs().edit().putString("voice_transaction", transaction).apply();
    }

    /**
     * The serialized PushMessage saved by the core PrefsUtil.savePushMessage, null when there is
     * none.
     */
    public static String getPushMessage() {
        return prefs().getString("push_message", null);
    }

    public static void clearDeepLinkInfo() {
        prefs().edit().remove("push_message").apply();
    }
}
