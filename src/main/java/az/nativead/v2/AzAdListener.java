/*
 * Callbacks an AzNativeAd uses to report a load, a failure or a click.
 */
package az.nativead.v2;

public interface AzAdListener {
    public void onAdLoaded(AzNativeAd ad);
    public void onError(AzNativeAd ad, AzAdError error);
    public void onAdClicked(AzNativeAd ad);
}
