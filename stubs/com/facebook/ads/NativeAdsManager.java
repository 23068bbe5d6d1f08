// Stand-in for Facebook Audience Network, which no registry here serves: only what this library
// calls. loadAds takes up to count of the ads that NativeAd.put queued for the placement id.
package com.facebook.ads;

import android.content.Context;

import java.util.LinkedList;

public class NativeAdsManager {
    private final String mPlacementId;
    private final int mCount;
    private final LinkedList<NativeAd> mAds = new LinkedList<>();
    private int mUniqueCount;
    private Listener mListener;

    /**
     * The context is ignored in this stub, while the Audience Network manager keeps it to make its
     * ad requests.
     */
    public NativeAdsManager(Context context, String placementId, int count) {
        mPlacementId = placementId;
        mCount = count;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Answers the first queued answer when it is an error; else takes queued ads up to the count,
     * and no fill when there are none.
     */
    public void loadAds() {
        Object answer = new AdError(AdError.NO_FILL_ERROR_CODE);
        while (mAds.size() < mCount && (answer = NativeAd.take(mPlacementId, !mAds.isEmpty())) instanceof String[]) {
            mAds.add(new NativeAd(mPlacementId, (String[]) answer));
        }
        mUniqueCount = mAds.size();
        AdError error = mAds.isEmpty() ? (AdError) answer : null;
        NativeAd.post(() -> {
            if (error != null) {
                mListener.onAdError(error);
            } else {
                mListener.onAdsLoaded();
            }
        });
    }

    /**
     * Each loaded ad once, then null.
     */
    public NativeAd nextNativeAd() {
        return mAds.poll();
    }

    public int getUniqueNativeAdCount() {
        return mUniqueCount;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
