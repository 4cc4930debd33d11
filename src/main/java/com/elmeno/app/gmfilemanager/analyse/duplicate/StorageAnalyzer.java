/*
 * Declares the operations a storage analyzer offers: start a media scan, search for duplicates,
 * and report duplicate lists, duplicate size and per-storage sizes.
 */
package com.elmeno.app.gmfilemanager.analyse.duplicate;

import com.elmeno.app.gmfilemanager.model.FileMetadata;

import java.io.File;
import java.util.List;

public interface  StorageAnalyzer {
    public List<File> getDuplicates();
    public List<String> getDuplicatePaths();
    public void startScan();
    public void findDuplicates();
    public long getDuplicatesSize();
    public FileMetadata getExternalSizes();
    public FileMetadata getInternalSizes();
}
