/*
 * Fetches ads from the APX server and exposes each one through IAd. A loader made with a context
 * and source id gets a listener, then loadAd runs NetworkUtils.fetchAd on an AsyncTask and reports
 * one ad, a list of ads or an AzAdError on the main thread. Getters read the loaded record, and a
 * click on a registered view notifies the listener and opens the ad's click URL.
 */
package az.nativead.v2.internal.ad.apx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import az.nativead.v2.AzAdError;
import az.nativead.v2.internal.ad.IAd;
import az.nativead.v2.internal.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ApxNativeAd implements IAd {
    private String mSourceId;
    private ApxAdListener mListener;
    /**
     * Parsed ad record; every getter reads it, so they need a loaded or wrapped ad.
     */
    private ApxAdResult.Ad mAd;
    private Context mContext;

    @Override
    public String getAdTitle() {
        return mAd.title;
    }

    @Override
    public String getAdIconUrl() {
        return mAd.icon;
    }

    @Override
    public String getAdBody() {
        return mAd.description;
    }

    @Override
    public String getAdCallToAction() {
        return "install";
    }

    @Override
    public float getAdRating() {
        // A missing or non-numeric rating gives 0.
        try {
            return Float.parseFloat(mAd.appRating);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getAdCoverImageUrl() {
        if (mAd.creatives != null && mAd.creatives.coverImage != null && mAd.creatives.coverImage.size() > 0) {
            return mAd.creatives.coverImage.get(0);
        }
        return null;
    }

    @Override
    public String getShortDesc() {
        return mAd.description;
    }


    @Override
    public View getAdChoiceView(Context context) {
        return null;
    }

    @Override
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClick();
                }
                // Opens the click URL with whatever activity handles ACTION_VIEW, started from the
                // clicked view's context.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mAd.clickURL));
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void registerViewForInteraction(View adView, List<View> clickableViews) {
        // Only the views in clickableViews get the click handler; adView itself is not registered.
        for (View clickableView : clickableViews) {
            registerViewForInteraction(clickableView);
        }
    }

    @Override
    public String getAdSource() {
        return "apx";
    }


    public ApxNativeAd(Context context, String apxId) {
        mContext = context;
        mSourceId = apxId;
    }

    /**
     * Wraps one record from a multi-ad response; it has no context, source id or listener, so it
     * cannot load and a click only opens the URL until setAdListener is called.
     */
    public ApxNativeAd(ApxAdResult.Ad ad) {
        mAd = ad;
    }

    public void setAdListener(ApxAdListener listener) {
        mListener = listener;
    }

    /**
     * setAdListener must be called first, because each outcome is reported straight to mListener.
     * A size of 1 fills this instance; any other size reports a list of new wrappers, and a size
     * of 0 or less sends no limit to the server.
     */
    public void loadAd(final int size) {
        new AsyncTask<Void, Void, ApxAdResult>() {

            @Override
            protected ApxAdResult doInBackground(Void... voids) {
                return NetworkUtils.fetchAd(mContext, mSourceId, size);
            }

            @Override
            protected void onPostExecute(ApxAdResult apxAdResult) {
                if (apxAdResult == null) {
                    mListener.onAdError(AzAdError.NETWORK_ERROR);
                    return;
                }
                // Any status other than OK is a server error, even if ads are present.
                if (!apxAdResult.status.equals("OK")) {
                    mListener.onAdError(AzAdError.SERVER_ERROR);
                    return;
                }

                if (apxAdResult.ads == null || apxAdResult.ads.ad == null || apxAdResult.ads.ad.size() == 0) {
                    mListener.onAdError(AzAdError.NO_FILL);
                    return;
                }
                // With size 3 and two ads returned, onAdsLoaded gets a list of two.
                if (size == 1) {
                    mAd = apxAdResult.ads.ad.get(0);
                    mListener.onAdLoaded(ApxNativeAd.this);
                } else {
                    ArrayList<ApxNativeAd> apxNativeAds = new ArrayList<>();
                    for (ApxAdResult.Ad ad : apxAdResult.ads.ad) {
                        apxNativeAds.add(new ApxNativeAd(ad));
                    }
                    mListener.onAdsLoaded(apxNativeAds);
                }
            }
        }.execute();
    }

    public interface ApxAdListener {

        void onAdLoaded(ApxNativeAd ad);

        void onAdError(AzAdError error);

        void onAdClick();

        /**
         * Call-back method when loading multiple ads success
         *
         * @param ads list ads
         */
        void onAdsLoaded(ArrayList<ApxNativeAd> ads);
    }
}
