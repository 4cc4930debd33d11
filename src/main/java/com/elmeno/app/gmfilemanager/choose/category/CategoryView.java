/*
 * Receives the loaded file list of a category for display.
 */
package com.elmeno.app.gmfilemanager.choose.category;

import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.List;

public interface CategoryView {

    void showFiles(List<FileItem> files);

}
