// Stand-in for nz.mega.sdk.MegaError (MEGA SDK, not served): the outcome handed to a request's or
// transfer's finish callback. API_OK is success; the other codes are the failures the local MEGA
// store (MegaLocalStore) can answer, negative as in the SDK.
package nz.mega.sdk;

public class MegaError {

    public static final int API_OK = 0;
    public static final int API_EINTERNAL = -1;
    public static final int API_EARGS = -2;
    public static final int API_ENOENT = -9;
    public static final int API_EACCESS = -11;
    public static final int API_EEXIST = -12;
    public static final int API_EOVERQUOTA = -17;
    public static final int API_EWRITE = -20;
    public static final int API_EREAD = -21;

    private final int errorCode;

    MegaError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        switch (errorCode) {
            case API_OK:
                return "No error";
            case API_EINTERNAL:
                return "Internal error";
            case API_EARGS:
                return "Invalid argument";
            case API_ENOENT:
                return "Not found";
            case API_EACCESS:
                return "Access denied";
            case API_EEXIST:
                return "Already exists";
            case API_EOVERQUOTA:
                return "Storage quota exceeded";
            case API_EWRITE:
                return "Write error";
            case API_EREAD:
                return "Read error";
            default:
                return "Unknown error";
        }
    }
}
