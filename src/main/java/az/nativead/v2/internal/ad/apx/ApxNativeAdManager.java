/*
 * Declares an empty class with no fields or methods.
 */
package az.nativead.v2.internal.ad.apx;

public class ApxNativeAdManager {
}
