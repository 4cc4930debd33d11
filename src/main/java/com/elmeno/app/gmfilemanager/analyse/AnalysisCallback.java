/*
 * Callback that StorageAnalysisPresenter.emptyTrash calls after the trash has been emptied.
 */
package com.elmeno.app.gmfilemanager.analyse;

public interface AnalysisCallback {

    void onTrashEmptied();

}
