/*
 * Carries two separate FileItem lists, one for files and one for folders, so callers can handle
 * the two kinds apart.
 */
package com.elmeno.app.gmfilemanager.models;

import java.util.List;

public class FileResult {
    /**
     * Both lists stay null until their setters run.
     */
    private List<FileItem> fileResult;
    private List<FileItem> folderResult;

    public List<FileItem> getFileResult() {
        return fileResult;
    }

    public void setFileResult(List<FileItem> fileResult) {
        this.fileResult = fileResult;
    }

    public List<FileItem> getFolderResult() {
        return folderResult;
    }

    public void setFolderResult(List<FileItem> folderResult) {
        this.folderResult = folderResult;
    }
}
