// Stand-in for nz.mega.sdk.MegaAccountDetails (MEGA SDK, not served): the storage figures of the
// account, from the local MEGA store (quota MegaLocalStore.TOTAL_SPACE, used = the folder's bytes).
package nz.mega.sdk;

public class MegaAccountDetails {

    private final long storageMax;
    private final long storageUsed;

    MegaAccountDetails(long storageMax, long storageUsed) {
        this.storageMax = storageMax;
        this.storageUsed = storageUsed;
    }

    public long getStorageMax() {
        return storageMax;
    }

    public long getStorageUsed() {
        return storageUsed;
    }
}
