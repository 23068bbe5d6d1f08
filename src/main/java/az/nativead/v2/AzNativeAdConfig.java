/*
 * Supplies the order in which ad networks are tried, Facebook then Apx; getAdTypeFlows returns a
 * new list on each call, so callers can pop it freely.
 */
package az.nativead.v2;

import java.util.LinkedList;

public class AzNativeAdConfig {
    public enum AdType {
        Facebook,
        Apx
    }

    public static AdType[] DEFAULT_AD_FLOWS = {
            AdType.Facebook, AdType.Apx
    };

    public LinkedList<AdType> getAdTypeFlows() {
        LinkedList<AdType> adTypes = new LinkedList<>();
        for (AdType adType : DEFAULT_AD_FLOWS) {
            adTypes.add(adType);
        }
        return adTypes;
    }
}
