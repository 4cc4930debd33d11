package com.elmeno.app.gmfilemanager.models;

import java.util.List;

/**
 * Files with the same content, named after the first of them; the list stays null until set.
 */
public class DuplicateFileGroup {
    private String groupName;
    private List<DuplicateFile> fileItemList;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<DuplicateFile> getFileItemList() {
        return fileItemList;
    }

    public void setFileItemList(List<DuplicateFile> fileItemList) {
        this.fileItemList = fileItemList;
    }
}
