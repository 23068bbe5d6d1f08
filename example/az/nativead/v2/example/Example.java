/*
 * Runs the SDK end to end under Robolectric and prints what it reports. It first calls
 * AzAdSdk.init and points the static NetworkUtils.APX_HOST at a local ApxServer. It then loads a
 * single AzNativeAd, prints its fields, clicks a view registered for it and prints the intent that
 * click started. Last, it fills a three-ad AzNativeAdsManager cache and prints each ad's source
 * and title. The callbacks and the polling loop share the mAnswered field, so each load needs it
 * false before its wait.
 */
package az.nativead.v2.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import apx.ApxServer;

import az.nativead.v2.AzAdError;
import az.nativead.v2.AzAdListener;
import az.nativead.v2.AzAdSdk;
import az.nativead.v2.AzNativeAd;
import az.nativead.v2.AzNativeAdsManager;
import az.nativead.v2.internal.utils.NetworkUtils;

import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The app's part, run under Robolectric as the Android host against the two stand-ins in stubs/:
 * one ad that falls back from Facebook to apx, a click on it, and a cache of three ads.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Set true by any load or error callback and read by runMainLooperUntil; nothing clears it
     * between loads except the explicit reset in loadCache.
     */
    private boolean mAnswered;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Comes first so the user agent it stores is there when Utils builds the apx requests.
        AzAdSdk.init(activity);
        ApxServer apx = ApxServer.start("stubs/apx/inventory.json");
        // APX_HOST is static, so it must be set before any load, and it stays pointed at this
        // server for the rest of the process.
        NetworkUtils.APX_HOST = apx.getHost();
        try {
            loadOneAd(activity);
            loadCache(activity);
        } finally {
            // Stopped in finally so the server's port is released even when a load throws.
            apx.stop();
        }
    }

    private void loadOneAd(Activity activity) {
        // The stand-in has no Facebook ad for this placement, so apx fills the ad.
        AzNativeAd ad = new AzNativeAd(activity, "example-facebook-empty", "apx-games");
        ad.setAzAdListener(new AzAdListener() {
            @Override
            public void onAdLoaded(AzNativeAd ad) {
                System.out.println("onAdLoaded: title=" + ad.getAdTitle() + ", body=" + ad.getAdBody()
                        + ", call to action=" + ad.getAdCallToAction() + ", rating=" + ad.getAdRating()
                        + ", cover=" + ad.getAdCoverImageUrl() + ", source=" + ad.getAdSource());
                mAnswered = true;
            }

            @Override
            public void onError(AzNativeAd ad, AzAdError error) {
                System.out.println("onError: " + error.getErrorMessage());
                mAnswered = true;
            }

            @Override
            public void onAdClicked(AzNativeAd ad) {
                System.out.println("onAdClicked: " + ad.getAdTitle());
            }
        });
        ad.loadAd();
        // Gives up silently after ten seconds; the click below then runs on whatever state the ad
        // reached.
        runMainLooperUntil(() -> mAnswered);

        // A bare View registered as the ad's only clickable view; performClick runs the listener
        // the ad set on it, and getNextStartedActivity gives null when the click started nothing.
        View adView = new View(activity);
        ad.registerViewForInteraction(adView);
        adView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        System.out.println("opened: " + (opened == null ? "nothing" : opened.getAction() + " " + opened.getDataString()));
    }

    private void loadCache(Activity activity) {
        // Error code 0 queues an ad rather than an error, with fields in the order title, body,
        // call to action, social context, icon URL, cover URL, rating. With one Facebook ad, the
        // three-ad cache needs two more from apx-games.
        NativeAd.put("example-facebook-one", 0, "Facebook Weather", "Forecasts for the week.", "Install",
                "Used by your friends", "http://127.0.0.1/facebook/weather/icon.png",
                "http://127.0.0.1/facebook/weather/cover.png", "4.2");
        AzNativeAdsManager manager = new AzNativeAdsManager(activity, "example-facebook-one", "apx-games", 3);
        // loadOneAd left it true, and without this reset the wait below would return at once.
        mAnswered = false;
        manager.setListener(new AzNativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                System.out.println("onAdsLoaded: " + manager.getUniqueNativeAdCount() + " ads");
                for (AzNativeAd ad : manager.getNativeAds()) {
                    System.out.println("  " + ad.getAdSource() + ": " + ad.getAdTitle());
                }
                mAnswered = true;
            }

            @Override
            public void onAdError(AzAdError adError) {
                System.out.println("onAdError: " + adError.getErrorMessage());
                mAnswered = true;
            }
        });
        manager.loadAds();
        runMainLooperUntil(() -> mAnswered);
    }

    /**
     * Robolectric runs the main looper only when asked; apx answers from a background thread.
     */
    private static void runMainLooperUntil(BooleanSupplier answered) {
        // The deadline is ten seconds. Each pass runs what was posted to the main looper, then
        // yields so the apx thread can progress. On timeout it returns without failing.
        long end = System.currentTimeMillis() + 10000;
        while (!answered.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
