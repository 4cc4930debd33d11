/*
 * Callbacks the duplicate-files presenter uses to show found groups, the selected size and count,
 * and delete progress.
 */
package com.elmeno.app.gmfilemanager.duplicate;

import com.elmeno.app.gmfilemanager.models.DuplicateFileGroup;

import java.util.List;

public interface IDuplicateFileView {
    void showDuplicateFiles(List<DuplicateFileGroup> group);

    void changeSelectedFileSize(String total, String count);

    void progressFinished();

    void progressUpdate(int value);
}
