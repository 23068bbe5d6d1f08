/*
 * Wraps one native ad, which may come from Facebook or Apx, behind the IAd interface and reports
 * its load, failure and clicks through an AzAdListener. loadAd takes a fresh network order from
 * AzNativeAdConfig, and loadNextAd pops and tries one network at a time; each network's error
 * callback either moves on to the next or, when the order is empty, passes that error to the
 * listener. A success stores the network's ad in mNativeAd, and every IAd getter delegates to it.
 * Instances built from an already loaded IAd, as AzNativeAdsManager does, skip the flow and only
 * need setAzAdListener to forward events.
 */
package az.nativead.v2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import az.nativead.v2.internal.ad.IAd;
import az.nativead.v2.internal.ad.apx.ApxNativeAd;
import az.nativead.v2.internal.ad.facebook.FacebookErrorTraslator;
import az.nativead.v2.internal.ad.facebook.FacebookNativeAd;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AzNativeAd implements IAd {
    private static final String TAG = "nativead";
    private AzAdListener mAzAdListener;
    /**
     * True from the start of loadAd, or from construction with a loaded ad; it is never reset, so
     * each object runs the flow at most once.
     */
    private boolean mAdLoaded;
    /**
     * The loaded network ad, wrapped as IAd; it is null until a network reports success, and the
     * getters below return null or 0 until then.
     */
    private IAd mNativeAd;
    /**
     * Networks still to try, consumed front-first by pop; it stays null for the IAd constructor,
     * whose objects never reach loadNextAd.
     */
    LinkedList<AzNativeAdConfig.AdType> mAdTypes;
    private Context mContext;
    private String mFacebookPlacementId;
    private String mApxPlacementId;

    public AzNativeAd(Context context, String facebookPlacementId, String apxPlacementId) {
        this.mFacebookPlacementId = facebookPlacementId;
        this.mApxPlacementId = apxPlacementId;
        this.mContext = context;
    }

    /**
     * 用于公用manager的方式，所以可用于多个广告进行缓存
     */
    public AzNativeAd(IAd iAd) {
        // Marking it loaded makes loadAd report AD_ALREADY_LOADED at once, so the null mAdTypes is
        // never read.
        mAdLoaded = true;
        this.mNativeAd = iAd;
    }


    public void setAzAdListener(AzAdListener adListener) {
        this.mAzAdListener = adListener;
        // With an ad already present, this replaces that ad's own listener so its later events
        // reach adListener; the closures capture the parameter, not the field. Before a load only
        // the field is set, and the load callbacks read it.
        if (mNativeAd != null) {
            if (mNativeAd instanceof FacebookNativeAd) {
                ((FacebookNativeAd) mNativeAd).getNativeAd().setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        if (adListener != null) {
                            adListener.onError(AzNativeAd.this, FacebookErrorTraslator.translate(adError));
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (adListener != null) {
                            adListener.onAdLoaded(AzNativeAd.this);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        if (adListener != null) {
                            adListener.onAdClicked(AzNativeAd.this);
                        }
                    }
                });
            } else if (mNativeAd instanceof ApxNativeAd) {
                ((ApxNativeAd) mNativeAd).setAdListener(new ApxNativeAd.ApxAdListener() {
                    // Batch results are ignored; this wrapper only forwards single-ad events.
                    @Override
                    public void onAdsLoaded(ArrayList<ApxNativeAd> apxNativeAds) {

                    }

                    @Override
                    public void onAdLoaded(ApxNativeAd apxNativeAd) {
                        if (adListener != null) {
                            adListener.onAdLoaded(AzNativeAd.this);
                        }
                    }

                    @Override
                    public void onAdError(AzAdError adError) {
                        if (adListener != null) {
                            adListener.onError(AzNativeAd.this, adError);
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (adListener != null) {
                            adListener.onAdClicked(AzNativeAd.this);
                        }
                    }
                });
            }
        }
    }


    /**
     * 首次加载广告
     */
    public void loadAd() {
        if (mAdLoaded) {
            if (mAzAdListener != null) {
                mAzAdListener.onError(this, AzAdError.AD_ALREADY_LOADED);
            }
            return;
        }
        // Set before the flow begins, so even a load that ends in an error leaves later calls
        // reporting AD_ALREADY_LOADED.
        mAdLoaded = true;
        AzNativeAdConfig nativeAdConfig = new AzNativeAdConfig();
        mAdTypes = nativeAdConfig.getAdTypeFlows();
        loadNextAd();
    }

    /**
     * Trace of the default order: pop Facebook and load it; on a Facebook error Apx remains, so
     * its callback calls back here, pops Apx and loads it; on an Apx error the order is empty, so
     * the listener gets Apx's error.
     */
    private void loadNextAd() {
        Log.d(TAG, "loadNextAd: ");
        if (mAdTypes.isEmpty()) {
            if (mAzAdListener != null) {
                mAzAdListener.onError(this, AzAdError.NO_FILL);
            }
            return;
        }
        AzNativeAdConfig.AdType adType = mAdTypes.pop();
        if (adType == AzNativeAdConfig.AdType.Facebook) {
            loadFacebookAd();
        } else if (adType == AzNativeAdConfig.AdType.Apx) {
            loadApxAd();
        }
    }

    private void loadApxAd() {
        Log.d(TAG, "loadApxAd: ");
        final ApxNativeAd apxNativeAd = new ApxNativeAd(mContext, mApxPlacementId);
        apxNativeAd.setAdListener(new ApxNativeAd.ApxAdListener() {
            @Override
            public void onAdsLoaded(ArrayList<ApxNativeAd> apxNativeAds) {

            }

            @Override
            public void onAdLoaded(ApxNativeAd apxNativeAd) {
                // Storing before notifying lets the listener read the ad's fields inside
                // onAdLoaded.
                mNativeAd = apxNativeAd;
                Log.d(TAG, "onAdLoaded: apxNativeAd");
                if (mAzAdListener != null) {
                    mAzAdListener.onAdLoaded(AzNativeAd.this);
                }
            }

            @Override
            public void onAdError(AzAdError adError) {
                Log.d(TAG, "onAdError: ");
                // An error from a network that is not last is dropped in favor of trying the next
                // one; only the final network's error reaches the listener.
                if (mAdTypes.isEmpty()) {
                    if (mAzAdListener != null) {
                        mAzAdListener.onError(AzNativeAd.this, adError);
                    }
                } else {
                    loadNextAd();
                }
            }

            @Override
            public void onAdClick() {
                if (mAzAdListener != null) {
                    mAzAdListener.onAdClicked(AzNativeAd.this);
                }
            }
        });
        // Asks for a single ad; AzNativeAdsManager passes its shortfall in this argument instead.
        apxNativeAd.loadAd(1);
    }

    private void loadFacebookAd() {
        Log.d(TAG, "loadFacebookAd: " + mFacebookPlacementId);
        final NativeAd ad = new NativeAd(mContext, mFacebookPlacementId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "onError: " + adError);
                if (mAdTypes.isEmpty()) {
                    if (mAzAdListener != null) {
                        mAzAdListener.onError(AzNativeAd.this, FacebookErrorTraslator.translate(adError));
                    }
                } else {
                    loadNextAd();
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded: ");
                // The callback's Ad is the NativeAd built above, so the cast holds; wrapping it
                // lets the IAd getters read it.
                mNativeAd = new FacebookNativeAd((NativeAd) ad);
                if (mAzAdListener != null) {
                    mAzAdListener.onAdLoaded(AzNativeAd.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "onAdClicked: ");
                if (mAzAdListener != null) {
                    mAzAdListener.onAdClicked(AzNativeAd.this);
                }
            }
        });
        ad.loadAd();
    }

    /**
     * Each getter delegates to the loaded ad and returns null, or 0 for the rating, while nothing
     * has loaded.
     */
    @Override
    public String getAdTitle() {
        if (mNativeAd != null) {
            return mNativeAd.getAdTitle();
        }
        return null;
    }

    @Override
    public String getAdIconUrl() {
        if (mNativeAd != null) {
            return mNativeAd.getAdIconUrl();
        }
        return null;
    }

    @Override
    public String getAdBody() {
        if (mNativeAd != null) {
            return mNativeAd.getAdBody();
        }
        return null;
    }

    @Override
    public String getAdCallToAction() {
        if (mNativeAd != null) {
            return mNativeAd.getAdCallToAction();
        }
        return null;
    }

    @Override
    public float getAdRating() {
        if (mNativeAd != null) {
            return mNativeAd.getAdRating();
        }
        return 0;
    }

    @Override
    public String getAdCoverImageUrl() {
        if (mNativeAd != null) {
            return mNativeAd.getAdCoverImageUrl();
        }
        return null;
    }

    @Override
    public String getShortDesc() {
        if (mNativeAd != null) {
            return mNativeAd.getShortDesc();
        }
        return null;
    }


    @Override
    public View getAdChoiceView(Context context) {
        if (mNativeAd != null) {
            return mNativeAd.getAdChoiceView(context);
        }
        return null;
    }

    /**
     * Before a load there is nothing to register with, so the view is silently left unbound.
     */
    @Override
    public void registerViewForInteraction(View view) {
        if (mNativeAd != null) {
            mNativeAd.registerViewForInteraction(view);
        }
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickables) {
        if (mNativeAd != null) {
            mNativeAd.registerViewForInteraction(view, clickables);
        }
    }

    @Override
    public String getAdSource() {
        if (mNativeAd != null) {
            return mNativeAd.getAdSource();
        }
        return null;
    }
}
