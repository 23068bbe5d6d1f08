/*
 * Maps a Facebook ads SDK error to an AzAdError: null gives UNKNOWN_ERROR, the network and no-fill
 * codes map to their matches, and every other code becomes SERVER_ERROR.
 */
package az.nativead.v2.internal.ad.facebook;

import az.nativead.v2.AzAdError;

import com.facebook.ads.AdError;

public class FacebookErrorTraslator {
    public static AzAdError translate(AdError facebookError) {
        if (facebookError == null) {
            return AzAdError.UNKNOWN_ERROR;
        }

        if (facebookError.getErrorCode() == AdError.NETWORK_ERROR_CODE) {
            return AzAdError.NETWORK_ERROR;
        }

        if (facebookError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
            return AzAdError.NO_FILL;
        }
        return AzAdError.SERVER_ERROR;
    }
}
