/*
 * Operations of the storage analysis screen: scanning duplicates and storing them, reading
 * duplicate and trash sizes, counting trash files and emptying the trash.
 */
package com.elmeno.app.gmfilemanager.analyse;

import com.elmeno.app.gmfilemanager.model.FileMetadata;

public interface StorageAnalysisContract {

    void scanDuplicates();

    FileMetadata getPrimaryDuplicates();

    FileMetadata getSecondaryDuplicates();

    long getTrashSize();

    String getTrashLabel();

    void refreshDuplicates();

    long getDuplicateSize();

    String getDuplicateCount();

    void persistDuplicates();

    long getTrashFolderSize();

    int getTrashFileCount();

    void emptyTrash();
}
