/*
 * Gathers device values for apx requests from three places. The user agent and advertising id come
 * from the app's private shared preferences. Telephony values come from TelephonyManager, and the
 * Android id from Settings.Secure. Each nullable platform result passes through orEmpty, so
 * callers can URL-encode them without null checks.
 */
package az.nativead.v2.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import az.nativead.v2.internal.AzConstants;

import java.util.Locale;

/**
 * Device and SDK values sent with every apx request. None returns null: "" stands for a value the
 * platform lacks or refuses, as the callers URL-encode them.
 */
public class Utils {

    /**
     * The WebView user agent that AzAdSdk.init stored.
     */
    public static String getUserAgent(Context context) {
        // Gives "" until a value has been stored under AzConstants.USER_AGENT.
        return getPreferences(context).getString(AzConstants.USER_AGENT, "");
    }

    public static String getGoogleAdvertisingId(Context context) {
        return getPreferences(context).getString(AzConstants.GOOGLE_ADVERTISING_ID, "");
    }

    public static String getDeviceId(Context context) {
        // Reading the device id and line number needs phone-state permission; without it the
        // platform throws SecurityException, which is caught to give "". The operator name needs
        // no such permission, so getMobileOperator has no catch.
        try {
            return orEmpty(getTelephonyManager(context).getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMsisdn(Context context) {
        try {
            return orEmpty(getTelephonyManager(context).getLine1Number());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMobileOperator(Context context) {
        return orEmpty(getTelephonyManager(context).getNetworkOperatorName());
    }

    public static String getLanguage() {
        // Locale.getLanguage gives an empty string, never null, for a locale without a language,
        // so no orEmpty is needed.
        return Locale.getDefault().getLanguage();
    }

    public static String getAndroidId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(AzConstants.SHARED_NAME, Context.MODE_PRIVATE);
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
