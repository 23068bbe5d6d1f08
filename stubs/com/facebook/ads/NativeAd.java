// Stand-in for Facebook Audience Network, which no registry here serves: only what this library
// calls. It reaches no server: loads answer from what put() queued for the placement id, and a
// load with nothing queued answers no fill. Callbacks come on the main looper, after the call.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NativeAd implements Ad {
    private static final Map<String, LinkedList<Object>> QUEUED = new HashMap<>();

    private final String mPlacementId;
    private AdListener mAdListener;
    private String[] mFields;

    /**
     * Queues one answer for loads of placementId. With errorCode 0 it is an ad, given as title,
     * body, call to action, social context, icon URL, cover URL and star rating; any other code is
     * an error that one load answers instead.
     */
    public static synchronized void put(String placementId, int errorCode, String... ad) {
        QUEUED.computeIfAbsent(placementId, id -> new LinkedList<>()).add(errorCode == 0 ? ad : new AdError(errorCode));
    }

    /**
     * The next queued answer: an ad's fields or an AdError; no fill when nothing is queued. An
     * error is only taken when onlyAds is false.
     */
    static synchronized Object take(String placementId, boolean onlyAds) {
        LinkedList<Object> queued = QUEUED.getOrDefault(placementId, new LinkedList<>());
        if (queued.isEmpty()) {
            return new AdError(AdError.NO_FILL_ERROR_CODE);
        }
        return onlyAds && queued.peek() instanceof AdError ? null : queued.poll();
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * The context is ignored here, whereas Audience Network's NativeAd uses it to load and show
     * the ad.
     */
    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    NativeAd(String placementId, String[] fields) {
        this(null, placementId);
        mFields = fields;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        Object answer = take(mPlacementId, false);
        post(() -> {
            if (answer instanceof AdError) {
                mAdListener.onError(this, (AdError) answer);
            } else {
                mFields = (String[]) answer;
                mAdListener.onAdLoaded(this);
            }
        });
    }

    public String getAdTitle() {
        return mFields[0];
    }

    public String getAdBody() {
        return mFields[1];
    }

    public String getAdCallToAction() {
        return mFields[2];
    }

    public String getAdSocialContext() {
        return mFields[3];
    }

    public Image getAdIcon() {
        return new Image(mFields[4]);
    }

    public Image getAdCoverImage() {
        return new Image(mFields[5]);
    }

    public Rating getAdStarRating() {
        return new Rating(Double.parseDouble(mFields[6]));
    }

    /**
     * The stand-in has no ad choices icon: its URL is null.
     */
    public Image getAdChoicesIcon() {
        return new Image(null);
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    /**
     * A click on any of clickableViews reports onAdClicked to the listener set at that moment.
     */
    public void registerViewForInteraction(View adView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (mAdListener != null) {
                    mAdListener.onAdClicked(this);
                }
            });
        }
    }

    public static class Image {
        private final String mUrl;

        Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    public static class Rating {
        private final double mValue;

        Rating(double value) {
            mValue = value;
        }

        public double getValue() {
            return mValue;
        }
    }
}
