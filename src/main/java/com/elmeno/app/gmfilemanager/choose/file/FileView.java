/*
 * Receives a folder's listing for display and the folder to add as a breadcrumb.
 */
package com.elmeno.app.gmfilemanager.choose.file;

import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.List;

public interface FileView {

    void showFiles(List<FileItem> files);

    void addCrumb(FileItem currentDir);

}
