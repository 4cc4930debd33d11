/*
 * Actions the duplicate-files screen requests: group paths by identical content, total the
 * selected copies, and delete them.
 */
package com.elmeno.app.gmfilemanager.duplicate;

import com.elmeno.app.gmfilemanager.models.DuplicateFileGroup;

import java.util.List;

public interface IDuplicateFilesPresenter {
    void findDuplicateFilesGroups(List<String> pathList);

    void getFileSizes(List<DuplicateFileGroup> duplicateFileGroups);

    void delete(List<DuplicateFileGroup> group);

}
