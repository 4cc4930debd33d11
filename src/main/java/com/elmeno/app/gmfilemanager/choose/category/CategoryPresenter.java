/*
 * Loads a category's file list off the main thread through CategoryFileRepository and hands it to
 * a CategoryView. Loads go through the serial executor, so they run one at a time in the order
 * they were requested. cancel sets a flag that stops any later result from reaching the view.
 */
package com.elmeno.app.gmfilemanager.choose.category;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.dashboard.source.CategoryFileRepository;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.List;

public class CategoryPresenter  {

    private CategoryFileRepository repository;
    private CategoryView view;
    /**
     * Only ever set to true, so a cancelled presenter delivers no further results and a new
     * presenter is needed for a new load.
     */
    private boolean cancelled = false;

    public CategoryPresenter(CategoryView view) {
        this.view = view;
        repository = new CategoryFileRepository();
    }

    public void loadFiles(final String path) {
        new AsyncTask<Object, Void, List<FileItem>>() {
            @Override
            protected List<FileItem> doInBackground(Object... params) {
                return repository.filterFiles(path, null);
            }

            @Override
            protected void onPostExecute(List<FileItem> fileItems) {
                display(fileItems);
            }

            protected void display(List<FileItem> fileItems) {
                // onPostExecute runs on the main thread, as does onDestroy, which calls cancel, so
                // the flag is read and written on one thread.
                if(!cancelled) {
                    CategoryPresenter.this.view.showFiles(fileItems);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public void cancel() {
        cancelled = true;
    }


}
