/*
 * Tests one AzNativeAd against the Facebook NativeAd class in stubs and a per-test local apx
 * server. Each test queues Facebook answers with NativeAd.put, then loads through load(), which
 * waits for exactly one listener answer. It then checks fields, source, clicks or errors. The
 * queue in NativeAd is static and never cleared, so each test uses its own placement id to avoid
 * taking another test's leftovers. "fb-none" has nothing queued, so Facebook answers no fill and
 * the ad turns to apx.
 */
package az.nativead.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.NativeAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AzNativeAdTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    @Rule
    public final ApxRule apx = new ApxRule();

    /**
     * Fails the test through awaitAnswer if no load or error callback comes within ten seconds.
     */
    private AzNativeAd load(String facebookPlacementId, String apxSourceId) {
        AzNativeAd ad = new AzNativeAd(context, facebookPlacementId, apxSourceId);
        ad.setAzAdListener(listener);
        ad.loadAd();
        listener.awaitAnswer();
        return ad;
    }

    @Test
    public void facebookFillsTheAd() {
        NativeAd.put("fb-fill", 0, "Title", "Body", "Install now", "Social", "http://x/icon.png", "http://x/cover.png", "3.5");
        // Facebook fills this ad, so the apx source id is never asked for.
        AzNativeAd ad = load("fb-fill", "unused");

        assertEquals(Arrays.asList(ad), listener.loaded);
        assertEquals("Title", ad.getAdTitle());
        assertEquals("http://x/icon.png", ad.getAdIconUrl());
        assertEquals("Body", ad.getAdBody());
        assertEquals("Install now", ad.getAdCallToAction());
        assertEquals("http://x/cover.png", ad.getAdCoverImageUrl());
        assertEquals("Social", ad.getShortDesc());
        // The queued text "3.5" is parsed to a double and read back as a float here.
        assertEquals(3.5f, ad.getAdRating(), 0);
        assertNotNull(ad.getAdChoiceView(context));
        assertEquals("facebook", ad.getAdSource());
    }

    @Test
    public void aSecondLoadReportsAlreadyLoaded() {
        NativeAd.put("fb-twice", 0, "Title", "Body", "Go", "Social", "i", "c", "1");
        AzNativeAd ad = load("fb-twice", "unused");
        // The second call must not load again: the only error recorded is AD_ALREADY_LOADED, and
        // no second onAdLoaded appears.
        ad.loadAd();

        assertEquals(Arrays.asList(AzAdError.AD_ALREADY_LOADED), listener.errors);
    }

    @Test
    public void clicksOnFacebookAdViewsReportOnAdClicked() {
        NativeAd.put("fb-click", 0, "Title", "Body", "Go", "Social", "i", "c", "1");
        // Answers for one placement are taken in queue order, so the first load gets "Title" and
        // the second "Other".
        NativeAd.put("fb-click", 0, "Other", "Body", "Go", "Social", "i", "c", "1");
        AzNativeAd one = load("fb-click", "unused");
        View view = new View(context);
        one.registerViewForInteraction(view);
        view.performClick();

        AzNativeAd other = load("fb-click", "unused");
        View button = new View(context);
        List<View> clickables = Arrays.asList(button);
        // In the two-argument form only the listed views report clicks; the first view is not in
        // the list.
        other.registerViewForInteraction(new View(context), clickables);
        button.performClick();

        // Each ad reports itself, in click order, to the shared listener.
        assertEquals(Arrays.asList(one, other), listener.clicked);
    }

    @Test
    public void facebookNoFillFallsBackToApx() {
        // The apx fields checked below come from the apx-games entry of the inventory that ApxRule
        // serves.
        AzNativeAd ad = load("fb-none", "apx-games");

        assertEquals(Arrays.asList(ad), listener.loaded);
        assertEquals("Puzzle Garden", ad.getAdTitle());
        assertEquals("http://127.0.0.1/apx/puzzle-garden/icon.png", ad.getAdIconUrl());
        assertEquals("Grow a garden one puzzle at a time.", ad.getAdBody());
        // An apx ad reports its description as both body and short description.
        assertEquals("Grow a garden one puzzle at a time.", ad.getShortDesc());
        assertEquals("install", ad.getAdCallToAction());
        assertEquals(4.5f, ad.getAdRating(), 0);
        assertEquals("http://127.0.0.1/apx/puzzle-garden/cover-1200x627.png", ad.getAdCoverImageUrl());
        // Only Facebook ads give an ad choice view; apx ads give null.
        assertNull(ad.getAdChoiceView(context));
        assertEquals("apx", ad.getAdSource());
    }

    @Test
    public void anApxAdWithAMissingOrNonNumericRatingRatesZero() {
        assertEquals(0f, load("fb-none", "apx-unrated").getAdRating(), 0);
        assertEquals(0f, load("fb-none", "apx-misrated").getAdRating(), 0);
    }

    @Test
    public void theLastNetworksOwnErrorIsReported() {
        // Each load fails on Facebook with no fill first, yet only apx's own error is recorded. An
        // empty ad list gives NO_FILL, and an unknown source, whose status is UNKNOWN_SOURCE,
        // gives SERVER_ERROR. The stopped server, unreachable, gives NETWORK_ERROR.
        load("fb-none", "apx-empty");
        load("fb-none", "apx-unknown");
        apx.server.stop();
        load("fb-none", "apx-games");

        assertEquals(Arrays.asList(AzAdError.NO_FILL, AzAdError.SERVER_ERROR, AzAdError.NETWORK_ERROR), listener.errors);
    }

    @Test
    public void aClickOnAnApxAdsClickableViewOpensItsClickUrl() {
        // The views belong to an Activity so the intent the click starts can be read from its
        // shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AzNativeAd ad = load("fb-none", "apx-games");
        View button = new View(activity);
        // The button is the second clickable, which shows every listed view is wired, not just the
        // first.
        ad.registerViewForInteraction(new View(activity), Arrays.asList(new View(activity), button));
        button.performClick();

        assertEquals(Arrays.asList(ad), listener.clicked);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/apx/puzzle-garden/click", opened.getDataString());
    }
}
