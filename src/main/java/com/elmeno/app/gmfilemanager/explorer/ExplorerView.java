package com.elmeno.app.gmfilemanager.explorer;

import android.net.Uri;

import com.elmeno.app.gmfilemanager.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What a data source reports back to the explorer while it lists, opens and shares files; the
 * explorer presenter implements it.
 */
public interface ExplorerView {

    void showLoading();

    void hideLoading();

    void refresh();

    /**
     * A listing arrived: files are the entries of the folder parent.
     */
    void moveFiles(List<FileItem> files, FileItem parent);

    /**
     * A file was fetched to the device and is ready to be opened.
     */
    void openDirectory(File file);

    /**
     * An image was fetched to tempFile for the item and is shown from there.
     */
    void copyFileTo(FileItem item, File tempFile);

    void shareUris(ArrayList<Uri> uris);

    void selectFile(FileItem item);
}
