// Stand-in for Facebook Audience Network, which no registry here serves: a plain View.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    /**
     * Ignores nativeAd and expandable and shows nothing, unlike Audience Network's AdChoicesView,
     * which shows the ad's AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
