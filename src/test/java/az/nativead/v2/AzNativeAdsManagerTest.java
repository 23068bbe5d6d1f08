/*
 * Tests AzNativeAdsManager filling a cache of cacheSize ads. Facebook answers are taken first and
 * apx is asked only for the shortfall, with onAdsLoaded coming once when the fill ends. A partly
 * full cache still counts as loaded; an empty one reports only the last network's error. Facebook
 * answers come from the static NativeAd queue, so each test uses its own placement id.
 */
package az.nativead.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AzNativeAdsManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    @Rule
    public final ApxRule apx = new ApxRule();

    private AzNativeAdsManager load(String facebookPlacementId, String apxSourceId, int cacheSize) {
        AzNativeAdsManager manager = new AzNativeAdsManager(context, facebookPlacementId, apxSourceId, cacheSize);
        manager.setListener(listener);
        manager.loadAds();
        listener.awaitAnswer();
        return manager;
    }

    private static List<String> sourcesAndTitles(AzNativeAdsManager manager) {
        List<String> ads = new ArrayList<>();
        for (AzNativeAd ad : manager.getNativeAds()) {
            ads.add(ad.getAdSource() + " " + ad.getAdTitle());
        }
        return ads;
    }

    @Test
    public void facebookFillsTheCache() {
        for (String title : new String[] {"One", "Two", "Three"}) {
            NativeAd.put("fb-cache", 0, title, "Body", "Go", "Social", "i", "c", "1");
        }
        // Three ads are queued, but a cache of two takes only the first two, in queue order.
        AzNativeAdsManager manager = load("fb-cache", "unused", 2);

        assertEquals(1, listener.adsLoaded);
        assertEquals(Arrays.asList("facebook One", "facebook Two"), sourcesAndTitles(manager));
        assertEquals(2, manager.getUniqueNativeAdCount());
    }

    @Test
    public void aCachedAdIsLoadedAndTakesItsNewListenersClicks() {
        NativeAd.put("fb-cached", 0, "One", "Body", "Go", "Social", "i", "c", "1");
        AzNativeAd cached = load("fb-cached", "unused", 1).getNativeAds().get(0);
        RecordingListener adListener = new RecordingListener();
        cached.setAzAdListener(adListener);
        // A cached ad is already loaded, so loadAd reports AD_ALREADY_LOADED to the listener set
        // here, not the manager's. Clicks go to that listener too, because the click handler reads
        // whichever listener is current.
        cached.loadAd();
        View view = new View(context);
        cached.registerViewForInteraction(view);
        view.performClick();

        assertEquals(Arrays.asList(AzAdError.AD_ALREADY_LOADED), adListener.errors);
        assertEquals(Arrays.asList(cached), adListener.clicked);
    }

    @Test
    public void apxIsAskedOnlyForTheShortfall() {
        NativeAd.put("fb-short", 0, "One", "Body", "Go", "Social", "i", "c", "1");
        // One Facebook ad against a cache of four leaves a shortfall of 3, so apx is asked with
        // limit=3. Its three ads follow the Facebook one in inventory order. The ampersands around
        // limit=3 keep a value such as 30 from matching.
        AzNativeAdsManager manager = load("fb-short", "apx-games", 4);

        assertEquals(1, listener.adsLoaded);
        assertEquals(Arrays.asList("facebook One", "apx Puzzle Garden", "apx Rocket Run", "apx Word Tower"), sourcesAndTitles(manager));
        assertTrue(apx.server.lastQuery.contains("&limit=3&"));
    }

    @Test
    public void aShortfallOfOneIsFilledFromApx() {
        // With no Facebook fill and a cache of one, apx is asked for one ad and gives the first of
        // apx-games.
        AzNativeAdsManager manager = load("fb-none", "apx-games", 1);

        assertEquals(1, listener.adsLoaded);
        assertEquals(Arrays.asList("apx Puzzle Garden"), sourcesAndTitles(manager));
    }

    @Test
    public void aPartlyFullCacheIsLoadedAfterTheLastNetwork() {
        NativeAd.put("fb-part", 0, "One", "Body", "Go", "Social", "i", "c", "1");
        // The unknown apx source adds nothing, but the one Facebook ad already cached is enough
        // for onAdsLoaded.
        AzNativeAdsManager manager = load("fb-part", "apx-unknown", 3);

        assertEquals(1, listener.adsLoaded);
        assertEquals(Arrays.asList("facebook One"), sourcesAndTitles(manager));
    }

    @Test
    public void anEmptyCacheGetsTheLastNetworksError() {
        // Facebook answers a network error here, yet the recorded error is apx's NO_FILL from the
        // empty source, since only the last network's error is reported.
        NativeAd.put("fb-error", AdError.NETWORK_ERROR_CODE);
        load("fb-error", "apx-empty", 2);
        load("fb-none", "apx-unknown", 2);

        assertEquals(Arrays.asList(AzAdError.NO_FILL, AzAdError.SERVER_ERROR), listener.errors);
        assertEquals(0, listener.adsLoaded);
    }
}
