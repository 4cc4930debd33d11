// Stand-in for nz.mega.sdk.MegaApiAndroid (MEGA SDK, not served: it is built from source with the
// NDK and has no Maven artifact). Constructor only for now: the cloud issue fills in the calls
// MegaCloudDataSource and MegaLoginHelper make, against a local replacement of the MEGA service.
package nz.mega.sdk;

public class MegaApiAndroid {

    private final String appKey;
    private final String userAgent;
    private final String basePath;

    /**
     * appKey and userAgent identify the app to the service; basePath is where the SDK keeps its
     * local state (null: none).
     */
    public MegaApiAndroid(String appKey, String userAgent, String basePath) {
        this.appKey = appKey;
        this.userAgent = userAgent;
        this.basePath = basePath;
    }
}
