/*
 * Defines the numeric error codes the ad SDK reports and one shared AzAdError instance per code,
 * which the loaders pass to listeners; getErrorMessage turns a code back into short text.
 */
package az.nativead.v2;

public class AzAdError {
    public static final int NETWORK_ERROR_CODE = 1000;
    public static final int NO_FILL_CODE = 2000;
    public static final int SERVER_ERROR_CODE = 3000;
    public static final int AD_ALREADY_LOADED_CODE = 3001;

    public static final int UNKNOWN_ERROR_CODE = 4000;


    public static final AzAdError NETWORK_ERROR = new AzAdError(NETWORK_ERROR_CODE);
    public static final AzAdError NO_FILL = new AzAdError(NO_FILL_CODE);
    public static final AzAdError SERVER_ERROR = new AzAdError(SERVER_ERROR_CODE);
    public static final AzAdError AD_ALREADY_LOADED = new AzAdError(AD_ALREADY_LOADED_CODE);
    public static final AzAdError UNKNOWN_ERROR = new AzAdError(UNKNOWN_ERROR_CODE);

    /**
     * Public, and set only by the constructor here; getErrorMessage switches on it.
     */
    public int errorCode;

    public AzAdError(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Maps each named code to its text; UNKNOWN_ERROR_CODE and any other value, e.g. 1234, keep
     * the initial "unknown error".
     */
    public String getErrorMessage() {
        String errorMessage = "unknown error";
        switch (errorCode) {
            case NETWORK_ERROR_CODE:
                errorMessage = "network error";
                break;
            case NO_FILL_CODE:
                errorMessage = "no fill";
                break;
            case SERVER_ERROR_CODE:
                errorMessage = "server error";
                break;
            case AD_ALREADY_LOADED_CODE:
                errorMessage = "ad already loaded";
                break;
        }
        return errorMessage;
    }
}
