/*
 * Lists a folder off the main thread through a LocalFileDataSource. Back on the main thread, it
 * updates the DefaultController's path, adds a breadcrumb, marks the files the ChooseActivity
 * already holds and shows the list. Loads use the thread-pool executor, so several may run at
 * once, unlike the serial category loader. cancel sets a one-way flag that keeps any later result
 * from reaching the view.
 */
package com.elmeno.app.gmfilemanager.choose.file;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.choose.ChooseActivity;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.actions.DefaultController;
import com.elmeno.app.gmfilemanager.datasources.LocalFileDataSource;
import com.elmeno.app.gmfilemanager.model.DirectoryListing;
import com.elmeno.app.gmfilemanager.model.FileItem;

public class FilePresenter {

    private DataSource dataSource;
    private DefaultController controller;
    private FileView view;
    /**
     * Written by cancel and read in display, both on the main thread.
     */
    private boolean cancelled = false;

    public FilePresenter(FileView view) {
        this.view = view;
        controller = new DefaultController();
        // Volumes are plain folders: listed by the local file source, not the document-tree one
        dataSource = new LocalFileDataSource();
        controller.switchDataSource(dataSource, false);
    }

    public void loadDirectory(final FileItem directory){

        new AsyncTask<Object, Void, DirectoryListing>() {

            @Override
            protected DirectoryListing doInBackground(Object... params) {
                return dataSource.getFiles(directory.getPath(), 0);
            }

            @Override
            protected void onPostExecute(DirectoryListing listing) {
                display(listing);
            }

            protected void display(DirectoryListing listing) {
                if(!cancelled) {

                    // The steps below need view to be a FileFragment attached to a ChooseActivity,
                    // because the selection loop casts it to reach the activity's refresh list.
                    controller.setPath(directory.getPath());

                    view.addCrumb(directory);

                    // Mark files that are already selected in the activity
                    for(FileItem selected: ((ChooseActivity)((FileFragment)view).getActivity()).refresh()){
                        // Each selected path is compared with every listed path, and a match only
                        // ever sets the flag to true. For example, with /a/x selected and a
                        // listing of /a/x and /a/y, only /a/x is marked.
                        for(FileItem item: listing.getFiles()) {
                            if (selected.getPath().equals(item.getPath())) {
                                item.setReadable(true);
                            }
                        }
                    }

                    // Shown after marking, so files that were already chosen appear ticked.
                    view.showFiles(listing.getFiles());

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancel() {
        cancelled = true;
    }

}
