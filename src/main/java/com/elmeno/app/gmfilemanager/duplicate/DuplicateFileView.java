/*
 * Callbacks through which the manager's tasks return groups, summary text, deletion progress and
 * completion to the screen.
 */
package com.elmeno.app.gmfilemanager.duplicate;

import com.elmeno.app.gmfilemanager.model.FileGroup;

import java.util.List;

public interface DuplicateFileView {
    void showDuplicates(List<FileGroup> duplicateGroups);
    void showSummary(String size, String fileCount);
    void onDeleteProgress(int progress);
    void refresh();
}
