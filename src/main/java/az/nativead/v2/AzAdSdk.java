/*
 * Captures the default WebView user agent and saves it in private SharedPreferences under
 * AzConstants.USER_AGENT.
 */
package az.nativead.v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import az.nativead.v2.internal.AzConstants;

public class AzAdSdk {
    private static final String TAG = "adsdk";

    /**
     * Creates a WebView only to read its settings, so call it on the main thread; an empty agent
     * leaves the stored value unchanged.
     */
    public static void init(Context context) {
        WebView webView = new WebView(context);
        String ua = webView.getSettings().getUserAgentString();
        if (!TextUtils.isEmpty(ua)) {
            Log.d(TAG, "init: " + ua);
            SharedPreferences preferences = context.getSharedPreferences(AzConstants.SHARED_NAME, Context.MODE_PRIVATE);
            preferences.edit().putString(AzConstants.USER_AGENT, ua).apply();
        }
    }
}
