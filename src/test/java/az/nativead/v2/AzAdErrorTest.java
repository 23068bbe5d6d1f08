/*
 * Checks that every AzAdError constant has a fixed message, and that codes outside them fall back
 * to "unknown error". It also checks that FacebookErrorTraslator maps Facebook errors onto the
 * shared constants; assertSame shows translate returns those instances, not new ones.
 */
package az.nativead.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import az.nativead.v2.internal.ad.facebook.FacebookErrorTraslator;

import com.facebook.ads.AdError;

import org.junit.Test;

public class AzAdErrorTest {

    @Test
    public void eachCodeHasItsMessage() {
        assertEquals("network error", AzAdError.NETWORK_ERROR.getErrorMessage());
        assertEquals("no fill", AzAdError.NO_FILL.getErrorMessage());
        assertEquals("server error", AzAdError.SERVER_ERROR.getErrorMessage());
        assertEquals("ad already loaded", AzAdError.AD_ALREADY_LOADED.getErrorMessage());
        assertEquals("unknown error", AzAdError.UNKNOWN_ERROR.getErrorMessage());
        // 42 matches no known code, so it gets the unknown-error message.
        assertEquals("unknown error", new AzAdError(42).getErrorMessage());
    }

    @Test
    public void facebookErrorsAreTranslated() {
        // A null Facebook error still yields an error, UNKNOWN_ERROR, rather than null.
        assertSame(AzAdError.UNKNOWN_ERROR, FacebookErrorTraslator.translate(null));
        assertSame(AzAdError.NETWORK_ERROR, FacebookErrorTraslator.translate(new AdError(AdError.NETWORK_ERROR_CODE)));
        assertSame(AzAdError.NO_FILL, FacebookErrorTraslator.translate(new AdError(AdError.NO_FILL_ERROR_CODE)));
        // 2000 is neither the network nor the no-fill code, and any such code becomes
        // SERVER_ERROR.
        assertSame(AzAdError.SERVER_ERROR, FacebookErrorTraslator.translate(new AdError(2000)));
    }
}
