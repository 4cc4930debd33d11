package com.elmeno.app.gmfilemanager.photoviewer;

import com.elmeno.app.gmfilemanager.db.Tag;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.List;

/**
 * Callbacks the photo viewer presenter uses to update the screen.
 */
public interface PhotoViewerCallbacks {
    void setupPager(List<FileItem> items, int position);

    void setupThumbnails(List<FileItem> items, int position);

    void hideThumbnailsForViewAction();

    void hideDeleteButton();

    void hideBars();

    void showBars();

    void showDeleteDialog();

    void shareCurrentImage();

    void editTags();

    void hideTagOpenLayout();

    void showFileInformation();

    void showSdCardDialogOnUiThread();

    /**
     * The file opened from a cloud account was deleted here; its cloud copy is to be deleted too.
     */
    void deleteCloudFile(FileItem cloudFile);

    void onDeleteConfirmed();

    void hideBottomBar();

    void showTags(List<Tag> tags);

    void showTagLayout();
}
