// Stand-in for nz.mega.sdk.MegaNode (MEGA SDK, not served): a file or folder of the account, as the
// local MEGA store (MegaLocalStore) describes it. Only the members the app reads.
package nz.mega.sdk;

public class MegaNode {

    private final long handle;
    private final String name;
    private final long size;
    private final boolean folder;
    private final boolean thumbnail;

    MegaNode(long handle, String name, long size, boolean folder, boolean thumbnail) {
        this.handle = handle;
        this.name = name;
        this.size = size;
        this.folder = folder;
        this.thumbnail = thumbnail;
    }

    public long getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    /** Bytes of a file; 0 for a folder. */
    public long getSize() {
        return size;
    }

    public boolean isFolder() {
        return folder;
    }

    /** True for image files, whose thumbnail getThumbnail can fetch. */
    public boolean hasThumbnail() {
        return thumbnail;
    }
}
