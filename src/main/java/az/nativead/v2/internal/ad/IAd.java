package az.nativead.v2.internal.ad;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Common view of a native ad, so rendering code works the same for every ad source.
 */
public interface IAd {
    /**
     * Get Ad's title
     *
     * @return title
     */
    String getAdTitle();

    /**
     * Get ad's icon url
     *
     * @return icon's url
     */
    String getAdIconUrl();

    /**
     * Get ad's body
     *
     * @return ad's body
     */
    String getAdBody();

    /**
     * Get ad's call to action
     *
     * @return ad's call to action
     */
    String getAdCallToAction();

    /**
     * Get add's rating
     *
     * @return ad's rating
     */
    float getAdRating();

    /**
     * Get ad's cover image
     *
     * @return ad's cover image url
     */
    String getAdCoverImageUrl();

    /**
     * Get ad's short description
     *
     * @return ad's short description
     */
    String getShortDesc();

    /**
     * May return null when the source has no ad-choices view, as the apx source does.
     */
    View getAdChoiceView(Context context);

    void registerViewForInteraction(View view);

    void registerViewForInteraction(View adView, List<View> clickableViews);

    /**
     * Short tag naming the ad source, such as "apx" or "facebook".
     */
    String getAdSource();
}
