/*
 * Each callback of both listener interfaces appends to a list or counter, and one errors list
 * takes errors from a single ad and from a manager alike. Tests read these fields directly after a
 * wait. The wait counts answers rather than checking a flag, so one listener can serve several
 * loads in a row.
 */
package az.nativead.v2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Records what an AzNativeAd or an AzNativeAdsManager reports, and runs the main looper until it
 * has come.
 */
class RecordingListener implements AzAdListener, AzNativeAdsManager.Listener {
    final List<AzNativeAd> loaded = new ArrayList<>();
    final List<AzAdError> errors = new ArrayList<>();
    final List<AzNativeAd> clicked = new ArrayList<>();
    /**
     * Counts onAdsLoaded calls, as the manager's callback carries no ads.
     */
    int adsLoaded;

    @Override
    public void onAdLoaded(AzNativeAd ad) {
        loaded.add(ad);
    }

    @Override
    public void onError(AzNativeAd ad, AzAdError error) {
        errors.add(error);
    }

    @Override
    public void onAdClicked(AzNativeAd ad) {
        clicked.add(ad);
    }

    @Override
    public void onAdsLoaded() {
        adsLoaded++;
    }

    @Override
    public void onAdError(AzAdError adError) {
        errors.add(adError);
    }

    /**
     * Runs the main looper until one more answer (an ad or ads loaded, or an error) came, as the
     * networks answer after the load call returns.
     */
    void awaitAnswer() {
        // Needs one answer beyond those already counted. For example, after two failed loads,
        // before is 2 and the wait ends at 3. Clicks are not counted.
        int before = answers();
        await(() -> answers() > before);
    }

    private int answers() {
        return loaded.size() + errors.size() + adsLoaded;
    }

    /**
     * Checks at least once, running what was posted to the main looper before each check. Between
     * checks it yields so answers from background threads can arrive. It gives up after ten
     * seconds.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.yield();
        } while (System.currentTimeMillis() < end);
        // The condition is tested once more at the deadline, so the test fails with "no answer in
        // time" only if the answer never came.
        assertTrue("no answer in time", condition.getAsBoolean());
    }
}
