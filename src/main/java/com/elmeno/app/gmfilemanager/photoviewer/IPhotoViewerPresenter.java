/*
 * Presenter contract for the photo viewer: loading images from an Intent, toggling view
 * visibility, handling bottom bar clicks, deleting files and building the options menu.
 */
package com.elmeno.app.gmfilemanager.photoviewer;

import android.content.Intent;
import android.view.Menu;

import com.elmeno.app.gmfilemanager.models.FileItem;

public interface IPhotoViewerPresenter {

    void getImages(Intent intent);

    void showChangeViewVisibilty();

    void clickBottomNavigationBar(int id);

    void checkPathForBottomNavigation(Intent intent);

    void deleteFiles(FileItem fileItem, Boolean delete);
    boolean createMenu(Menu menu, Intent intent);
}
