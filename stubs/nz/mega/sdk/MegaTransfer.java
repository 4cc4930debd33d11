// Stand-in for nz.mega.sdk.MegaTransfer (MEGA SDK, not served): the state of an upload or download
// at the moment a transfer callback is made (each callback gets its own copy, as in the SDK).
package nz.mega.sdk;

public class MegaTransfer {

    private final long totalBytes;
    private final long transferredBytes;

    MegaTransfer(long totalBytes, long transferredBytes) {
        this.totalBytes = totalBytes;
        this.transferredBytes = transferredBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }
}
