/*
 * Adapts a Facebook ads SDK NativeAd to the IAd interface by forwarding each getter and view
 * registration to the wrapped ad, which stays reachable through getNativeAd.
 */
package az.nativead.v2.internal.ad.facebook;

import android.content.Context;
import android.util.Log;
import android.view.View;

import az.nativead.v2.internal.ad.IAd;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.util.List;

public class FacebookNativeAd implements IAd {

    private NativeAd mNativeAd;

    public FacebookNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    @Override
    public String getAdTitle() {
        NativeAd.Image adIcon = mNativeAd.getAdChoicesIcon();
        {
            String url = adIcon.getUrl();
        }
        return mNativeAd.getAdTitle();
    }

    @Override
    public String getAdIconUrl() {
        return mNativeAd.getAdIcon().getUrl();
    }

    @Override
    public String getAdBody() {
        return mNativeAd.getAdBody();
    }

    @Override
    public String getAdCallToAction() {
        return mNativeAd.getAdCallToAction();
    }

    @Override
    public float getAdRating() {
        // The SDK rating value is a double and is narrowed to float here.
        return (float) mNativeAd.getAdStarRating().getValue();
    }

    @Override
    public String getAdCoverImageUrl() {
        return mNativeAd.getAdCoverImage().getUrl();
    }

    @Override
    public String getShortDesc() {
        // The short description is the ad's social context text, not its body.
        return mNativeAd.getAdSocialContext();
    }

    @Override
    public View getAdChoiceView(Context context) {
        Log.d("nativead", "getAdChoiceView: create");
        // Each call builds a new AdChoicesView bound to the wrapped ad.
        return new AdChoicesView(context, mNativeAd, true);
    }

    @Override
    public void registerViewForInteraction(View view) {
        mNativeAd.registerViewForInteraction(view);
    }

    @Override
    public void registerViewForInteraction(View adView, List<View> clickableViews) {
        // Click handling for both overloads is left to the Facebook SDK; the views are passed
        // through unchanged.
        mNativeAd.registerViewForInteraction(adView, clickableViews);
    }

    @Override
    public String getAdSource() {
        return "facebook";
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }
}
