/*
 * Shows groups of files with identical content and lets the user delete the checked copies.
 * onCreate reads stored paths on a pool thread, then hands them to the DuplicateFileManager, whose
 * scan reports back through showDuplicates. showDuplicates fills one adapter section per group and
 * asks for a summary, and showSummary swaps the loading view for the content. The delete button
 * confirms, opens a progress dialog and starts the manager's delete task, whose progress and
 * completion come back through onDeleteProgress and refresh. The manager's callbacks arrive from
 * AsyncTask's main-thread hooks.
 */
package com.elmeno.app.gmfilemanager.duplicate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.adapters.DuplicateFileSection;
import com.elmeno.app.gmfilemanager.core.callbacks.FileSelectionListener;
import com.elmeno.app.gmfilemanager.model.FileGroup;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DuplicateFileActivity extends BaseActivity implements
        FileSelectionListener, DuplicateFileView {

    /**
     * Set by showDuplicates; the delete dialog works on this same list object, so the manager's
     * tasks see and change the groups shown here.
     */
    private List<FileGroup> duplicateGroups;
    /**
     * Created in onCreate with this activity as its view, so its background tasks report back
     * through the DuplicateFileView methods below.
     */
    private DuplicateFileRepository manager;
    private io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Created only once deletion is confirmed; onDeleteProgress and refresh use it, so they expect
     * a delete to have been started.
     */
    private com.afollestad.materialdialogs.MaterialDialog progressDialog;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.activity_duplicate_file) LinearLayout activityDuplicateFile;
    @BindView(R.id.toolbarTitle) TextView toolbarTitle;
    @BindView(R.id.repatedFilesRecyclerView) RecyclerView repatedFilesRecyclerView;
    @BindView(R.id.deleteBottom) LinearLayout deleteBottom;
    @BindView(R.id.deleteText) TextView deleteText;
    @BindView(R.id.filesCount) TextView filesCount;
    @BindView(R.id.contentLayout) LinearLayout contentLayout;
    @BindView(R.id.loadingView) FrameLayout loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_file);
        ButterKnife.bind(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // These calls set up the back arrow shown on the toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }

        sectionAdapter = new io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter();
        manager = new DuplicateFileManager(this);
        // Runs on the thread pool so the database read stays off the main thread; its
        // onPostExecute continues on the main thread.
        new LoadPathsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    @OnClick(R.id.deleteBottom)
    public void delete() {

        GmFileManagerApplication.getInstance().trackEvent("Screen Event", "DuplicateFilesOpenDeleteDialog","tekrarlanan dosyalar silme diyaloğu açılıyor");
        // Not a copy: the groups and their checked flags are exactly what the user sees and
        // ticked.
        final List<FileGroup> selectedGroups = duplicateGroups;
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .content(R.string.permanent_delete)
                .title(R.string.delete)
                .positiveText(R.string.delete)
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {

                        // The progress maximum is the number of groups, and onDeleteProgress moves
                        // the bar one step per call.
                        progressDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(DuplicateFileActivity.this)
                                .title(R.string.files_deleting)
                                .content(R.string.please_wait)
                                .progress(false,selectedGroups.size())
                                .build();

                        progressDialog.show();
                        GmFileManagerApplication.getInstance().trackEvent("Screen Event", "DuplicateFilesDeleteFiles","tekrarlanan dosyalar siliniyor");
                        manager.deleteDuplicates(selectedGroups);
                        // Clears the DuplicateFileDao table right after the delete task is
                        // started, without waiting for that task to finish.
                        getDaoSession().getDuplicateFileDao().deleteAll();

                    }
                })
                .negativeText(R.string.cancel)
                .build().show();
    }

    @Override
    public void showDuplicates(List<FileGroup> duplicateGroups) {

        this.duplicateGroups = duplicateGroups;
        // Each group becomes one section keyed by its first file's path (names repeat across
        // groups); onEntryFound later looks sections up by that key.
        for (FileGroup group : this.duplicateGroups) {
            sectionAdapter.addSection(group.getItems().get(0).getTitle(), new DuplicateFileSection(group, this, this));
            repatedFilesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            repatedFilesRecyclerView.setAdapter(sectionAdapter);
        }

        // Find total size
        manager.updateSummary(this.duplicateGroups);
    }

    @Override
    public void showSummary(String size, String fileCount) {
        // fileCount and size fill the format string's placeholders in that order.
        filesCount.setText(String.format(getString(R.string.files_and_sizes), fileCount, size));
        // The content is shown only here, so the loading view stays up until the first summary
        // arrives, even when no duplicates were found.
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDeleteProgress(int progress) {
        // The percentage passed in is ignored; each call advances the bar by one unit toward the
        // group count set when the dialog was built.
        progressDialog.incrementProgress(1);
    }

    @Override
    public void refresh() {
        progressDialog.dismiss();
        Toast.makeText(this, R.string.files_erased, Toast.LENGTH_SHORT).show();
        // Leaves the screen after the delete completes instead of reloading the list.
        onBackPressed();
    }

    @Override
    public void onEntryFound(String title, FileGroup updatedGroup) {

        // The section's key, as showDuplicates gives it; title is the name that groups can share.
        title = updatedGroup.getItems().get(0).getTitle();
        // The lock is required by the notify() call below, which throws
        // IllegalMonitorStateException unless the thread holds that object's monitor; both
        // getSection calls must return the same section object.
        synchronized (sectionAdapter.getSection(title)) {

            sectionAdapter.notifyDataSetChanged();
            sectionAdapter.getSection(title).notify();

            // The section ticks the items of its own group, which is the listed group itself.
            GmFileManagerApplication.getInstance().trackEvent("Screen Event", "DuplicateFilesChangeFile","tekrarlanan dosyalar seçimi değiştiriliyor");
            // Recomputes the checked count and size so the summary follows the user's selection.
            manager.updateSummary(duplicateGroups);
        }

    }

    class LoadPathsTask extends AsyncTask<Void, Void, List<String>> {

        private List<String> paths;

        @Override
        protected List<String> doInBackground(Void... voids) {

            // Runs off the main thread, since it queries the database.
            paths = manager.getDuplicatePaths();
            return paths;
        }

        @Override
        protected void onPostExecute(List<String> strings) {

            super.onPostExecute(strings);
            paths = strings;
            // An empty or missing path list starts no scan and shows an empty summary instead.
            if (paths != null && !paths.isEmpty()) {
                // Starts the content scan; its result comes back through showDuplicates.
                manager.findDuplicates(paths);
            } else {
                showDuplicates(new ArrayList<FileGroup>());
            }
        }
    }

}
