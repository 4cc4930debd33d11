/*
 * View contract for the photo viewer screen: showing or hiding views, thumbnails and the bottom
 * bar, displaying images at a given position, and starting the delete, share, information and
 * permission flows.
 */
package com.elmeno.app.gmfilemanager.photoviewer;

import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.List;

public interface IPhotoViewerView {
    void hideViews();

    void showViews();

    void hideThumbnails();

    void showImages(List<FileItem> data, int Position);

    void showThumbNails(List<FileItem> imageList, int position);

    void hideBottomNavigationBar();

    void delete();

    void openShareActivity();

    void information();

    void makeSnackbar(String message);
    void deleteIntentStart(FileItem cloudFile);
    void postDelete();
    void requestSdCardPermission();
    void guideDialogForLEXA();


}
