/*
 * Finds groups of files with the same content among stored paths, totals the size of the files
 * marked for deletion and deletes them. The scan, the size total and the deletion each run in
 * their own AsyncTask that reports back through the DuplicateFileView. The scan appends groups to
 * the shared duplicateGroups list and hands that same list to the view; the size task reads it
 * again, and the delete task edits whichever list it is given. In each group every file but the
 * last starts checked, so by default one copy per group is kept. The DaoSession used for the path
 * query arrives by injection in the constructor.
 */
package com.elmeno.app.gmfilemanager.duplicate;

import android.database.Cursor;
import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.model.FileGroup;
import com.elmeno.app.gmfilemanager.model.SelectableItem;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.DuplicateFileDao;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class DuplicateFileManager implements DuplicateFileRepository {
    private DuplicateFileView view;
    /**
     * Filled by buildGroup and never cleared, so a second scan would append to the groups of the
     * first; SizeTask always totals this list.
     */
    private List<FileGroup> duplicateGroups = new ArrayList<>();
    @Inject DaoSession daoSession;

    public DuplicateFileManager(DuplicateFileView view) {
        this.view = view;
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
    }

    @Override
    public void findDuplicates(List<String> paths) {
        new ScanTask(paths).execute();
    }

    @Override
    public void updateSummary(List<FileGroup> duplicateGroups) {
        // The argument is not used: SizeTask reads the manager's own duplicateGroups, which is the
        // list the scan handed to the view.
        new SizeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public ArrayList<String> getDuplicatePaths() {
        ArrayList<String> paths = new ArrayList<>();
        // Reads the path column of every stored row; on an empty table moveToFirst fails,
        // isAfterLast is true and an empty list is returned.
        Cursor c = daoSession.getDatabase().rawQuery("Select " + DuplicateFileDao.Properties.Path.columnName + " from DUPLİCATE_FİLE", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            paths.add(c.getString(0));
            c.moveToNext();
        }
        return paths;
    }

    @Override
    public void deleteDuplicates(List<FileGroup> duplicateGroups) {
        new DeleteTask(duplicateGroups).execute();
    }

    private void buildGroup(List<File> files) {
        FileGroup group = new FileGroup();
        // The group is labelled with the first file's name.
        group.setFolderName(files.get(0).getName());

        List<SelectableItem> items = new ArrayList<>();
        int itemCount = files.size();

        for (int i = 0; i < itemCount; i++) {
            SelectableItem item = new SelectableItem();
            item.setTitle(files.get(i).getPath());
            // Example: files A, B, C give A and B checked and C unchecked; a one-file group gets
            // its single item unchecked.
            if (i < itemCount - 1) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
            items.add(item);
        }
        group.setItems(items);
        duplicateGroups.add(group);
    }

    private class ScanTask extends AsyncTask<Void, Void, List<FileGroup>> {

        private List<String> paths;

        public ScanTask(List<String> paths) {
            this.paths = paths;
        }

        @Override
        protected List<FileGroup> doInBackground(Void... params) {

            // remove duplicates
            Set<String> hs = new LinkedHashSet<>(paths);
            // The caller's list is rewritten in place, keeping first occurrences in their original
            // order.
            paths.clear();
            paths.addAll(hs);

            List<String> processed = new ArrayList<>();
            List<File> group;

            for (Iterator<String> i = paths.iterator(); i.hasNext(); ) {

                group = new ArrayList<>();

                String curPath = i.next();
                // Removing the current path first means the inner loop compares it only with paths
                // after it.
                i.remove();

                // processed holds paths already placed in an earlier group, so they neither start
                // a group nor join another.
                if (processed.contains(curPath)) {
                    continue;
                }

                group.add(new File(curPath));

                for (String path : paths) {
                    if (processed.contains(path))
                        continue;

                    File first = new File(curPath);
                    File second = new File(path);
                    // Example: for [a, b, c] where only a and c match, a forms [a, c] and marks c
                    // processed; b then forms a group of its own and c is skipped.
                    if (FileUtils.isSameContent(first, second)) {
                        group.add(new File(path));
                        processed.add(path);
                    }
                }
                // Every path that is not already processed becomes a group, including one with no
                // match.
                buildGroup(group);
            }

            return duplicateGroups;
        }

        @Override
        protected void onPostExecute(List<FileGroup> fileGroups) {
            super.onPostExecute(fileGroups);
            // Runs on the main thread, so the view can update its widgets.
            view.showDuplicates(fileGroups);
        }
    }

    private class SizeTask extends AsyncTask<Void, Void, Long> {

        /**
         * A field so that onPostExecute can report how many files were counted.
         */
        List<File> files = new ArrayList<>();

        @Override
        protected Long doInBackground(final Void... voids) {
            for (FileGroup group : duplicateGroups) {
                for (SelectableItem item : group.getItems()) {
                    if (item.isChecked()) {
                        files.add(new File(item.getTitle()));
                    }
                }
            }
            return FileUtils.totalFileLength(files);
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            // Example: groups [a, b, c] and [d, e] with default checks give a, b and d, so the
            // count shown is 3.
            view.showSummary(FormatUtils.formatSize(aLong), String.valueOf(files.size()));
        }
    }

    private class DeleteTask extends AsyncTask<Void, Integer, Void> {

        private List<FileGroup> groups;

        public DeleteTask(List<FileGroup> groups) {
            this.groups = groups;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... voids) {

            // Checked files from all groups are gathered before anything is deleted.
            List<File> files = new ArrayList<>();

            for (FileGroup group : groups) {
                for (SelectableItem item : group.getItems()) {
                    if (item.isChecked()) {
                        files.add(new File(item.getTitle()));
                    }
                }
            }

            int index = 0;
            for (Iterator<FileGroup> i = groups.iterator(); i.hasNext(); ) {
                FileGroup group = i.next();
                index++;

                for (File file : files) {
                    // Files already gone, including ones deleted during an earlier group's pass,
                    // are skipped.
                    if (!file.exists()) {
                        continue;
                    }

                    FileUtils.deleteFile(file);
                    FileUtils.notifyMediaScanner(file);

                    for (Iterator<SelectableItem> it = group.getItems().iterator(); it.hasNext(); ) {
                        SelectableItem item = it.next();
                        // Matching by path string drops the deleted file's item from this group.
                        if (file.getPath().equals(item.getTitle())) {
                            it.remove();
                        }
                    }
                }
                // A group left with one item or none no longer holds duplicates and is removed;
                // the removal edits the list the caller passed in.
                if (group.getItems().size() == 1 || group.getItems().size() == 0) {
                    i.remove();
                }
                if (groups != null && !groups.isEmpty()) {
                    // Integer percentage of groups visited so far against the list's current size,
                    // which shrinks as groups are removed: with 4 groups and none removed, the
                    // first pass publishes 25.
                    publishProgress(index * 100 / groups.size());
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            view.onDeleteProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            view.refresh();
        }
    }

}
