/*
 * Names the SharedPreferences file and the keys for its stored user agent and advertising ID.
 */
package az.nativead.v2.internal;

public class AzConstants {
    /**
     * SharedPreferences Constants
     */
    public static final String SHARED_NAME = "az_pref";
    public static final String USER_AGENT = "user_agent";
    public static final String GOOGLE_ADVERTISING_ID = "google_advertising_id";
}
