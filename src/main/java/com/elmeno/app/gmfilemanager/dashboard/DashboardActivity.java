package com.elmeno.app.gmfilemanager.dashboard;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.adapters.CategoryAdapter;
import com.elmeno.app.gmfilemanager.adapters.DataSourceAdapter;
import com.elmeno.app.gmfilemanager.analyse.AnalyseActivity;
import com.elmeno.app.gmfilemanager.cloudlist.CloudListActivity;
import com.elmeno.app.gmfilemanager.core.callbacks.ItemClickListener2;
import com.elmeno.app.gmfilemanager.core.services.MediaTrackerService;
import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.newcategory.NewCategoryActivity;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.utils.ui.ItemTouchCallback;

import java.util.List;

import javax.inject.Inject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Main screen: the active categories with their file counts, the storage volumes and the cloud
 * accounts. A tap on a category, a volume or an account opens it in the explorer; the buttons open
 * the category editor, the storage analysis and the cloud list.
 */
public class DashboardActivity extends BaseActivity implements DashboardView {

    /**
     * Action NewCategoryActivity sends when it returns here after the categories changed.
     */
    private static final String UPDATE_ACTION = "com.elmeno.app.gmfilemanager.dashboard.UPDATE_ACTION";
    private static final int CATEGORY_COLUMNS = 3;
    private static final int STORAGE_PERMISSION = 1004;

    RecyclerView categoryRecyclerView;
    SearchView searchView;
    Toolbar toolbar;
    Button addNewCategoryButton;
    Button analyseButton;
    RecyclerView dataSourceRecyclerView;
    DrawerLayout activityDashboardDrawer;
    TextView showMoreTextView;
    FrameLayout showMoreLayout;
    RelativeLayout addCloudButton;
    ImageView arrowImageView;
    LinearLayout categoryLinearLayout;
    RelativeLayout cloudLayout;
    LinearLayout showMoreInnerLayout;
    NestedScrollView nestedScrollView;
    CardView cardView;
    RelativeLayout adLayout;
    TextView txtMemoryStatus;
    TextView txtQuickCatoggories;
    RelativeLayout memoryStatusLayout;

    @Inject
    SharedPreferences sharedPreferences;

    private DashboardPresenter presenter;
    private CategoryAdapter categoryAdapter;
    private DataSourceAdapter dataSourceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        setupDrawer(toolbar, activityDashboardDrawer, null);

        categoryAdapter = new CategoryAdapter(this);
        categoryAdapter.setListener(new ItemClickListener2() {
            @Override
            public void onViewAction(int position, View view) {
                openCategory(categoryAdapter.getCategoryName(position));
            }
        });
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(this, CATEGORY_COLUMNS));
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.setAdapter(categoryAdapter);
        // Dragging a category moves it; the adapter saves the new order and active flags.
        new ItemTouchHelper(new ItemTouchCallback(categoryAdapter)).attachToRecyclerView(categoryRecyclerView);

        dataSourceAdapter = new DataSourceAdapter(this);
        dataSourceAdapter.setListener(new ItemClickListener2() {
            @Override
            public void onViewAction(int position, View view) {
                openStorageItem(dataSourceAdapter.getItem(position));
            }
        });
        dataSourceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dataSourceRecyclerView.setNestedScrollingEnabled(false);

        addNewCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, NewCategoryActivity.class));
            }
        });
        analyseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, AnalyseActivity.class));
            }
        });
        addCloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, CloudListActivity.class));
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The explorer's own search runs the query over the device's storage.
                Intent intent = new Intent(DashboardActivity.this, ExplorerActivity.class);
                intent.putExtra("search", query);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        showMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter answers with the inactive categories through showCategories.
                presenter.reorderCategories();
            }
        });

        presenter = new DashboardPresenterImpl(this);
        // Answers through onCategoriesInitialized, which loads the active categories.
        presenter.initializeCategories();
        presenter.loadStorageItems();

        // A pinned category shortcut starts this screen with the category's name.
        String category = getIntent().getStringExtra("category");
        if (category != null) {
            openCategory(category);
        }

        if (getIntent().getBooleanExtra("isFrequentUser", false)) {
            showRatingDialog();
        }
        startMediaTracker();
    }

    /**
     * Back from another screen, the categories are bound again, which counts them again, and the
     * drawer lists the accounts and FTP servers added or removed there.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.loadCategories();
        fillSavedSources(findViewById(R.id.navDrawer));
    }

    /**
     * The new-media watcher reads the media store, which needs the storage permission: it is asked
     * for at start, and the watcher starts once it is granted.
     */
    @AfterPermissionGranted(STORAGE_PERMISSION)
    private void startMediaTracker() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startService(new Intent(this, MediaTrackerService.class));
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.storage_permission_rationale), STORAGE_PERMISSION, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (UPDATE_ACTION.equals(intent.getAction())) {
            presenter.initializeCategories();
        }
    }

    @Override
    public void showCategories(List<Category> list) {
        categoryAdapter.addCategories(list);
        categoryAdapter.notifyDataSetChanged();
        hideShowMore();
    }

    @Override
    public void showActiveCategories(List<Category> list) {
        categoryAdapter.setCategories(list);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showStorageItems(List<TransferRecord> list) {
        dataSourceAdapter.setDataSources(list);
        dataSourceRecyclerView.setAdapter(dataSourceAdapter);
        // The first record is the device's main storage.
        if (!list.isEmpty() && list.get(0).getTotalBytes() > 0) {
            TransferRecord storage = list.get(0);
            int percentage = (int) (storage.getDownloadedBytes() * 100 / storage.getTotalBytes());
            txtMemoryStatus.setText(getString(R.string.used_storage, percentage));
            memoryStatusLayout.setVisibility(View.VISIBLE);
        } else {
            memoryStatusLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCategoriesInitialized() {
        presenter.loadCategories();
    }

    @Override
    public void hideShowMore() {
        showMoreLayout.setVisibility(View.GONE);
    }

    @Override
    public void showShowMore() {
        showMoreLayout.setVisibility(View.VISIBLE);
    }

    private void openCategory(String categoryName) {
        Intent intent = new Intent(this, ExplorerActivity.class);
        intent.putExtra("category", categoryName);
        startActivity(intent);
    }

    /**
     * Cloud records carry their cloud id in the progress field and their data source in the status
     * field; storage records have no cloud id and carry the volume's path as file name.
     */
    private void openStorageItem(TransferRecord record) {
        Intent intent = new Intent(this, ExplorerActivity.class);
        if (record.getProgress() > 0) {
            intent.putExtra("datasource", record.getStatus());
            intent.putExtra("cloudId", (long) record.getProgress());
        } else {
            intent.putExtra("path", record.getFileName());
            intent.putExtra("type", record.getStatus());
        }
        startActivity(intent);
    }

    /**
     * Asks a frequent user to rate the app: four stars or more lead to the store page, fewer are
     * thanked; the presenter stores the answer so the prompt is not shown again.
     */
    private void showRatingDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_rate, null);
        dialogBuilder.setView(dialogView);

        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
        final AlertDialog dialog = dialogBuilder.create();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int rated = (int) ratingBar.getRating();
                dialog.dismiss();
                if (rated >= 4) {
                    presenter.saveUserRating(true, rated);
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else {
                    presenter.saveUserRating(false, rated);
                    Toast.makeText(DashboardActivity.this, getString(R.string.rated_bad), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
