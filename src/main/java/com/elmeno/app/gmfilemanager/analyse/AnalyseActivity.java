/*
 * Shows a storage analysis screen. onCreate binds the views, creates a StorageAnalysisPresenter
 * and runs presenter.scanDuplicates on a background thread while a loading GIF plays. refresh
 * builds one tab per storage root from presenter totals, fades out the loading view and fills the
 * big-files and trash rows. It then runs DuplicateScanTask, whose completion fills the
 * duplicate-files row. Opening the big-files or duplicates screen sets pendingRelaunch, and
 * onResume then replaces this activity with a fresh one so every figure is recomputed.
 */
package com.elmeno.app.gmfilemanager.analyse;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cunoraz.gifview.library.GifView;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.adapters.FragmentListAdapter;
import com.elmeno.app.gmfilemanager.core.callbacks.AnalysisListener;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.duplicate.DuplicateFileActivity;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.model.FileMetadata;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.app.gmfilemanager.utils.ui.BottomCropImage;
import com.elmeno.app.gmfilemanager.utils.ui.WrapContentPager;

import java.io.File;

public class AnalyseActivity extends BaseActivity implements AnalysisCallback, AnalysisListener {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tablayout) TabLayout tablayout;
    @BindView(R.id.viewPager) WrapContentPager viewPager;
    @BindView(R.id.activity_analyse) FrameLayout activityAnalyse;
    @BindView(R.id.bigFilesTitle) TextView bigFilesTitle;
    @BindView(R.id.bigFilesSize) TextView bigFilesSize;
    @BindView(R.id.repeatFilesTitle) TextView repeatFilesTitle;
    @BindView(R.id.repeatFilesSize) TextView repeatFilesSize;
    @BindView(R.id.openBigFiles) LinearLayout openBigFiles;
    @BindView(R.id.repeatFilesButton) LinearLayout repeatFilesButton;
    @BindView(R.id.buttonsLayout) LinearLayout buttonsLayout;
    @BindView(R.id.loadingView) FrameLayout loadingView;
    @BindView(R.id.trashCanTitle) TextView trashCanTitle;
    @BindView(R.id.trashCanSize) TextView trashCanSize;
    @BindView(R.id.trashCan) LinearLayout trashCan;
    @BindView(R.id.imageLoading) BottomCropImage imageLoading;
    @BindView(R.id.loadingGif) GifView loadingGif;
    @BindView(R.id.contentLayout) LinearLayout contentLayout;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    private StorageAnalysisContract presenter;
    /**
     * Set just before leaving for a detail screen and read in onResume; it is cleared before
     * finish so the relaunch happens only once.
     */
    private boolean pendingRelaunch;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyse);
        ButterKnife.bind(this);

        presenter = new StorageAnalysisPresenter(this, this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.media_analyse_tool);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        loadingGif.setGifResource(R.raw.analysis_memory_gm);
        // The scan runs off the main thread so the loading GIF keeps playing; nothing here waits
        // for it.
        new Thread(new Runnable() {
            @Override public void run() {
                presenter.scanDuplicates();
            }
        }).start();
    }

    private void fillRepeatFilesRow() {
        // A zero size is shown with " KB" appended to the formatted value, while a positive size
        // uses the formatted text alone.
        if (presenter.getDuplicateSize() > 0) {
            repeatFilesSize.setText(FormatUtils.formatSize(presenter.getDuplicateSize()));
        } else {
            repeatFilesSize.setText(String.format("%s KB", FormatUtils.formatSize(presenter.getDuplicateSize())));
        }
        // Appends the duplicate count in parentheses to whatever the title currently shows, e.g.
        // "Duplicates" with a count of 3 becomes "Duplicates (3)".
        repeatFilesTitle.setText(String.format("%s (%s)", repeatFilesTitle.getText(), presenter.getDuplicateCount()));
        repeatFilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The size is read again at click time, so the row opens the duplicates screen
                // only if duplicates exist at that moment.
                if (presenter.getDuplicateSize() > 0) {
                    GmFileManagerApplication.getInstance().trackEvent("Screen Event", "AnalyseOpenDuplicateFiles", "analiz ekranından tekrarlanan dosyalar açılıyor");
                    final Intent intent = new Intent(AnalyseActivity.this, DuplicateFileActivity.class);
                    pendingRelaunch = true;
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Fills the big-files row from the trash size and label, then refreshes
     * the trash row via onTrashEmptied().
     */
    private void fillBigFilesRow() {
        // Captured once, so the click handler below compares the value from when the row was
        // filled, not a later one.
        final long size = presenter.getTrashSize();
        if (size > 0) {
            bigFilesSize.setText(FormatUtils.formatSize(size));
        } else {
            bigFilesSize.setText(String.format("%s KB", FormatUtils.formatSize(size)));
        }
        // Appends presenter.getTrashLabel() to the current title text, in the same "title (label)"
        // form as the duplicates row.
        bigFilesTitle.setText(String.format("%s (%s)", bigFilesTitle.getText(), presenter.getTrashLabel()));
        openBigFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (size > 0) {

                    GmFileManagerApplication.getInstance().trackEvent("Screen Event", "AnalyseOpenBigFiles", "analiz ekranından büyük dosyalar açılıyor");
                    final Intent intent = new Intent(AnalyseActivity.this, ExplorerActivity.class);
                    intent.putExtra("category", "big_files");
                    pendingRelaunch = true;
                    startActivity(intent);
                }
            }
        });

        onTrashEmptied();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restart the analysis after coming back from a detail screen
        if (pendingRelaunch) {
            // Starting a new instance and finishing this one reruns onCreate and the whole scan,
            // instead of reusing the old figures.
            startActivity(new Intent(this, AnalyseActivity.class));
            pendingRelaunch = false;
            finish();
        }
    }

    private void setupTabs() {
        FileMetadata primary = presenter.getPrimaryDuplicates();
        tablayout.setSelectedTabIndicatorColor(ThemeUtils.getThemeColor(R.attr.colorPrimaryLight));
        // The indicator height is given in pixels, not dp.
        tablayout.setSelectedTabIndicatorHeight(10);

        final LocalDataSource dataSource = new LocalDataSource();
        FileMetadata secondary = null;
        // Root 0 fills the primary metadata and root 1 the secondary metadata; any further roots
        // are ignored, and with a single root no second tab is added.
        for (int i = 0; i < dataSource.getRoots().size(); i++) {
            if (i == 0) {
                final File file1 = new File(dataSource.getRoots().get(i).getPath());
                // The metadata fields are reused as byte counts: totalSize receives the free
                // space, and freeSize receives the total minus the free space and minus the sums
                // held in accessedTime, changedTime and createdTime. For example, a 64 GB volume
                // with 20 GB free and 10, 4 and 6 GB in createdTime, changedTime and accessedTime
                // gives freeSize = 64 - 20 - 6 - 4 - 10 = 24 GB.
                primary.setTotalSize(file1.getFreeSpace());
                primary.setFreeSize(file1.getTotalSpace() - file1.getFreeSpace()
                        - primary.getAccessedTime() - primary.getChangedTime() - primary.getCreatedTime());
                primary.setPath(file1.getPath());
                primary.setName(getString(R.string.internal_memory));

            } else if (i == 1) {
                // The secondary metadata is fetched only when a second root exists, so secondary
                // stays null on a single-storage device.
                secondary = presenter.getSecondaryDuplicates();
                final File file = new File(dataSource.getRoots().get(i).getPath());
                secondary.setTotalSize(file.getFreeSpace());
                secondary.setFreeSize(file.getTotalSpace() - file.getFreeSpace()
                        - secondary.getAccessedTime() - secondary.getChangedTime() - secondary.getCreatedTime());
                secondary.setPath(file.getPath());
                secondary.setName(getString(R.string.external_sd_card));

            }
        }

        final FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager());
        // Tabs and fragments are added in the same order, so each tab index matches its pager page
        // for the two listeners wired at the end.
        tablayout.addTab(tablayout.newTab().setIcon(R.drawable.local_disc_tab).setText(R.string.internal_memory));

        final LocalStorageFragment localStorageFragment = new LocalStorageFragment();
        GmFileManagerApplication.getInstance().trackEvent("Screen Event", "AnalyseInternalStorage", "dahili bellek ekrana basılıyor");

        Bundle bundle = new Bundle();
        // The bundle keys map the reused fields to the fragment's categories: createdTime becomes
        // images, changedTime musics, accessedTime videos, freeSize others and totalSize free.
        bundle.putLong("images", primary.getCreatedTime());
        bundle.putLong("musics", primary.getChangedTime());
        bundle.putLong("videos", primary.getAccessedTime());
        bundle.putLong("others", primary.getFreeSize());
        bundle.putLong("free", primary.getTotalSize());
        bundle.putString("path", primary.getPath());
        bundle.putString("name", primary.getName());
        localStorageFragment.setArguments(bundle);
        adapter.addFragment(localStorageFragment);
        if (secondary != null) {
            GmFileManagerApplication.getInstance().trackEvent("Screen Event", "AnalyseExternalStorage", "harici bellek ekrana basılıyor");

            tablayout.addTab(tablayout.newTab().setIcon(R.drawable.sd_card_tab).setText(R.string.external_sd_card));
            final LocalStorageFragment localStorageFragment2 = new LocalStorageFragment();
            bundle = new Bundle();
            bundle.putLong("images", secondary.getCreatedTime());
            bundle.putLong("musics", secondary.getChangedTime());
            bundle.putLong("videos", secondary.getAccessedTime());
            bundle.putLong("others", secondary.getFreeSize());
            bundle.putLong("free", secondary.getTotalSize());
            bundle.putString("path", secondary.getPath());
            bundle.putString("name", secondary.getName());
            localStorageFragment2.setArguments(bundle);
            adapter.addFragment(localStorageFragment2);
        }
        // Fades the loading overlay from opaque to transparent over 250 ms; only when the fade
        // ends is the overlay removed and the content shown.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingView, View.ALPHA, 1, 0);
        objectAnimator.setDuration(250);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(final Animator animation) {

            }

            @Override public void onAnimationEnd(final Animator animation) {
                loadingView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationCancel(final Animator animation) {

            }

            @Override public void onAnimationRepeat(final Animator animation) {

            }
        });
        objectAnimator.start();

        viewPager.setAdapter(adapter);
        // These two listeners keep tabs and pages in step: swiping a page selects its tab, and
        // tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public void refresh() {
        // The tabs and the big-files row are filled first, so storage figures appear while the
        // duplicate scan is still running; the duplicates row waits for that task.
        setupTabs();
        fillBigFilesRow();
        final DuplicateScanTask duplicateScanTask = new DuplicateScanTask();
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        duplicateScanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onTrashEmptied() {
        // Read again on each call, so the row reflects the trash size at that moment.
        final long size = presenter.getTrashFolderSize();
        if (size > 0) {
            trashCanSize.setText(FormatUtils.formatSize(size));
            trashCan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    new MaterialDialog.Builder(AnalyseActivity.this).title(R.string.empty_recycler_bin)
                            .content(R.string.sure_empty_recycler_bin)
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.delete_all)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override public void onClick(final MaterialDialog dialog, final DialogAction which) {
                                    // The toast reports the size captured when the row was filled,
                                    // not a size measured after emptying.
                                    presenter.emptyTrash();
                                    Toast.makeText(AnalyseActivity.this, FormatUtils.formatSize(size) + getString(R.string.trash_can_success), Toast.LENGTH_SHORT).show();
                                }
                            }).show();
                }
            });

        } else {
            trashCanSize.setText(String.format("%s KB", FormatUtils.formatSize(size)));
        }
        // Unlike the other rows, this title is rebuilt from the string resource each time, so
        // repeated calls do not stack count suffixes.
        trashCanTitle.setText(String.format("%s (%s)", getString(R.string.trash_can), presenter.getTrashFileCount()));
    }

    class DuplicateScanTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            GmFileManagerApplication.getInstance().trackEvent("Screen Event", "AnalyseDuplicateFiles", "Tekrarlanan dosyalar bulunuyor");
            // Runs on a pool thread: duplicates are refreshed and then persisted, in that order,
            // before any UI work.
            presenter.refreshDuplicates();
            presenter.persistDuplicates();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, which is why the view changes are made in
            // onScanComplete from here and not in doInBackground.
            onScanComplete(aVoid);
        }


        protected void onScanComplete(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            repeatFilesSize.setVisibility(View.VISIBLE);
            fillRepeatFilesRow();
        }
    }
}
