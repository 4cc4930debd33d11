/*
 * Contract between the photo viewer screen and its presenter: the screen reports intents, clicks
 * and menu creation, and the presenter loads images, tags and deletions and answers through the
 * view callbacks.
 */
package com.elmeno.app.gmfilemanager.photoviewer;

import android.content.Intent;
import android.view.Menu;

import com.elmeno.app.gmfilemanager.model.FileItem;

public interface PhotoViewerPresenter {
    void toggleControls();
    void handleAction(int id);
    void loadFromIntent(Intent intent);
    void deleteFile(FileItem fileItem,Boolean isMoveable);
    void loadTags(String path);
    boolean populateMenu(Menu menu, Intent intent);
    void onCacheOpened(Intent intent);
    void notifyIfTagged(String path);
    boolean isTagVisible();
}
