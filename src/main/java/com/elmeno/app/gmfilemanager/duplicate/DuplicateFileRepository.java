/*
 * Operations the duplicate-file screen asks of its manager: read stored paths, scan, total the
 * checked files and delete them.
 */
package com.elmeno.app.gmfilemanager.duplicate;

import com.elmeno.app.gmfilemanager.model.FileGroup;

import java.util.ArrayList;
import java.util.List;

public interface DuplicateFileRepository {
    void findDuplicates(List<String> paths);
    void updateSummary(List<FileGroup> duplicateGroups);
    void deleteDuplicates(List<FileGroup> duplicateGroups);
    ArrayList<String> getDuplicatePaths();
}
