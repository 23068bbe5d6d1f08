/*
 * Builds the ad request URL for an APX source, fetches it over HTTP GET and parses the JSON reply
 * with Gson into an ApxAdResult. fetchAd appends the source id, an optional limit, fixed creatives
 * and market parameters, then device and app parameters from getCommonParams, and hands the URL to
 * doGET. Any failure along the way, from a non-200 status or I/O error to an empty or unparsable
 * body, comes back as null.
 */
package az.nativead.v2.internal.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import az.nativead.v2.internal.ad.apx.ApxAdResult;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class NetworkUtils {
    private static final String TAG = "network";

    /**
     * Public and mutable, so the request host can be replaced at runtime before fetchAd builds its
     * URL.
     */
    public static String APX_HOST = "https://api.c.avazunativeads.com";
    private static final String APX_GET_APP_LIST = "/c2s?";

    public static boolean FORCE_CREATIVES = false;

    public static ApxAdResult fetchAd(Context context, String sourceId, int limitNumber) {
        // create URL
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(APX_HOST)
                .append(APX_GET_APP_LIST)
                .append(String.format("sourceid=%s", sourceId));
        // A limit of 0 or less leaves out the limit parameter: sourceId 123 with limit 3 gives
        // /c2s?sourceid=123&limit=3&creatives=..., while limit 0 gives
        // /c2s?sourceid=123&creatives=...
        if (limitNumber > 0) {
            stringBuilder.append("&limit=").append(limitNumber);
        }
        Log.d(TAG, "fetchAd: " + FORCE_CREATIVES);
        stringBuilder.append("&creatives=").append("1200x627");
        stringBuilder.append("&market=google");
        // add common params
        stringBuilder.append(getCommonParams(context));

        String url = stringBuilder.toString();

        Log.d(TAG, "fetchAd: " + url);

        String ret = doGET(url, Utils.getUserAgent(context));
        Log.d(TAG, "result: " + ret);
        if (TextUtils.isEmpty(ret)) {
            return null;
        }
        try {
            Log.d(TAG, "fetchAd: " + ret);
            return new Gson().fromJson(ret, ApxAdResult.class);
        } catch (Exception ex) {
            return null;
        }
    }

    private static String getCommonParams(Context context) {
        // The ten placeholders are filled in this order from the arguments below, so both must
        // change together; a new random reqId is made for every request, and the user agent,
        // operator and msisdn values are URL-encoded.
        String param = "&deviceid=%s&sdkversion=%s&pkg=%s&useragent=%s&sos=android&language=%s&operator=%s&ms=%s&reqId=%s&androidid=%s&gpid=%s";
        return String.format(param, Utils.getDeviceId(context), "2.1.1", context.getPackageName(), URLEncoder.encode(Utils.getUserAgent(context)), Utils.getLanguage(),
                URLEncoder.encode(Utils.getMobileOperator(context)), URLEncoder.encode(Utils.getMsisdn(context)), UUID.randomUUID().toString(), Utils.getAndroidId(context), Utils.getGoogleAdvertisingId(context));
    }


    private static String doGET(String url, String userAgent) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 30 seconds, raising an IOException that ends as
            // null.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setDoInput(true);
            conn.setRequestProperty("User-Agent", userAgent);

            int rspCode = conn.getResponseCode();
            if (rspCode == HttpURLConnection.HTTP_OK) {
                byte[] buffer = new byte[8192];
                BufferedInputStream bufferedInputStream = null;
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    bufferedInputStream = new BufferedInputStream(conn.getInputStream());
                    byteArrayOutputStream = new ByteArrayOutputStream();

                    int len;
                    // read returns -1 at end of stream, ending the loop; the bytes are then
                    // decoded with the platform default charset.
                    while ((len = bufferedInputStream.read(buffer)) > 0) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }
                    byteArrayOutputStream.flush();
                    return new String(byteArrayOutputStream.toByteArray());
                } finally {
                    if (bufferedInputStream != null)
                        bufferedInputStream.close();
                    if (byteArrayOutputStream != null)
                        byteArrayOutputStream.close();
                }
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }
}
