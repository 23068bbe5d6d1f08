package az.nativead.v2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;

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
        cached.loadAd();
        View view = new View(context);
        cached.registerViewForInteraction(view);
        view.performClick();

        assertEquals(Arrays.asList(AzAdError.AD_ALREADY_LOADED), adListener.errors);
        assertEquals(Arrays.asList(cached), adListener.clicked);
    }
}
