/*
 * Fills a cache of up to cacheSize native ads by asking networks in AzNativeAdConfig's order, each
 * for the current shortfall, and keeps every result wrapped as a loaded AzNativeAd. After each
 * network reports, loadMoreIfNeeds decides whether the cache is full, whether to try the next
 * network, or whether to stop; failures move on the same way. The Listener hears onAdsLoaded when
 * the flow stops with at least one ad cached, and onAdError when it ends with none. getNativeAds
 * hands out the cached list itself.
 */
package az.nativead.v2;

import android.content.Context;
import android.util.Log;

import az.nativead.v2.internal.ad.apx.ApxNativeAd;
import az.nativead.v2.internal.ad.facebook.FacebookErrorTraslator;
import az.nativead.v2.internal.ad.facebook.FacebookNativeAd;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.LinkedList;

public class AzNativeAdsManager {
    private static final String TAG = "nativead";
    private String mFacebookPlacementId;
    private String mApxSourceId;
    /**
     * Target size; each network is asked for mCacheSize minus what is already cached.
     */
    private int mCacheSize;
    private LinkedList<AzNativeAdConfig.AdType> mAdTypes;
    /**
     * Grows across calls to loadAds and is never trimmed here, so earlier ads count toward the
     * target.
     */
    private ArrayList<AzNativeAd> mAzNativeAds;
    private Context mContext;
    private Listener mListener;



