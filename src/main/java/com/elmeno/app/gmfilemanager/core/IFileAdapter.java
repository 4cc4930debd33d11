/*
 * Contract for an adapter of FileItem rows. It keeps the displayed list and a separate selected
 * list, finds items by position or by path, selects or clears them, and switches display mode
 * through changeMod.
 */
package com.elmeno.app.gmfilemanager.core;

import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.List;

public interface IFileAdapter {

    List<FileItem> getList();

    void setList(List<FileItem> virtualFileList);

    void setLast(int previous);
    void setFirst(int inFirst);


    void setSelectedList(List<FileItem> selectedList);


    List<FileItem> getSelectedList();

    FileItem getItem(int position);

    int getItemPosition(String path);
    void selectAll();

    void cleanList();
    public FileItem getSingleSelected();
    public void changeMod(int mod,int last_position);
}
