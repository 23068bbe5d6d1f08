/*
 * Gson fills the nesting as the JSON has it: status, then ads.ad as a list of ads whose cover URLs
 * sit under creatives.coverImage. Any key the JSON lacks leaves its field null, and appRating
 * stays text.
 */
package az.nativead.v2.internal.ad.apx;

import java.util.List;

/**
 * Answer of the apx endpoint as Gson parses it. The JSON keys are the field names.
 */
public class ApxAdResult {
    public String status;
    public Ads ads;

    public static class Ads {
        public List<Ad> ad;
    }

    public static class Ad {
        public String title;
        public String icon;
        public String description;
        public String appRating;
        public Creatives creatives;
        public String clickURL;
    }

    public static class Creatives {
        public List<String> coverImage;
    }
}