    public AzNativeAdsManager(Context context, String facebookPlacementId, String apxSourceId, int cacheSize) {
        NativeAdsManager manager = new NativeAdsManager(context, "", cacheSize);
        manager.getUniqueNativeAdCount();

        mAzNativeAds = new ArrayList<>();
        mCacheSize = cacheSize;
        mApxSourceId = apxSourceId;
        mFacebookPlacementId = facebookPlacementId;
        mContext = context;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * 加载待缓存的广告
     */
    public void loadAds() {
        // Restarts the flow for the shortfall and keeps ads cached by earlier calls. A full cache
        // is reported as loaded at once.
        if (mAzNativeAds.size() >= mCacheSize) {
            onAdsLoaded();
            return;
        }
        AzNativeAdConfig nativeAdConfig = new AzNativeAdConfig();
        mAdTypes = nativeAdConfig.getAdTypeFlows();
        loadNextAds();
    }

    /**
     * When no network is left, this reports a null error rather than one of AzAdError's constants.
     */
    private void loadNextAds() {
        Log.d(TAG, "loadNextAd: ");
        if (mAdTypes.isEmpty()) {
            if (mListener != null) {
                mListener.onAdError(null);
            }
            return;
        }
        AzNativeAdConfig.AdType adType = mAdTypes.pop();
        if (adType == AzNativeAdConfig.AdType.Facebook) {
            loadFacebookAds();
        } else if (adType == AzNativeAdConfig.AdType.Apx) {
            loadApxAds();
        }
    }

    /**
     * Example with cacheSize 5: Facebook adds 3, 3 < 5 and Apx remains, so Apx is loaded; Apx adds
     * 1, 4 < 5 but the order is empty and the cache is not, so onAdsLoaded reports the 4; had both
     * added nothing, NO_FILL follows.
     */
    private void loadMoreIfNeeds() {
        Log.d(TAG, "loadMoreIfNeeds: " + mAzNativeAds.size());
        if (mAzNativeAds.size() >= mCacheSize) {
            onAdsLoaded();
        } else {
            if (mAdTypes.isEmpty()) {
                if (mAzNativeAds.isEmpty()) {
                    onError(AzAdError.NO_FILL);
                } else {
                    onAdsLoaded();
                }
            } else {
                loadNextAds();
            }
        }
    }

    private void onError(AzAdError error) {
        Log.d(TAG, "onError: " + error.getErrorMessage());
        if (mListener != null) {
            mListener.onAdError(error);
        }
    }

    private void onAdsLoaded() {
        Log.d(TAG, "onAdsLoaded: ");
        if (mListener != null) {
            mListener.onAdsLoaded();
        }
    }

    private void loadApxAds() {
        Log.d(TAG, "loadApxAds: ");
        final ApxNativeAd apxNativeAd = new ApxNativeAd(mContext, mApxSourceId);
        apxNativeAd.setAdListener(new ApxNativeAd.ApxAdListener() {
            @Override
            public void onAdsLoaded(ArrayList<ApxNativeAd> apxNativeAds) {
                Log.d(TAG, "loadApxAds onAdsLoaded");
                if (apxNativeAds != null && apxNativeAds.size() != 0) {
                    for (ApxNativeAd nativeAd : apxNativeAds) {
                        mAzNativeAds.add(new AzNativeAd(nativeAd));
                    }
                }
                loadMoreIfNeeds();
            }

            @Override
            public void onAdLoaded(ApxNativeAd apxNativeAd) {
                mAzNativeAds.add(new AzNativeAd(apxNativeAd));
                loadMoreIfNeeds();
            }

            @Override
            public void onAdError(AzAdError adError) {
                Log.d(TAG, "loadApxAds onAdError");
                // Same stopping rule as loadMoreIfNeeds, except that an empty cache reports Apx's
                // own error instead of NO_FILL.
                if (mAdTypes.isEmpty()) {
                    if (mAzNativeAds.isEmpty()) {
                        onError(adError);
                    } else {
                        AzNativeAdsManager.this.onAdsLoaded();
                    }
                } else {
                    loadNextAds();
                }
            }

            @Override
            public void onAdClick() {

            }
        });
        // Requests only the shortfall; e.g. cacheSize 5 with 2 cached asks for 3.
        apxNativeAd.loadAd(mCacheSize - mAzNativeAds.size());
    }

    private void loadFacebookAds() {
        Log.d(TAG, "loadFacebookAds: ");
        // Sized to the shortfall at the moment this network starts, matching the Apx request.
        final NativeAdsManager adsManager = new NativeAdsManager(
                mContext,
                mFacebookPlacementId,
                mCacheSize - mAzNativeAds.size());
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.d(TAG, "loadFacebookAds onAdsLoaded" + adsManager.getUniqueNativeAdCount());
                NativeAd nativeAd;
                // Drains the manager until nextNativeAd returns null or the total cache size,
                // which also counts ads from earlier networks, equals the manager's unique count;
                // e.g. an empty cache and 3 unique ads stop after the third add.
                while ((nativeAd = adsManager.nextNativeAd()) != null) {
                    FacebookNativeAd facebookNativeAd = new FacebookNativeAd(nativeAd);
                    mAzNativeAds.add(new AzNativeAd(facebookNativeAd));
                    Log.d(TAG, "onAdsLoaded: " + mAzNativeAds.size());
                    if (mAzNativeAds.size() == adsManager.getUniqueNativeAdCount()) {
                        break;
                    }
                }

                loadMoreIfNeeds();
            }

            @Override
            public void onAdError(AdError adError) {
                Log.d(TAG, "loadFacebookAds onAdError");
                if (mAdTypes.isEmpty()) {
                    if (mAzNativeAds.isEmpty()) {
                        onError(FacebookErrorTraslator.translate(adError));
                    } else {
                        // Inside this listener the unqualified call resolves to the listener's own
                        // onAdsLoaded, so it drains adsManager and goes through loadMoreIfNeeds,
                        // which then reports the cached ads.
                        onAdsLoaded();
                    }
                } else {
                    loadNextAds();
                }
            }
        });
        adsManager.loadAds();
    }

    /**
     * 返回加载成功的广告数量
     */
    public int getUniqueNativeAdCount() {
        return mAzNativeAds.size();
    }

    /**
     * 获取缓存的广告集合
     */
    public ArrayList<AzNativeAd> getNativeAds() {
        // Returns the internal list, so removing ads from it lowers the count that the next
        // loadAds fills up to.
        return mAzNativeAds;
    }




    public interface Listener {
        public void onAdsLoaded();
        public void onAdError(AzAdError adError);
    }


}
