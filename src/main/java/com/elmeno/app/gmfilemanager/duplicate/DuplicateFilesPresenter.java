/*
 * Finds, sizes and deletes files with identical content for a duplicate-files screen, each step on
 * an AsyncTask that reports to IDuplicateFileView on the main thread. A search compares paths
 * pairwise and appends groups to the shared group list, selecting all but one copy in each group.
 * Sizing totals the selected entries of that list, and deletion removes selected files from disk
 * and drops groups that no longer hold duplicates. Searches and deletes go through execute, while
 * sizing runs on the thread pool.
 */
package com.elmeno.app.gmfilemanager.duplicate;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.models.DuplicateFile;
import com.elmeno.app.gmfilemanager.models.DuplicateFileGroup;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DuplicateFilesPresenter implements IDuplicateFilesPresenter {
    /**
     * Holds groups from every search so far: it is appended to and not reset before a new search,
     * and getFileSizes reads it instead of its argument.
     */
    private List<DuplicateFileGroup> group = new ArrayList<>();
    private IDuplicateFileView view;

    public DuplicateFilesPresenter(IDuplicateFileView view) {
        this.view = view;
    }

    @Override
    public void findDuplicateFilesGroups(List<String> pathList) {
        new GetDuplicateFiles(pathList).execute();
    }

    @Override
    public void getFileSizes(List<DuplicateFileGroup> duplicateFileGroups) {
        new GetFileSizes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void delete(List<DuplicateFileGroup> group) {
        new Delete(group).execute();
    }


    private class GetDuplicateFiles extends AsyncTask<Void, Void, List<DuplicateFileGroup>> {
        private List<String> pathList;

        public GetDuplicateFiles(List<String> pathList) {
            this.pathList = pathList;
        }

        @Override
        protected List<DuplicateFileGroup> doInBackground(Void... voids) {
            // Drop repeated paths while keeping their order
            Set<String> set = new LinkedHashSet<>(pathList);
            // Changes the caller's list in place; the loop below then removes each path, so the
            // list ends empty.
            pathList.clear();
            pathList.addAll(set);

            List<String> finded = new ArrayList<>();
            Iterator<String> i = pathList.iterator();
            while (i.hasNext()) {
                List<File> files = new ArrayList<>();
                String path = i.next();
                // Removing the current path first means the inner loop sees only later paths, so
                // each pair is compared once.
                i.remove();
                // A path already matched into an earlier group is neither compared again nor given
                // its own group.
                if (finded.contains(path)) {
                    continue;
                }
                files.add(new File(path));
                for (String s : pathList) {
                    if (finded.contains(s)) {
                        continue;
                    }
                    File file1 = new File(path);
                    File file2 = new File(s);
                    boolean same = FileUtils.isSameContent(file1, file2);
                    if (same) {
                        files.add(file2);
                        finded.add(s);
                    }
                }
                // Runs even when nothing matched, giving a one-file group. Example: [a, b, c] with
                // a and c equal gives groups [a, c] and [b], and c is then skipped.
                addDuplicateFileGroup(files);
            }
            return group;
        }

        @Override
        protected void onPostExecute(List<DuplicateFileGroup> duplicateFileGroups) {
            super.onPostExecute(duplicateFileGroups);
            view.showDuplicateFiles(group);
        }
    }

    /**
     * Names the group after the first file and keeps search order; in a one-file group the only
     * entry is last, so nothing is selected.
     */
    private void addDuplicateFileGroup(List<File> files) {
        DuplicateFileGroup duplicateFileGroup = new DuplicateFileGroup();
        duplicateFileGroup.setGroupName(files.get(0).getName());
        List<DuplicateFile> list = new ArrayList<>();
        // Every copy except the last one is preselected for deletion
        for (int i = 0; i < files.size(); i++) {
            DuplicateFile orgFile = new DuplicateFile();
            orgFile.setPath(files.get(i).getPath());
            if (i < files.size() - 1) {
                orgFile.setSelected(true);
            } else {
                orgFile.setSelected(false);
            }
            list.add(orgFile);
        }
        duplicateFileGroup.setFileItemList(list);
        group.add(duplicateFileGroup);
    }

    private class GetFileSizes extends AsyncTask<Void, Void, Long> {
        /**
         * Filled in the background and read in onPostExecute, so its size is the selected-file
         * count shown.
         */
        List<File> fileList = new ArrayList<>();

        @Override
        protected Long doInBackground(Void... voids) {
            for (DuplicateFileGroup duplicateFileGroup : group) {
                for (DuplicateFile duplicateFile : duplicateFileGroup.getFileItemList()) {
                    if (duplicateFile.isSelected()) {
                        fileList.add(new File(duplicateFile.getPath()));
                    }
                }
            }
            return FileUtils.totalFileLength(fileList);
        }

        @Override
        protected void onPostExecute(Long size) {
            super.onPostExecute(size);
            // Example: selected files of 1,000 and 500 bytes pass the formatted 1,500-byte total
            // and the count "2".
            view.changeSelectedFileSize(FormatUtils.formatSize(size), String.valueOf(fileList.size()));
        }
    }

    private class Delete extends AsyncTask<Void, Integer, Void> {

        private List<DuplicateFileGroup> groups;

        public Delete(List<DuplicateFileGroup> groups) {
            this.groups = groups;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Selected files from every group are gathered first, then matched against each group
            // below.
            List<File> files = new ArrayList<>();
            for (DuplicateFileGroup duplicateFileGroup : groups) {
                for (DuplicateFile duplicateFile : duplicateFileGroup.getFileItemList()) {
                    if (duplicateFile.isSelected()) {
                        files.add(new File(duplicateFile.getPath()));
                    }
                }
            }
            int counter = 0;
            Iterator<DuplicateFileGroup> i = groups.iterator();
            while (i.hasNext()) {
                DuplicateFileGroup duplicateFileGroup = i.next();
                counter++;
                for (File file : files) {
                    // Gathered files are deleted while the first group is handled, so for later
                    // groups exists is normally false and only their matching entries are removed.
                    if (file.exists()) {
                        FileUtils.deleteFile(file);
                        FileUtils.notifyMediaScanner(file);
                    }
                    Iterator<DuplicateFile> j = duplicateFileGroup.getFileItemList().iterator();
                    while (j.hasNext()) {
                        DuplicateFile duplicateFile = j.next();
                        if (file.getPath().equals(duplicateFile.getPath())) {
                            j.remove();
                        }
                    }
                }
                // A group left with one entry or none no longer holds duplicates and is removed
                // from the caller's list.
                if (duplicateFileGroup.getFileItemList().size() == 1 || duplicateFileGroup.getFileItemList().size() == 0) {
                    i.remove();
                }
                // The isEmpty check avoids dividing by zero once every group is removed; the
                // percentage uses the list's current, shrinking size.
                if (groups != null && !groups.isEmpty()) {
                    int progress = counter * 100 / groups.size();
                    publishProgress(progress);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            view.progressUpdate(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            view.progressFinished();
        }
    }

}
