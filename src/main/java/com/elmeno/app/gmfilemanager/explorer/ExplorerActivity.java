package com.elmeno.app.gmfilemanager.explorer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.adapters.FileAdapter;
import com.elmeno.app.gmfilemanager.adapters.FileAdapterGrid;
import com.elmeno.app.gmfilemanager.adapters.FileAdapterStaggered;
import com.elmeno.app.gmfilemanager.adapters.FileAdapterStaggeredFolder;
import com.elmeno.app.gmfilemanager.core.AdapterMode;
import com.elmeno.app.gmfilemanager.core.CategoryNames;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.DataSourceType;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.PhotoViewer;
import com.elmeno.app.gmfilemanager.core.SortType;
import com.elmeno.app.gmfilemanager.core.callbacks.DialogItemListener;
import com.elmeno.app.gmfilemanager.datasources.BoxDataSource;
import com.elmeno.app.gmfilemanager.datasources.CloudDataSourceAdapter;
import com.elmeno.app.gmfilemanager.datasources.DropboxDataSource;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.FtpDataSource;
import com.elmeno.app.gmfilemanager.datasources.GoogleCloudDataSource;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.datasources.MegaCloudDataSource;
import com.elmeno.app.gmfilemanager.datasources.OneDriveDataSource;
import com.elmeno.app.gmfilemanager.datasources.UsbDataSource;
import com.elmeno.app.gmfilemanager.datasources.YandexDataSource;
import com.elmeno.app.gmfilemanager.datasources.ZipDataSource;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.TagDao;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.photoviewer.PhotoViewerActivity;
import com.elmeno.app.gmfilemanager.tag.TagActivity;
import com.elmeno.app.gmfilemanager.utils.AppPrefs;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.ThumbnailLoader;
import com.elmeno.app.gmfilemanager.utils.ui.BreadcrumbLayout;
import com.elmeno.app.gmfilemanager.utils.ui.EmptyRecyclerView;
import com.google.gson.Gson;
import com.lanlazo.sdk.transfer.activity.SendActivity;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The file browser. It shows what ExplorerPresenterImpl lists, in a list, grid or photo layout,
 * with a breadcrumb trail, and turns taps, menu items and the create-folder button into presenter
 * calls. The menu's file actions come from the presenter (ExplorerImpl's actions).
 *
 * Extras: path and type (a folder of the device), category (a category name), mediapath (files
 * to show as a list), datasource and cloudId (a cloud source and its account; ftpId, an int, for FTP).
 */
