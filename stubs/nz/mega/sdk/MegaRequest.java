// Stand-in for nz.mega.sdk.MegaRequest (MEGA SDK, not served): the request a listener callback is
// about. The TYPE_ values are this stand-in's own numbering, one per request the app makes.
package nz.mega.sdk;

public class MegaRequest {

    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_CREATE_FOLDER = 1;
    public static final int TYPE_MOVE = 2;
    public static final int TYPE_COPY = 3;
    public static final int TYPE_RENAME = 4;
    public static final int TYPE_REMOVE = 5;
    public static final int TYPE_FETCH_NODES = 9;
    public static final int TYPE_ACCOUNT_DETAILS = 10;
    public static final int TYPE_GET_ATTR_FILE = 15;

    private final int type;
    private volatile MegaAccountDetails accountDetails;

    MegaRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The account's storage figures, once a getAccountDetails request has finished; else null. */
    public MegaAccountDetails getMegaAccountDetails() {
        return accountDetails;
    }

    void setMegaAccountDetails(MegaAccountDetails accountDetails) {
        this.accountDetails = accountDetails;
    }

    /** The request's name, for logs. */
    public String __toString() {
        switch (type) {
            case TYPE_LOGIN:
                return "LOGIN";
            case TYPE_CREATE_FOLDER:
                return "CREATE_FOLDER";
            case TYPE_MOVE:
                return "MOVE";
            case TYPE_COPY:
                return "COPY";
            case TYPE_RENAME:
                return "RENAME";
            case TYPE_REMOVE:
                return "REMOVE";
            case TYPE_FETCH_NODES:
                return "FETCH_NODES";
            case TYPE_ACCOUNT_DETAILS:
                return "ACCOUNT_DETAILS";
            case TYPE_GET_ATTR_FILE:
                return "GET_ATTR_FILE";
            default:
                return "UNKNOWN";
        }
    }
}
