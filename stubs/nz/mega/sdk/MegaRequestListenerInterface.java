// Stand-in for nz.mega.sdk.MegaRequestListenerInterface (MEGA SDK, not served): told when a request
// starts and finishes (with its MegaError); update and temporary-error are part of the interface
// the app implements.
package nz.mega.sdk;

public interface MegaRequestListenerInterface {

    void onRequestStart(MegaApiJava api, MegaRequest request);

    void onRequestUpdate(MegaApiJava api, MegaRequest request);

    void onRequestFinish(MegaApiJava api, MegaRequest request, MegaError e);

    void onRequestTemporaryError(MegaApiJava api, MegaRequest request, MegaError e);
}