public class ExplorerActivity extends BaseActivity implements IExplorerView, DialogItemListener,
        BreadcrumbLayout.BreadcrumbListener {

    private static final int SD_CARD_REQUEST = 42;
    private static final int USB_REQUEST = 44;
    private static final int TAG_REQUEST = 45;
    private static final String CANCEL_COPY = "com.elmeno.app.gmfilemanager.tasks.local.cancel_copy";

    private Toolbar toolbar;
    private BreadcrumbLayout breadcrumbLayout;
    private EmptyRecyclerView recyclerView;
    private FloatingActionButton createFolderButton;
    private View rootView;

    private ExplorerPresenterImpl presenter;
    private IDataSource dataSource;
    private ThumbnailLoader thumbnailLoader;

    /**
     * The listing as the presenter gave it, and the same entries as the adapters show them, at the
     * same positions.
     */
    private List<FileItem> fileItems = new ArrayList<>();
    private List<com.elmeno.app.gmfilemanager.model.FileItem> viewItems = new ArrayList<>();

    private int mode;
    private int viewMode = AdapterMode.LIST_MODE;
    private boolean searching;
    private int foundCount;
    private String pendingFolderName;
    private boolean pendingPaste;
    /**
     * The position of the open archive's first crumb, or -1 outside an archive.
     */
    private int archiveCrumb = -1;
    private static final int ZIP = 8;
    /**
     * The item whose properties button was tapped last; the actions of that menu work on it.
     */
    private FileItem singleItem;
    private ProgressDialog progressDialog;
    private BroadcastReceiver progressReceiver;
    /** The operation the progress dialog was opened for (the presenter's types: 5 open, 6 share from the cloud). */
    private int operation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer);

        rootView = findViewById(R.id.explorerRoot);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        breadcrumbLayout = (BreadcrumbLayout) findViewById(R.id.explorerBreadCrumb);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.explorerRecycler);
        createFolderButton = (FloatingActionButton) findViewById(R.id.explorerCreateFolder);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView.setEmptyView(findViewById(R.id.explorerEmptyView));
        recyclerView.setLoadingView(findViewById(R.id.explorerLoadingView));
        breadcrumbLayout.setOnBreadcrumbSelectedListener(this);
        createFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askName(R.string.create_folder, "", new NameListener() {
                    @Override
                    public void onName(String name) {
                        presenter.createFolder(name);
                    }
                });
            }
        });

        thumbnailLoader = new ThumbnailLoader(this, viewItems);
        presenter = new ExplorerPresenterImpl(this);
        registerProgressReceiver();
        open(getIntent());
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        closeProgress();
        super.onDestroy();
    }

    /**
     * Picks the data source from the extras and opens the first listing.
     */
    private void open(Intent intent) {
        int type = intent.getIntExtra("datasource", intent.getIntExtra("type", LocalDataSource.INTERNAL));
        long cloudId = intent.getLongExtra("cloudId", intent.getIntExtra("ftpId", -1));
        if (type == DataSourceType.YANDEX_DRIVE) {
            // The cloud source this explorer's presenter speaks: Yandex Disk with the token of its
            // Cloud row; it lists the disk's root once signed in.
            YandexDataSource yandexDataSource = new YandexDataSource(cloudId);
            yandexDataSource.setPresenter(presenter);
            yandexDataSource.setToken(yandexDataSource.getToken());
            dataSource = yandexDataSource;
            presenter.changeDataSource(dataSource);
            setTitle(yandexDataSource.getProviderName());
            yandexDataSource.authentication();
            return;
        }
        CloudDataSource cloudSource = createCloudSource(type, cloudId);
        if (cloudSource != null) {
            // The other cloud sources, as the copy service builds them, through the explorer's
            // cloud source type; each reports its listings to the presenter.
            dataSource = new CloudDataSourceAdapter(cloudSource, presenter);
            presenter.changeDataSource(dataSource);
            setTitle(cloudSource.getProviderName());
            cloudSource.authentication();
            // Mega lists its root once logged in, OneDrive once signed in (the presenter's
            // refresh waits for it); the others start at their root now.
            if (type != 12) {
                presenter.refresh();
            }
            return;
        }
        if (type == 9) {
            // USB storage is read through the document tree the user grants once.
            if (Prefs.getString(AppPrefs.getUsbUriKey(), "").isEmpty()) {
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), USB_REQUEST);
            } else {
                openUsb();
            }
            return;
        }
        if (type != LocalDataSource.LOCAL && type != LocalDataSource.INTERNAL) {
            Toast.makeText(this, R.string.operation_not_support, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        LocalDataSource localDataSource = new LocalDataSource();
        localDataSource.setActivity(this);
        localDataSource.setPresenter(presenter);
        dataSource = localDataSource;
        presenter.changeDataSource(dataSource);

        String category = intent.getStringExtra("category");
        ArrayList<String> mediaPaths = intent.getStringArrayListExtra("mediapath");
        String path = intent.getStringExtra("path");
        if (category != null && !category.isEmpty()) {
            int labelId = getResources().getIdentifier(category, "string", getPackageName());
            String label = labelId != 0 ? getString(labelId) : category;
            setTitle(label);
            // The trash bin, the app manager and the favourites are no folders: their names stand
            // as the path (their top crumb's too), which the actions read.
            boolean named = CategoryNames.TRASH_BIN.equals(category) || CategoryNames.APP_MANAGER.equals(category)
                    || CategoryNames.FAVOURITES.equals(category);
            updateBreadCrumb(label, named ? category : "");
            presenter.openCategory(category, named ? category : "");
        } else if (mediaPaths != null && !mediaPaths.isEmpty()) {
            List<FileItem> media = new ArrayList<>();
            for (String mediaPath : mediaPaths) {
                File file = new File(mediaPath);
                if (file.exists()) {
                    FileItem item = new FileItem();
                    item.setName(file.getName());
                    item.setPath(file.getPath());
                    item.setSize(file.length());
                    item.setDate(new java.util.Date(file.lastModified()));
                    item.setDataSource(LocalDataSource.INTERNAL);
                    media.add(item);
                }
            }
            setTitle(getString(R.string.new_files));
            presenter.viewFiles(media, null);
        } else if (intent.getStringExtra("search") != null) {
            // The dashboard's search: the query is searched for over the storage.
            setTitle(getString(R.string.search));
            presenter.searchFiles(intent.getStringExtra("search"));
        } else {
            List<FileItem> roots = dataSource.getRoots();
            FileItem start = new FileItem();
            start.setDirectory(true);
            start.setDataSource(LocalDataSource.INTERNAL);
            if (path == null || path.isEmpty()) {
                if (roots.isEmpty()) {
                    return;
                }
                path = roots.get(0).getPath();
            }
            start.setPath(path);
            start.setName(new File(path).getName());
            // A volume root is named after the volume, like "Internal storage".
            for (FileItem root : roots) {
                if (root.getPath().equals(path)) {
                    start.setName(root.getName());
                }
            }
            setTitle(start.getName());
            presenter.openFile(start);
        }
    }

    /**
     * The cloud source of the type for the account cloudId (an Ftp row's id for FTP), its token,
     * listener and activity set; null for a type that is no such source.
     */
    private CloudDataSource createCloudSource(int type, long cloudId) {
        CloudDataSource source;
        switch (type) {
            case 2:
                source = new GoogleCloudDataSource(this);
                break;
            case 3:
                OneDriveDataSource oneDrive = new OneDriveDataSource();
                oneDrive.setActivity(this);
                oneDrive.setExplorer(presenter);
                source = oneDrive;
                break;
            case 5:
                DropboxDataSource dropbox = new DropboxDataSource();
                dropbox.setActivity(this);
                dropbox.setExplorer(presenter);
                source = dropbox;
                break;
            case 7:
                source = new FacebookDataSource();
                break;
            case 10:
                FtpDataSource ftp = new FtpDataSource((int) cloudId);
                ftp.setListener(presenter);
                source = ftp;
                break;
            case 11:
                BoxDataSource box = new BoxDataSource(this);
                box.setExplorer(presenter);
                source = box;
                break;
            case 12:
                MegaCloudDataSource mega = new MegaCloudDataSource();
                mega.setDaoSession(getDaoSession());
                mega.setExplorer(presenter);
                source = mega;
                break;
            default:
                return null;
        }
        Cloud cloud = getDaoSession().getCloudDao().load(cloudId);
        if (cloud != null) {
            source.setToken(cloud.getToken());
        }
        source.setCloudId(cloudId);
        if (source instanceof GoogleCloudDataSource) {
            ((GoogleCloudDataSource) source).setPresenter(presenter);
        } else if (source instanceof FacebookDataSource) {
            ((FacebookDataSource) source).attachListener(presenter);
        }
        return source;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_explorer, menu);
        presenter.openMenuActions(menu);
        if (CategoryNames.TRASH_BIN.equals(presenter.getCurrentPath())) {
            menu.add(R.string.empty_recycler_bin).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    emptyTrash();
                    return true;
                }
            });
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        menu.findItem(R.id.explorerShowHidden).setChecked(preferences.getBoolean("isHidden", false));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // SortUtils puts the largest and the newest first for SIZE_ASC and DATE_ASC.
            case R.id.explorerSortNameAsc:
                presenter.changeSortType(SortType.NAME_ASC);
                return true;
            case R.id.explorerSortNameDesc:
                presenter.changeSortType(SortType.NAME_DESC);
                return true;
            case R.id.explorerSortLargest:
                presenter.changeSortType(SortType.SIZE_ASC);
                return true;
            case R.id.explorerSortSmallest:
                presenter.changeSortType(SortType.SIZE_DESC);
                return true;
            case R.id.explorerSortNewest:
                presenter.changeSortType(SortType.DATE_ASC);
                return true;
            case R.id.explorerSortOldest:
                presenter.changeSortType(SortType.DATE_DESC);
                return true;
            case R.id.explorerViewList:
                changeViewMode(AdapterMode.LIST_MODE);
                return true;
            case R.id.explorerViewGrid:
                changeViewMode(AdapterMode.GRID_MODE);
                return true;
            case R.id.explorerViewPhoto:
                changeViewMode(AdapterMode.PHOTO_MODE);
                return true;
            case R.id.explorerShowHidden:
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                preferences.edit().putBoolean("isHidden", !item.isChecked()).apply();
                item.setChecked(!item.isChecked());
                presenter.refresh();
                return true;
            default:
                return presenter.menuClicked(item);
        }
    }

    /**
     * Deletes every file in the trash for good, once confirmed.
     */
    private void emptyTrash() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.empty_recycler_bin)
                .setMessage(R.string.sure_empty_recycler_bin)
                .setPositiveButton(R.string.delete_all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteAll();
                        presenter.refresh();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void changeViewMode(int viewMode) {
        this.viewMode = viewMode;
        showItems();
    }

    /**
     * While a search still reports hits, back waits for its results.
     */
    @Override
    public void onBackPressed() {
        if (searching) {
            return;
        }
        if (!presenter.backPressed()) {
            if (presenter.getExplorerMode() == 2) {
                presenter.setMode(0);
                backDir();
            } else if (archiveCrumb > 0) {
                // The archive's root has no path of its own: back goes to the archive's folder.
                backDir();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void getFileList(List<FileItem> fileItemList, int position) {
        fileItems = fileItemList;
        singleItem = null;
        viewItems.clear();
        for (FileItem item : fileItems) {
            viewItems.add(toViewItem(item));
        }
        showItems();
    }

    /**
     * The adapters keep the full path in name and the display name in path.
     */
    private com.elmeno.app.gmfilemanager.model.FileItem toViewItem(FileItem item) {
        com.elmeno.app.gmfilemanager.model.FileItem viewItem = CloudDataSourceAdapter.toSourceItem(item);
        // The adapters show a file's tags when this flag (hasTags) is set.
        viewItem.setFavorite(getDaoSession().getTagDao().queryBuilder()
                .where(TagDao.Properties.FilePath.eq(item.getPath())).count() > 0);
        return viewItem;
    }

    /**
     * Builds the adapter of the current view mode over viewItems; mode 1 lets taps select.
     */
    private void showItems() {
        int adapterMode = mode == 1 ? 1 : 0;
        boolean showTags = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isTagVisible", true);
        switch (viewMode) {
            case AdapterMode.GRID_MODE:
                recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
                recyclerView.setAdapter(new FileAdapterGrid(viewItems, this, adapterMode, null, getDaoSession(),
                        showTags, thumbnailLoader, this));
                break;
            case AdapterMode.PHOTO_MODE:
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL));
                if (isFolderListing()) {
                    recyclerView.setAdapter(new FileAdapterStaggeredFolder(this, viewItems, adapterMode, thumbnailLoader, this));
                } else {
                    recyclerView.setAdapter(new FileAdapterStaggered(this, viewItems, adapterMode, getDaoSession(),
                            showTags, thumbnailLoader, this));
                }
                break;
            default:
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                FileAdapter adapter = new FileAdapter(this, viewItems, null, showTags, adapterMode);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
                break;
        }
    }

    /**
     * Three columns, four on extra large screens, as the photo adapters size their cards.
     */
    private int getSpanCount() {
        int size = getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE ? 4 : 3;
    }

    private boolean isFolderListing() {
        for (com.elmeno.app.gmfilemanager.model.FileItem item : viewItems) {
            if (!item.isDirectory()) {
                return false;
            }
        }
        return !viewItems.isEmpty();
    }

    @Override
    public void initializeInnerRecyclerView(FileAdapterStaggered fileAdapterStaggered, int itemCount) {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(fileAdapterStaggered);
    }

    @Override
    public void initViews() {
        createFolderButton.setVisibility(presenter.getFabVisibility() ? View.VISIBLE : View.GONE);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void updateMod(int mode, int columnCount) {
        this.mode = mode;
        presenter.setMode(mode);
        if (mode != 1) {
            for (com.elmeno.app.gmfilemanager.model.FileItem item : viewItems) {
                item.setReadable(false);
            }
            presenter.selectedListChange(new ArrayList<FileItem>());
        }
        showItems();
        initViews();
    }

    @Override
    public void onItemClick2(View view, int position) {
        // An app of the app manager is no folder: a tap offers its actions, as its menu button does.
        if (fileItems.get(position).getPackageName() != null) {
            onItemDrag(view, position);
            return;
        }
        presenter.setCurrentPosition(position);
        presenter.openFile(fileItems.get(position));
    }

    @Override
    public void onItemLongClick(View view, int position) {
        presenter.changeMode(position);
    }

    /**
     * The properties button of a row: that item alone is selected and the actions for one item
     * are offered.
     */
    @Override
    public void onItemDrag(View view, int position) {
        List<FileItem> selection = new ArrayList<>();
        selection.add(fileItems.get(position));
        presenter.selectedListChange(selection);
        PopupMenu popupMenu = new PopupMenu(this, view);
        presenter.openSingleMenu(popupMenu.getMenu());
        singleItem = fileItems.get(position);
        popupMenu.show();
    }

    @Override
    public void onListChanged(List<com.elmeno.app.gmfilemanager.model.FileItem> list) {
        onSelectionChanged(list);
    }

    @Override
    public void onItemSelected(int position) {
        onSelectionChanged(viewItems);
    }

    /**
     * The adapters report their selection here; the rows' readable flags are the selection.
     */
    public void onSelectionChanged(List<com.elmeno.app.gmfilemanager.model.FileItem> selection) {
        singleItem = null;
        presenter.selectedListChange(getSelectedItems());
        supportInvalidateOptionsMenu();
    }

    private List<FileItem> getSelectedItems() {
        List<FileItem> selected = new ArrayList<>();
        if (singleItem != null) {
            selected.add(singleItem);
            return selected;
        }
        for (int i = 0; i < viewItems.size(); i++) {
            if (viewItems.get(i).isReadable()) {
                selected.add(fileItems.get(i));
            }
        }
        return selected;
    }

    private FileItem getSelectedItem() {
        List<FileItem> selected = getSelectedItems();
        return selected.isEmpty() ? null : selected.get(0);
    }

    @Override
    public void updateBreadCrumb(String currentPath, String path) {
        // A search's crumb takes the place of the first results crumb and of the crumbs after it,
        // as the presenter keeps one search's hits.
        if (getString(R.string.search_result_path).equals(path)) {
            for (int i = 0; i < breadcrumbLayout.getCrumbCount(); i++) {
                if (path.equals(breadcrumbLayout.getCrumbAt(i).getPath())) {
                    breadcrumbLayout.dropCrumbsAfter(i - 1);
                }
            }
        }
        int selected = breadcrumbLayout.getSelectedCrumbPosition();
        if (breadcrumbLayout.getCrumbCount() > 0 && selected >= 0
                && TextUtils.equals(path, breadcrumbLayout.getCrumbAt(selected).getPath())) {
            return;
        }
        breadcrumbLayout.addCrumb(breadcrumbLayout.newCrumb().setText(currentPath).setTag(currentPath).setPath(path));
    }

    @Override
    public void changeBreadcrumbTitleWithResult(String currentPath, int type) {
        updateBreadCrumb(getString(R.string.search_result_title, currentPath, type), presenter.getCurrentPath());
    }

    @Override
    public void backDir() {
        int selected = breadcrumbLayout.getSelectedCrumbPosition();
        if (selected > 0) {
            breadcrumbLayout.selectCrumb(breadcrumbLayout.getCrumbAt(selected - 1));
        } else {
            finish();
        }
    }

    @Override
    public void onCrumbChanged(BreadcrumbLayout.BreadcrumbItem breadcrumbItem) {

    }

    @Override
    public void onCrumbSelected(BreadcrumbLayout.BreadcrumbItem breadcrumbItem) {
        openCrumb(breadcrumbItem);
    }

    @Override
    public void onCrumbReselected(BreadcrumbLayout.BreadcrumbItem breadcrumbItem) {
        openCrumb(breadcrumbItem);
    }

    private void openCrumb(BreadcrumbLayout.BreadcrumbItem breadcrumbItem) {
        // A crumb before the archive's own leaves the archive.
        if (archiveCrumb >= 0 && breadcrumbLayout.getSelectedCrumbPosition() < archiveCrumb) {
            archiveCrumb = -1;
            presenter.changeDataSource(dataSource);
        }
        FileItem item = new FileItem();
        item.setPath(breadcrumbItem.getPath());
        item.setName(String.valueOf(breadcrumbItem.getTag()));
        item.setDirectory(true);
        item.setDataSource(dataSource.getDataSourceType());
        if (presenter.getExplorerMode() == 2) {
            presenter.setMode(0);
        }
        presenter.openFile(item);
    }

    @Override
    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void showFile(File file) {
        String extension = FileUtils.getFileExtension(file.getName());
        if (archiveCrumb < 0 && ("zip".equals(extension) || "rar".equals(extension))) {
            openArchive(file);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            openWith(file);
        }
    }

    /**
     * An archive is browsed as a folder: the presenter lists it through the archive source, and
     * the crumbs from here on are inside it.
     */
    private void openArchive(File file) {
        archiveCrumb = breadcrumbLayout.getCrumbCount();
        presenter.changeDataSource(new ZipDataSource());
        FileItem item = new FileItem();
        item.setPath(file.getPath());
        item.setName(file.getName());
        item.setSize(file.length());
        item.setDataSource(ZIP);
        presenter.openFile(item);
    }

    private void openWith(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "*/*");
        startActivity(Intent.createChooser(intent, getString(R.string.open_with_action)));
    }

    private String getMimeType(File file) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                FileUtils.getFileExtension(file.getName()));
        return mimeType == null ? "*/*" : mimeType;
    }

    @Override
    public void openWith() {
        FileItem item = getSelectedItem();
        if (item != null) {
            openWith(new File(item.getPath()));
        }
    }

    @Override
    public void showLocalImage(String impagePath) {
        Intent intent = new Intent(this, PhotoViewerActivity.class);
        intent.setAction(PhotoViewer.ACTION.LOCAL_ACTION);
        intent.putExtra("path", impagePath);
        startActivity(intent);
    }

    @Override
    public void showCategoryImage(String type, String name, String parent) {
        Intent intent = new Intent(this, PhotoViewerActivity.class);
        intent.setAction(PhotoViewer.ACTION.GALLERY_ACTION);
        intent.putExtra("path", type);
        intent.putExtra("category", name);
        intent.putExtra("parent", parent);
        startActivity(intent);
    }

    @Override
    public void showSearchImages(List<FileItem> searchData, String fileType) {
        String[] paths = new String[searchData.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = searchData.get(i).getPath();
        }
        Intent intent = new Intent(this, PhotoViewerActivity.class);
        intent.setAction(PhotoViewer.ACTION.SEARCH_ACTION);
        intent.putExtra("searchPaths", paths);
        intent.putExtra("path", fileType);
        startActivity(intent);
    }

    @Override
    public void openZipImage(File file) {
        showLocalImage(file.getPath());
    }

    @Override
    public void openCloudImage(FileItem imageFileItem, File folder) {
        Intent intent = new Intent(this, PhotoViewerActivity.class);
        intent.setAction(PhotoViewer.ACTION.CLOUD_IMAGE_ACTION);
        intent.putExtra("path", folder.getPath());
        intent.putExtra("cloudFile", new Gson().toJson(toViewItem(imageFileItem)));
        startActivity(intent);
    }

    @Override
    public void openShareActivity(ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    @Override
    public void startSearch() {
        askName(R.string.search, "", new NameListener() {
            @Override
            public void onName(String name) {
                foundCount = 0;
                presenter.searchFiles(name);
            }
        });
    }

    @Override
    public void searchItemFound(FileItem fileItem) {
        foundCount++;
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.search_found, foundCount));
        }
    }

    @Override
    public void setSearchFlag(boolean flag) {
        searching = flag;
    }

    @Override
    public void openSearchProgress() {
        searching = true;
        showProgress(getString(R.string.search), false, 0);
    }

    @Override
    public void closeSearchProgress() {
        searching = false;
        closeProgress();
    }

    private void showProgress(String message, boolean horizontal, int max) {
        closeProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        if (horizontal) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(max);
        }
        progressDialog.show();
    }

    /**
     * A cloud search opens and closes it from the background.
     */
    @Override
    public void openProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(getString(R.string.please_wait), false, 0);
            }
        });
    }

    @Override
    public void closeProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    @Override
    public void updateProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void publishProgress(int values) {
        updateProgress(values);
    }

    /**
     * The dialog counts in percent of totalSize.
     */
    @Override
    public void openDoubleProgress(int actionNumber, long totalSize, String message, int count) {
        operation = count;
        showProgress(getString(operationTitle(count)) + "\n" + message, true, 100);
    }

    private int operationTitle(int operationType) {
        switch (operationType) {
            case 2:
                return R.string.deleting_files;
            case 3:
                return R.string.zip_file;
            case 4:
                return R.string.unzipping_files;
            default:
                return R.string.copying;
        }
    }

    /**
     * Archive reads report from their background thread; the dialog is updated on the main one.
     */
    @Override
    public void doubleProgressDialogUpdate(final long size, final long totalSize, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    if (totalSize > 0) {
                        progressDialog.setProgress((int) (size * 100 / totalSize));
                    }
                    if (message != null) {
                        progressDialog.setMessage(message);
                    }
                }
            }
        });
    }

    @Override
    public void closeDoubleProggress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgress();
            }
        });
    }

    @Override
    public void openDeleteProgress(int actionNumber, String message, long size) {
        showProgress(getString(R.string.deleting_files) + "\n" + message, true, actionNumber);
    }

    /**
     * The copy, delete and zip services report on these local broadcasts: type 0 an item count, 1
     * bytes done of a total, 2 the end, -1 an error.
     */
    private void registerProgressReceiver() {
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A cancelled service ends without a last report.
                if (CANCEL_COPY.equals(intent.getAction())) {
                    closeProgress();
                    presenter.refresh();
                    return;
                }
                switch (intent.getIntExtra("type", 0)) {
                    case 0:
                        updateProgress(intent.getIntExtra("progress", 0));
                        break;
                    case 1:
                        doubleProgressDialogUpdate(intent.getLongExtra("current_progress", 0),
                                intent.getLongExtra("max_progress", 0), intent.getStringExtra("current_path"));
                        break;
                    case 2:
                        closeProgress();
                        // A cloud file downloaded to be opened or shared is opened or shared now.
                        ArrayList<String> ready = intent.getStringArrayListExtra("uri_path");
                        if (operation == 5 && ready != null && !ready.isEmpty()) {
                            showFile(new File(ready.get(0)));
                        } else if (operation == 6 && ready != null && !ready.isEmpty()) {
                            ArrayList<Uri> uris = new ArrayList<>();
                            for (String path : ready) {
                                uris.add(Uri.fromFile(new File(path)));
                            }
                            openShareActivity(uris);
                        } else {
                            presenter.refresh();
                        }
                        // An operation acts on its own end report once.
                        operation = -1;
                        break;
                    case -1:
                        closeProgress();
                        makeSnackbar(intent.getStringExtra("exception"));
                        presenter.refresh();
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elmeno.app.gmfilemanager.tasks.local.copy_progress");
        filter.addAction("com.elmeno.app.gmfilemanager.tasks.local.DELETE_PROGRESS");
        filter.addAction("com.elmeno.app.gmfilemanager.tasks.local.zip_progress");
        filter.addAction(CANCEL_COPY);
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, filter);
    }

    @Override
    public void makeSnackbar(String mesage) {
        if (mesage != null) {
            Snackbar.make(rootView, mesage, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void requestSdCardPermission(String sdCardPath) {
        pendingFolderName = sdCardPath;
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), SD_CARD_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SD_CARD_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Prefs.putString("URI", data.getData().toString());
            if (pendingFolderName != null && !pendingFolderName.isEmpty()) {
                presenter.createFolder(pendingFolderName);
            }
            if (pendingPaste) {
                presenter.pasteFiles(false, false);
            }
            pendingFolderName = null;
            pendingPaste = false;
        } else if (requestCode == USB_REQUEST) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                getContentResolver().takePersistableUriPermission(data.getData(),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Prefs.putString(AppPrefs.getUsbUriKey(), data.getData().toString());
                openUsb();
            } else {
                finish();
            }
        } else if (requestCode == TAG_REQUEST) {
            // The rows show the tags the file has now.
            presenter.refresh();
        }
    }

    /**
     * Lists the root of the granted USB tree.
     */
    private void openUsb() {
        UsbDataSource usbDataSource = new UsbDataSource(presenter);
        dataSource = usbDataSource;
        presenter.changeDataSource(dataSource);
        setTitle(usbDataSource.getProviderName());
        presenter.refresh();
    }

    @Override
    public void openFileActions(List<IAction> actions) {
        PopupMenu popupMenu = new PopupMenu(this, toolbar);
        for (final IAction action : actions) {
            popupMenu.getMenu().add(0, action.getOrder(), 0, action.getText())
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            action.execute(ExplorerActivity.this);
                            return true;
                        }
                    });
        }
        popupMenu.show();
    }

    @Override
    public void delete(boolean move) {
        presenter.deleteFiles(getSelectedItems(), move);
        presenter.changeMode(-3);
    }

    @Override
    public void rename() {
        final FileItem item = getSelectedItem();
        if (item != null) {
            askName(R.string.rename, item.getName(), new NameListener() {
                @Override
                public void onName(String name) {
                    presenter.rename(item, name);
                    presenter.changeMode(-3);
                    presenter.refresh();
                }
            });
        }
    }

    @Override
    public void copy() {
        presenter.copyFiles(getSelectedItems());
    }

    @Override
    public void move() {
        presenter.moveFiles(getSelectedItems());
    }

    @Override
    public void paste() {
        presenter.pasteFiles(false, false);
        // What the clipboard still holds waits for the card's grant, which pastes it.
        pendingPaste = getDaoSession().getCopyFileDao().count() > 0;
        presenter.changeMode(-3);
    }

    @Override
    public void cancelCopy() {
        presenter.cleandCopy();
        presenter.changeMode(-3);
    }

    @Override
    public void share() {
        presenter.share(getSelectedItems());
    }

    @Override
    public void zip() {
        final List<FileItem> selected = getSelectedItems();
        if (!selected.isEmpty()) {
            askName(R.string.zip, selected.get(0).getName(), new NameListener() {
                @Override
                public void onName(String name) {
                    presenter.zipFiles(selected, name);
                    presenter.changeMode(-3);
                }
            });
        }
    }

    @Override
    public void unzip() {
        presenter.unZipFiles(getSelectedItems(), false);
        presenter.changeMode(-3);
    }

    @Override
    public void favorite() {
        presenter.favoriteFiles(getSelectedItems());
    }

    @Override
    public void unFavorite() {
        presenter.unFavoriteFiles(getSelectedItems());
    }

    @Override
    public void hide() {
        for (FileItem item : getSelectedItems()) {
            presenter.hideFiles(item);
        }
        presenter.changeMode(-3);
        presenter.refresh();
    }

    @Override
    public void unHide() {
        for (FileItem item : getSelectedItems()) {
            presenter.unHideFiles(item);
        }
        presenter.changeMode(-3);
        presenter.refresh();
    }

    @Override
    public void undoTrash() {
        presenter.undoTrash(getSelectedItems());
        presenter.changeMode(-3);
        presenter.refresh();
    }

    @Override
    public void shortcut() {
        FileItem item = getSelectedItem();
        if (item != null) {
            presenter.createShortcut(item);
        }
    }

    @Override
    public void information(FileItem fileItem) {
        FileItem item = fileItem != null ? fileItem : getSelectedItem();
        if (item == null) {
            return;
        }
        String size = item.isDirectory()
                ? item.getSize() + " " + getString(R.string.item)
                : FormatUtils.formatSize(item.getSize());
        String message = getString(R.string.info_path, item.getPath()) + "\n"
                + getString(R.string.info_size, size) + "\n"
                + getString(R.string.info_date, item.getDate() == null ? "" : FormatUtils.formatDate(item.getDate()));
        new AlertDialog.Builder(this)
                .setTitle(item.getName())
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void makeRingtone() {
        setAsSound(RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    public void makeAlarmSound() {
        setAsSound(RingtoneManager.TYPE_ALARM);
    }

    @Override
    public void makeNotificationSound() {
        setAsSound(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * The sound settings take a media store Uri (a file Uri is ignored from Android 10 on): the file
     * is entered in the audio table, flagged for its use, and the new row's Uri is set.
     */
    private void setAsSound(int type) {
        FileItem item = getSelectedItem();
        if (item != null) {
            try {
                File file = new File(item.getPath());
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getPath());
                values.put(MediaStore.MediaColumns.TITLE, item.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(file));
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
                values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
                values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
                Uri uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getPath()), values);
                if (uri == null) {
                    makeSnackbar(getString(R.string.operation_not_support));
                    return;
                }
                RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            } catch (Exception e) {
                makeSnackbar(getString(R.string.operation_not_support));
            }
        }
    }

    @Override
    public void exit() {
        presenter.exit();
        finish();
    }

    @Override
    public void backupApp() {
        presenter.copyBackUpApp(getSelectedItems());
    }

    @Override
    public void openApp() {
        FileItem item = getSelectedItem();
        if (item != null && item.getPackageName() != null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(item.getPackageName());
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void uninstallApp() {
        FileItem item = getSelectedItem();
        if (item != null && item.getPackageName() != null) {
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.getPackageName())));
        }
    }

    @Override
    public void openAppPlayStore() {
        FileItem item = getSelectedItem();
        if (item != null && item.getPackageName() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.getPackageName())));
        }
    }

    @Override
    public void shareApp() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileItem item : getSelectedItems()) {
            if (item.getApkPath() != null) {
                uris.add(Uri.fromFile(new File(item.getApkPath())));
            }
        }
        if (!uris.isEmpty()) {
            openShareActivity(uris);
        }
    }

    @Override
    public void tagSelected() {
        FileItem item = getSelectedItem();
        if (item != null) {
            Intent intent = new Intent(this, TagActivity.class);
            intent.putExtra("filePath", item.getPath());
            startActivityForResult(intent, TAG_REQUEST);
        }
    }

    @Override
    public void sendAnywhere() {
        List<FileItem> selected = getSelectedItems();
        File[] files = new File[selected.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(selected.get(i).getPath());
        }
        // The transfer SDK's send screen.
        Intent intent = new Intent(this, SendActivity.class);
        intent.putExtra("file", files);
        startActivity(intent);
    }

    private interface NameListener {
        void onName(String name);
    }

    private void askName(int titleRes, String text, final NameListener listener) {
        View view = getLayoutInflater().inflate(R.layout.dialog_explorer_name, null);
        final EditText editText = (EditText) view.findViewById(R.id.explorerNameInput);
        editText.setText(text);
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        if (!name.isEmpty()) {
                            listener.onName(name);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
