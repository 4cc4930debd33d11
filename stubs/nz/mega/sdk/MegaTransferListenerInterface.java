// Stand-in for nz.mega.sdk.MegaTransferListenerInterface (MEGA SDK, not served): told when an upload
// or download starts, as its bytes move, and when it finishes (with its MegaError). onTransferData
// is the SDK's streaming hook; plain uploads and downloads do not stream, so it is not called.
package nz.mega.sdk;

public interface MegaTransferListenerInterface {

    void onTransferStart(MegaApiJava api, MegaTransfer transfer);

    void onTransferFinish(MegaApiJava api, MegaTransfer transfer, MegaError e);

    void onTransferUpdate(MegaApiJava api, MegaTransfer transfer);

    void onTransferTemporaryError(MegaApiJava api, MegaTransfer transfer, MegaError e);

    boolean onTransferData(MegaApiJava api, MegaTransfer transfer, byte[] buffer);
}
