/*
 * Presents a file explorer over one swappable data source: openFile routes each tapped item to a
 * category listing, the search results, a cloud listing or download, an archive, or a background
 * local listing whose result either lists a folder or picks a viewer. Copy, move, trash and backup
 * run in two steps: items are first queued as CopyFile rows, then pasteFiles drains that queue
 * into one CopyService intent. Favorite, hidden, trash and most-used rows live in the same DAO
 * session. changeDataSource must run before any method that reads dataSource. Data sources report
 * back through the ExplorerView methods at the end.
 */
package com.elmeno.app.gmfilemanager.explorer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.core.ICloudDataSource;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.IExplorer;
import com.elmeno.app.gmfilemanager.core.Location;
import com.elmeno.app.gmfilemanager.core.impl.ExplorerImpl;
import com.elmeno.app.gmfilemanager.core.listeners.ExplorerEventListener;
import com.elmeno.app.gmfilemanager.dashboard.interactor.FileOperationsInteractorImpl;
import com.elmeno.app.gmfilemanager.dashboard.interactor.IFileOperationsInteractor;
import com.elmeno.app.gmfilemanager.datasources.CloudDataSourceAdapter;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.GoogleCloudDataSource;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.datasources.YandexDataSource;
import com.elmeno.app.gmfilemanager.datasources.ZipDataSource;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfoDao;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.db.CopyFileDao;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Favorite;
import com.elmeno.app.gmfilemanager.db.FavoriteDao;
import com.elmeno.app.gmfilemanager.db.HiddenFile;
import com.elmeno.app.gmfilemanager.db.HiddenFileDao;
import com.elmeno.app.gmfilemanager.db.MostUsedFile;
import com.elmeno.app.gmfilemanager.db.Trash;
import com.elmeno.app.gmfilemanager.db.TrashDao;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.models.FileOpenResult;
import com.elmeno.app.gmfilemanager.tasks.CopyService;
import com.elmeno.app.gmfilemanager.tasks.local.DeleteLocalTask;
import com.elmeno.app.gmfilemanager.tasks.local.UnZipLocalTask;
import com.elmeno.app.gmfilemanager.tasks.local.ZipLocalTask;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.NetworkUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.MimeUtils;
import com.github.junrar.Archive;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * One instance serves both sides: the view drives it through IExplorerPresenter, and data sources
 * call it back as an ExplorerView, mostly to show a listing or a progress dialog.
 */
public class ExplorerPresenterImpl implements IExplorerPresenter, ExplorerView {

    /**
     * Filled by the app component's inject call at the end of the constructor, so nothing earlier
     * in the constructor can use it.
     */
    @Inject
    DaoSession daoSession;
    /**
     * The source every operation works on. It is null until changeDataSource runs, and most
     * methods dereference it without a check.
     */
    private IDataSource dataSource;
    /**
     * The archive reader kept between openZipFile calls. Null means no archive is open yet. The
     * first archive tap creates it, and changeDataSource drops it.
     */
    private ZipDataSource zipDataSource;
    private IExplorer explorer;
    private IFileOperationsInteractor fileOperationsInteractor;
    private IExplorerView view;
    /**
     * Passed unchanged to every getFileList call so the view can restore its scroll position.
     */
    private int currentPosition;
    /**
     * Kept in step with the explorer through setMode. changeMode toggles between 0 and 1,
     * searchFiles sets 2, and backPressed, GetFilesLocal and getCorrectMode branch on the value.
     */
    private Integer mode;
    /**
     * An empty string means no category is open. Many methods call isEmpty on it without a null
     * check, so it must stay non-null. openCategory sets it and changeDataSource clears it.
     */
    private String categoryId;
    private Vibrator vibrator;
    private List<ExplorerEventListener> explorerEventListeners;
    /**
     * Search hits are split into files and folders so each group can be sorted on its own.
     * searchResult is rebuilt with folders first, then files.
     */
    private List<FileItem> fileSearchResult = new ArrayList<>();
    private List<FileItem> folderSearchResult = new ArrayList<>();
    private List<FileItem> searchResult = new ArrayList<>();
    /**
     * openZipFile reads the archive only while this list is null or empty.
     */
    private List<FileItem> zipFileList = new ArrayList<>();
    private String zipPath;
    /**
     * -1 means no sort was chosen explicitly. getSortType then reports a default, and listings
     * pass -1 through to the data source.
     */
    private int sortType = -1;
    /**
     * A pseudo path that marks the search result listing. openFile, GetFilesLocal, viewFiles and
     * getFabVisibility compare the current path against it.
     */
    private final String SEARCH_RESULT_PATH = GmFileManagerApplication.getAppContext().getString(R.string.search_result_path);

    /**
     * Builds the explorer and loads its actions before anything else, starts in mode 0 with no
     * category and no explicit sort, then injects daoSession last.
     */
    public ExplorerPresenterImpl(IExplorerView view) {
        this.view = view;
        explorer = new ExplorerImpl();
        explorer.loadActions();
        mode = 0;
        categoryId = "";
        sortType = -1;
        explorerEventListeners = new ArrayList<>();
        fileOperationsInteractor = new FileOperationsInteractorImpl();
        vibrator = (Vibrator) GmFileManagerApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
    }

    @Override
    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Lists a path on the thread pool. Back on the main thread it either shows the folder and
     * updates the breadcrumb, or, when the result is not a directory, records the file as most
     * used and opens it in a viewer chosen by data source, mode, MIME type and category.
     */
    private class GetFilesLocal extends AsyncTask<Void, Void, FileOpenResult> {

        private String path;
        private FileItem fileItem;

        GetFilesLocal(String path, FileItem fileItem) {
            this.path = path;
            this.fileItem = fileItem;
        }

        @Override
        protected FileOpenResult doInBackground(Void... params) {
            LocalDataSource localDataSource = new LocalDataSource();
            // sortType is read when the task runs, not when it is created, so a sort change made
            // in between is already applied.
            return localDataSource.getFiles(path, sortType);
        }

        @Override
        protected void onPostExecute(FileOpenResult fileOpenResult) {
            super.onPostExecute(fileOpenResult);
            // A null path becomes empty so that the File constructor, equals and split below do
            // not throw.
            if (path == null) {
                path = "";
            }
            // A folder result is shown right away. The breadcrumb only changes further down.
            if (fileOpenResult.isDirector()) {
                view.getFileList(fileOpenResult.getFileItemList(), currentPosition);
                File file = new File(path);
                // A crumb is pushed only when the listed path differs from the current one, so
                // re-listing the same folder, as refresh does, adds no duplicate crumb.
                if (explorer.getCurrentPath() == null || !explorer.getCurrentPath().equals(path)) {
                    String name;
                    // The crumb prefers the item's display name and falls back to the last path
                    // segment.
                    if (fileItem != null && fileItem.getName() != null && !fileItem.getName().isEmpty()) {
                        name = fileItem.getName();
                    } else {
                        name = file.getName();
                    }

                    // Three slash-separated parts whose third is not "0" get the SD card label.
                    // For example, "/storage/1A2B-3C4D" splits into "", "storage" and "1A2B-3C4D".
                    // When no SD card URI is stored and the API level is above Lollipop,
                    // permission is also requested.
                    if (path.split("/").length == 3 && !"0".equals(path.split("/")[2])) {
                        name = GmFileManagerApplication.getAppContext().getString(R.string.external_sd_card);
                        String uri = Prefs.getString("URI", "");
                        if (uri.isEmpty() && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            view.requestSdCardPermission("");
                        }
                    }

                    view.updateBreadCrumb(name, file.getPath());
                }

                // The current path is set only after the comparison above, which needs the
                // previous value.
                explorer.setCurrentPath(path);
            } else {
                // In search mode, an item marked as a directory that did not list as one either
                // brings back the stored search results (while the search pseudo path is current)
                // or leaves search mode.
                if (mode == 2 && fileItem.isDirectory()) {
                    if (explorer.getCurrentPath().equals(SEARCH_RESULT_PATH))
                        view.getFileList(searchResult, currentPosition);
                    else {
                        changeMode(0);
                        view.updateMod(0, -1);
                    }
                } else {
                    File file = new File(path);

                    // Every file opened through this path is recorded as frequently used before
                    // any viewer opens, whatever its type.
                    MostUsedFile mostUsedFile = new MostUsedFile();
                    mostUsedFile.setPath(path);
                    mostUsedFile.setName(file.getName());
                    fileOperationsInteractor.insertFrequentlyUsedFile(mostUsedFile);
                    String mimeType = MimeUtils.getMimeType(file);
                    // Images are routed in this order: cloud image, then an item extracted from an
                    // archive (data source 8), then a search gallery over the file hits, then a
                    // plain local image, then a category image. Everything else goes to showFile.
                    if (dataSource instanceof ICloudDataSource && mimeType != null && mimeType.contains("image/")) {
                        FileItem cloudItem = new FileItem();
                        cloudItem.setName(fileItem.getName());
                        cloudItem.setPathLower(fileItem.getPathLower());
                        // Both path fields take the lower-case path. The downloaded copy is passed
                        // separately as the File argument.
                        cloudItem.setPath(fileItem.getPathLower());
                        cloudItem.setRev(fileItem.getRev());
                        cloudItem.setFileId(fileItem.getFileId());
                        cloudItem.setDataSource(dataSource.getDataSourceType());
                        view.openCloudImage(cloudItem, new File(fileItem.getPath()));
                    } else if (fileItem.getDataSource() == 8 && mimeType != null && mimeType.contains("image/")) {
                        view.openZipImage(file);
                    } else if (getExplorerMode() == 2 && mimeType != null && mimeType.contains("image/")) {

                        view.showSearchImages(fileSearchResult, path);

                    } else if (mimeType != null && mimeType.contains("image/") && (categoryId == null || "".equals(categoryId))) {
                        view.showLocalImage(path);
                    } else if (mimeType != null && mimeType.contains("image/") && (categoryId != null && !categoryId.isEmpty())) {
                        // The viewer pages through the folder the explorer shows, the category at its top.
                        String shown = explorer.getCurrentPath();
                        // Example: with categoryId "images", a shown path of "" or "images" passes
                        // null, so the viewer starts at the category's top. A bucket folder shown
                        // as "/sdcard/DCIM" is passed as is.
                        view.showCategoryImage(path, categoryId, "".equals(shown) || categoryId.equals(shown) ? null : shown);
                    } else {
                        view.showFile(new File(path));
                    }
                }
            }
            // Runs after every outcome above, folder or file.
            view.initViews();
        }
    }

    /**
     * Opens a tapped item, a refresh target or a pseudo path. Listings finish asynchronously
     * through GetFilesLocal, openZipFile, getCategoryFileList or the cloud source's own callbacks.
     */
    @Override
    public void openFile(FileItem fileItem) {

        // A null path becomes empty so the equals, extension and category checks below can compare
        // it.
        if (fileItem.getPath() == null) {
            fileItem.setPath("");
        }
        // A data source 1 item with an empty path is skipped completely, unless a category is open
        // (its top crumb lists it again). Every other item is routed to a category, the trash bin,
        // search results, the cloud, an archive or the local file system.
        if (!(fileItem.getDataSource() == 1) || !("".equals(fileItem.getPath())) || !categoryId.isEmpty()) {
            // Inside a category, a directory whose path has no extension opens as a category
            // folder and marks the explorer as showing a category.
            if (categoryId != null && !categoryId.isEmpty() && FileUtils.getFileExtension(fileItem.getPath()).isEmpty() && fileItem.isDirectory()) {
                openCategory(categoryId, fileItem.getPath());
                explorer.isCategory(true);
                explorer.setCurrentPath(fileItem.getPath());
            } else if ("thrash_bin".equals(fileItem.getPath())) {
                explorer.setCurrentPath(fileItem.getPath());
            } else {
                // The first queued CopyFile row decides which paste mode the view shows: 3 when it
                // is a copy, 4 when it is a move. Navigating therefore keeps the paste bar up
                // while items are queued.
                if (daoSession.getCopyFileDao().count() > 0) {
                    if (daoSession.getCopyFileDao().queryBuilder().build().list().get(0).getIsCopy()) {
                        view.updateMod(3, -1);
                    } else {
                        view.updateMod(4, -1);
                    }
                }
                // Reopening the search pseudo path re-sorts both hit lists with the current
                // sortType and rebuilds the combined list, folders first.
                if (SEARCH_RESULT_PATH.equals(fileItem.getPath())) {
                    fileSearchResult = SortUtils.sortFiles(fileSearchResult, sortType);
                    folderSearchResult = SortUtils.sortFiles(folderSearchResult, sortType);
                    searchResult = new ArrayList<>();
                    searchResult.addAll(folderSearchResult);
                    searchResult.addAll(fileSearchResult);
                    view.getFileList(searchResult, currentPosition);
                    explorer.setCurrentPath(fileItem.getPath());
                    view.initViews();

                } else {
                    String path = fileItem.getPath();
                    // A cloud folder, as the source's listing marks it, is listed. Anything else is
                    // downloaded to the public Downloads folder and then opened.
                    if (dataSource instanceof ICloudDataSource && fileItem.getDataSource() != 1) {
                        if (fileItem.isDirectory()) {
                            ((ICloudDataSource) dataSource).getFilesAsync(path, sortType);
                        } else {
                            // Operation type 5 is the value this download passes to the double
                            // progress dialog. openZipFile also uses it for its dialog.
                            int operationType = 5;

                            ArrayList<String> chosenFiles = new ArrayList<>();
                            ArrayList<String> fileName= new ArrayList<>();
                            ArrayList<String> rev = new ArrayList<>();
                            chosenFiles.add(fileItem.getPath());
                            fileName.add(fileItem.getName());
                            rev.add(fileItem.getRev());
                            view.openDoubleProgress(1, fileItem.getSize(), path, operationType);

                            // Download the cloud file into the public downloads folder
                            Intent service = new Intent((BaseActivity) view, CopyService.class);
                            service.putStringArrayListExtra("path_list", chosenFiles);
                            // The copy target is a local folder, so the target data source is
                            // given as 1 and the source type and cloud account come from the
                            // current source.
                            service.putExtra("copyTo", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                            service.putExtra("copyToDataSource", 1);
                            service.putExtra("copyFromDataSource", dataSource.getDataSourceType());
                            service.putExtra("copyFromCloudId", (int) getCloudId());
                            service.putStringArrayListExtra("fileName_list", fileName);
                            service.putStringArrayListExtra("rev_list", rev);
                            service.putExtra("isCopy", true);
                            service.setAction("com.elmeno.filemanager.httpserverservive.START");
                            ((BaseActivity) view).startService(service);
                        }
                    } else if (dataSource.getDataSourceType() == 8 || fileItem.getDataSource() == 8) {
                        openZipFile(fileItem);
                    } else {
                        // Local folders and files are listed on the thread pool. GetFilesLocal
                        // decides afterwards whether the path was a folder.
                        new GetFilesLocal(path, fileItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    // Any navigation other than search results leaves category mode, including
                    // cloud and archive navigation.
                    explorer.isCategory(false);
                }
            }
        }
    }

    /**
     * Has two phases. With no archive open, it opens the file (a ZipFile for a ".zip" extension,
     * otherwise a RAR Archive) and lists its roots under a "/" item. Once an archive is open, the
     * tapped item's path is treated as an entry path: a folder entry is listed, and any other
     * entry is extracted and opened through GetFilesLocal.
     */
    private void openZipFile(final FileItem fileItem) {
        final String path = fileItem.getPath();

        new AsyncTask<Void, Void, Void>() {
            List<FileItem> fileItems;
            FileItem zipItem;
            FileItem openItem;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog opens only when extracting a file entry from an archive that
                // is already open.
                if (zipDataSource != null && !path.isEmpty() && !fileItem.isDirectory()) {
                    view.openDoubleProgress(1, fileItem.getSize(), fileItem.getPath(), 5);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (zipFileList == null || zipFileList.isEmpty()) {
                    zipFileList = new ArrayList<>();
                    if (zipDataSource == null) {
                        zipDataSource = new ZipDataSource();
                    } else {
                        // For an open archive, the item's path is its entry path, copied into
                        // zipPath, which both branches below read.
                        fileItem.setZipPath(fileItem.getPath());
                    }

                    try {
                        if (fileItem.getZipPath() != null) {
                            // Inside an archive, a folder entry is listed. Any other entry is
                            // extracted through getFile, with progress reported to the double
                            // progress dialog.
                            if (fileItem.isDirectory()) {
                                zipItem = new FileItem();
                                zipItem.setDataSource(8);
                                // The crumb path for a folder entry is the item's zipPath when the
                                // item's own path ends in ".zip", and its plain path otherwise.
                                if ("zip".equals(FileUtils.getFileExtension(fileItem.getPath()))) {
                                    zipItem.setPath(fileItem.getZipPath());
                                } else {
                                    zipItem.setPath(fileItem.getPath());
                                }
                                zipItem.setName(fileItem.getName());
                                zipItem.setZipPath(fileItem.getZipPath());
                                // The folder's entries are listed with the current sortType. The
                                // item is marked with data source 8 so later taps route back here.
                                fileItems = zipDataSource.getFiles(fileItem.getZipPath(), sortType).getFileItemList();
                            } else {

                                zipDataSource.setOperationListener(new FileUtils.OperationListener() {
                                    @Override
                                    public void onOperationProgressUpdate(long progress, long size, String filePath) {
                                        view.doubleProgressDialogUpdate(progress, size, filePath);
                                    }

                                    @Override
                                    public void onOperationError(Exception e) {
                                        view.closeDoubleProggress();
                                    }
                                });
                                // Doubled slashes are collapsed before extraction, so
                                // "/docs//a.txt" becomes "/docs/a.txt".
                                openItem = zipDataSource.getFile(fileItem.getZipPath().replace("//", "/"));
                            }
                        } else {
                            // The extension alone picks the reader: "zip" opens a ZipFile, and
                            // anything else is opened as a RAR archive.
                            if ("zip".equals(FileUtils.getFileExtension(fileItem.getPath()))) {
                                ZipFile zipFile = new ZipFile(new File(fileItem.getPath()));
                                zipDataSource.setFile(zipFile);
                            } else {
                                zipDataSource.setRarFile(new Archive(new File(fileItem.getPath())));
                            }
                            zipItem = new FileItem();
                            zipItem.setDataSource(8);
                            // The archive root uses "/" for both paths, so viewFiles makes "/" the
                            // current path. The crumb takes the archive's file name.
                            zipItem.setPath("/");
                            zipItem.setZipPath("/");
                            File file = new File(fileItem.getPath());
                            zipItem.setName(file.getName());
                            fileItems = zipDataSource.getRoots();
                        }
                    } catch (Exception e) {
                        Timber.d(e);
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A listing takes precedence. An extracted entry is marked 8 so GetFilesLocal
                // opens its images with openZipImage, and then the progress dialog closes.
                if (fileItems != null) {
                    viewFiles(fileItems, zipItem);
                } else if (openItem != null) {
                    openItem.setDataSource(8);
                    new GetFilesLocal(openItem.getPath(), openItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    view.closeDoubleProggress();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void openFileActions(String path) {

    }

    @Override
    public void setHeader() {

    }

    /**
     * -3 forces mode 0 without vibrating. Any other position toggles: mode 0 becomes 1, and every
     * other mode, search included, becomes 0. A 100 ms vibration follows when vibration is
     * enabled.
     */
    @Override
    public void changeMode(int position) {
        if (position == -3) {

            view.updateMod(0, position);
            setMode(0);
        } else {
            if (mode == 0) {
                view.updateMod(1, position);
                setMode(1);
            } else {
                view.updateMod(0, position);
                setMode(0);
            }
            if (fileOperationsInteractor.getIsVibrate()) {

                vibrator.vibrate(100);
            }
        }
    }

    /**
     * Builds the top menu from enabled actions located at TOP. Each item's id is the action's
     * order, which menuClicked matches against.
     */
    @Override
    public boolean openMenuActions(Menu menu) {
        List<IAction> actionList = explorer.loadActions();
        IAction action;
        for (int i = 0; i < actionList.size(); ++i) {
            action = actionList.get(i);
            // Actions are added as listeners only until the two lists have the same size, so only
            // the first call fills the listener list.
            if (explorerEventListeners.size() != actionList.size()) {
                explorerEventListeners.add(action);
            }
            if (action.getEnabled()
                    && action.getLocation().contains(Location.TOP)) {
                MenuItem item = menu.add(0, action.getOrder(), 0,
                        action.getText()).setIcon(action.getIcon());

                if (action.showAsAction()) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
        return true;
    }

    /**
     * The Yandex source is skipped entirely: the mode stays as it was and null is returned.
     * Otherwise search mode starts, and all three result lists are cleared so onItemFound builds
     * on an empty set.
     */
    @Override
    public List<FileItem> searchFiles(String keyword) {
        List<FileItem> list = null;
        if (!(dataSource instanceof YandexDataSource)) {
            setMode(2);
            fileSearchResult.clear();
            folderSearchResult.clear();
            searchResult.clear();
            list = dataSource.search(keyword, sortType);
        }
        return list;
    }

    /**
     * Runs every TOP action whose order equals the clicked item's id, logs an analytics event with
     * the action's text, and always reports the click as handled.
     */
    @Override
    public boolean menuClicked(MenuItem menuItem) {
        List<IAction> actionList = explorer.loadActions();
        IAction action;
        for (int i = 0; i < actionList.size(); ++i) {
            action = actionList.get(i);
            if (action.getLocation().contains(Location.TOP)
                    && action.getOrder() == menuItem.getItemId()) {
                GmFileManagerApplication.getInstance().trackEvent("Screen Event", action.getText() + " Click", "Explorer action tıklandı");
                action.execute(this.view);
            }
        }
        return true;
    }

    /**
     * True olursa onBackPressed u etkilemiyoruz. False olursa onBackPressed içindeyiz demektir.
     */
    @Override
    public boolean backPressed() {
        // Mode 1 is left for mode 0 and the press is consumed. Mode 2 returns false. Any other
        // mode goes up one folder while crumbs remain and returns false at the top.
        if (mode == 1) {
            changeMode(0);
        } else {
            if (mode == 2) {
                return false;
            } else {
                List<String> breadCrumbs = explorer.getBreadCrumbs();

                if (!breadCrumbs.isEmpty()) {
                    view.backDir();
                } else {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Keeps the presenter's mode and the explorer's mode equal. Every mode change in this class
     * goes through here.
     */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
        explorer.setMode(mode);
    }

    @Override
    public String getCurrentPath() {
        return explorer.getCurrentPath();
    }


    /**
     * Drains the CopyFile queue into one CopyService intent. The target is the trash folder, the
     * current folder, or the backup folder, and the operation type follows the target and the
     * queue's first row.
     */
    @Override
    public void pasteFiles(boolean isTrash, boolean isBackup) {
        String copyTo;
        if (isTrash) {
            // The trash folder is ".trash" under the first root of the current source.
            copyTo = dataSource.getRoots().get(0).getPath() + "/" + ".trash";
        } else {
            copyTo = explorer.getCurrentPath();
        }

        String sdCardUri = Prefs.getString("URI", "");

        // A target on external storage with no stored SD card URI only requests permission. The
        // queue is left untouched, so pasting can be retried afterwards.
        if (FileUtils.isOnExternalStorage(new File(copyTo)) && sdCardUri.isEmpty()) {
            view.requestSdCardPermission("");
        } else {

            if (fileOperationsInteractor.getIsVibrate()) {
                vibrator.vibrate(100);
            }
            ArrayList<String> chosenFiles = new ArrayList<>();
            ArrayList<String> filesName = new ArrayList<>();
            ArrayList<String> rev = new ArrayList<>();
            long fileSize = 0;
            CopyFileDao copyFileDao = daoSession.getCopyFileDao();
            // Each row is deleted as it is collected, so the queue is empty once the intent is
            // built.
            List<CopyFile> copyFileList = copyFileDao.queryBuilder().build().list();
            if (!copyFileList.isEmpty()) {
                File file;
                boolean[] folders = new boolean[copyFileList.size()];
                for (CopyFile copyFileItem : copyFileList) {
                    // The index is taken before the path is added, so folders[i] lines up with
                    // chosenFiles[i].
                    folders[chosenFiles.size()] = copyFileItem.getIsDirectory();
                    file = new File(copyFileItem.getPath());
                    chosenFiles.add(copyFileItem.getPath());
                    // File.length is 0 for a path that does not exist locally, so the total counts
                    // only local files.
                    fileSize += file.length();
                    filesName.add(copyFileItem.getFileName());
                    copyFileDao.delete(copyFileItem);
                    rev.add(copyFileItem.getRev());
                }
                int operationType;
                // The operation type is 2 for the trash, 0 when the first row is a copy, and 1
                // when it is a move. A backup then overrides it to 7 and redirects the target to
                // "GmAppBackup" under the first root.
                if (isTrash) {
                    operationType = 2;
                } else if (copyFileList.get(0).getIsCopy()) {
                    operationType = 0;
                } else {
                    operationType = 1;

                }
                if (isBackup) {
                    copyTo = dataSource.getRoots().get(0).getPath() + File.separator + "GmAppBackup";
                    operationType = 7;
                }
                view.openDoubleProgress(copyFileList.size(), fileSize, copyTo, operationType);
                Intent serviceIntent = new Intent((BaseActivity) view, CopyService.class);
                serviceIntent.putStringArrayListExtra("path_list", chosenFiles);
                serviceIntent.putExtra("copyTo", copyTo);
                serviceIntent.putExtra("backup", isBackup);
                serviceIntent.putExtra("copyToDataSource", dataSource.getDataSourceType());
                serviceIntent.putExtra("copyToCloudId", (int) getCloudId());
                if (!copyFileList.isEmpty()) {
                    // The source type and cloud id come from the first queued row only, so the
                    // whole batch is sent as coming from that row's source.
                    serviceIntent.putExtra("copyFromDataSource", copyFileList.get(0).getDatasourceType());
                    serviceIntent.putExtra("copyFromCloudId", (int) copyFileList.get(0).getCloudId());
                }
                serviceIntent.putStringArrayListExtra("fileName_list", filesName);
                serviceIntent.putStringArrayListExtra("rev_list", rev);
                serviceIntent.putExtra("folder_list", folders);
                serviceIntent.putExtra("isCopy", copyFileList.get(0).getIsCopy());
                serviceIntent.setAction("com.elmeno.filemanager.httpserverservive.START");
                ((BaseActivity) view).startService(serviceIntent);
            }
        }
    }

    /**
     * Queues the selection as copy rows. Rows are appended, so earlier queued items stay and are
     * pasted together with these.
     */
    @Override
    public void copyFiles(List<FileItem> fileItem) {

        if (fileOperationsInteractor.getIsVibrate()) {
            vibrator.vibrate(100);
        }
        CopyFileDao copyFileDao = daoSession.getCopyFileDao();
        // Inside the Images, Videos or Music category, a selected bucket is replaced by the category
        // files found under it, so only matching files are queued and not the folder itself.
        if (categoryId != null && !categoryId.isEmpty()) {
            for (FileItem selectedItem : fileItem) {
                if (selectedItem.isDirectory() && (categoryId.equals("images") || categoryId.equals("videos") || categoryId.equals("musics"))) {
                    List<FileItem> fileItemList = fileOperationsInteractor.getFilesWithResourceId(categoryId, selectedItem.getPath());
                    for (FileItem item : fileItemList) {

                        CopyFile copyFile = new CopyFile();
                        copyFile.setIsDirectory(item.isDirectory());
                        copyFile.setPath(item.getPath());
                        copyFile.setFileName(item.getName());
                        copyFile.setIsCopy(true);
                        // Each row records the current source and cloud account, which pasteFiles
                        // later sends as the copy-from source.
                        copyFile.setDatasourceType(dataSource.getDataSourceType());
                        copyFile.setCloudId(getCloudId());
                        copyFile.setRev(item.getRev());
                        copyFile.setFileId(item.getFileId());
                        copyFileDao.insert(copyFile);
                    }
                } else {
                    CopyFile copyFile = new CopyFile();
                    copyFile.setIsDirectory(selectedItem.isDirectory());
                    copyFile.setPath(selectedItem.getPath());
                    copyFile.setFileName(selectedItem.getName());
                    copyFile.setIsCopy(true);
                    copyFile.setDatasourceType(dataSource.getDataSourceType());
                    copyFile.setCloudId(getCloudId());
                    copyFile.setRev(selectedItem.getRev());
                    copyFile.setFileId(selectedItem.getFileId());
                    copyFileDao.insert(copyFile);
                }
            }
        } else {
            for (FileItem selectedItem : fileItem) {
                CopyFile copyFile = new CopyFile();
                copyFile.setIsDirectory(selectedItem.isDirectory());
                copyFile.setPath(selectedItem.getPath());
                copyFile.setFileName(selectedItem.getName());
                copyFile.setIsCopy(true);
                copyFile.setDatasourceType(dataSource.getDataSourceType());
                copyFile.setCloudId(getCloudId());
                copyFile.setRev(selectedItem.getRev());
                copyFile.setFileId(selectedItem.getFileId());
                copyFileDao.insert(copyFile);
            }
        }
        // The refresh re-lists the folder and, with rows now queued, switches the view to paste
        // mode 3.
        refresh();
    }

    /**
     * Mirrors copyFiles, including the category bucket expansion, but with isCopy false.
     * pasteFiles then uses operation type 1, and refresh shows paste mode 4.
     */
    @Override
    public void moveFiles(List<FileItem> fileItem) {

        if (fileOperationsInteractor.getIsVibrate()) {
            vibrator.vibrate(100);
        }
        CopyFileDao copyFileDao = daoSession.getCopyFileDao();
        if (categoryId != null && !categoryId.isEmpty()) {
            for (FileItem selectedItem : fileItem) {
                if (selectedItem.isDirectory() && (categoryId.equals("images") || categoryId.equals("videos") || categoryId.equals("musics"))) {
                    List<FileItem> fileItemList = fileOperationsInteractor.getFilesWithResourceId(categoryId, selectedItem.getPath());
                    for (FileItem item : fileItemList) {

                        CopyFile copyFile = new CopyFile();
                        copyFile.setIsDirectory(item.isDirectory());
                        copyFile.setPath(item.getPath());
                        copyFile.setFileName(item.getName());
                        copyFile.setIsCopy(false);
                        copyFile.setDatasourceType(dataSource.getDataSourceType());
                        copyFile.setCloudId(getCloudId());
                        copyFile.setRev(item.getRev());
                        copyFile.setFileId(item.getFileId());
                        copyFileDao.insert(copyFile);
                    }
                } else {
                    CopyFile copyFile = new CopyFile();
                    copyFile.setIsDirectory(selectedItem.isDirectory());
                    copyFile.setPath(selectedItem.getPath());
                    copyFile.setFileName(selectedItem.getName());
                    copyFile.setIsCopy(false);
                    copyFile.setDatasourceType(dataSource.getDataSourceType());
                    copyFile.setCloudId(getCloudId());
                    copyFile.setRev(selectedItem.getRev());
                    copyFile.setFileId(selectedItem.getFileId());
                    copyFileDao.insert(copyFile);
                }
            }
        } else {
            for (FileItem selectedItem : fileItem) {
                CopyFile copyFile = new CopyFile();
                copyFile.setIsDirectory(selectedItem.isDirectory());
                copyFile.setPath(selectedItem.getPath());
                copyFile.setFileName(selectedItem.getName());
                copyFile.setIsCopy(false);
                copyFile.setDatasourceType(dataSource.getDataSourceType());
                copyFile.setCloudId(getCloudId());
                copyFile.setRev(selectedItem.getRev());
                copyFile.setFileId(selectedItem.getFileId());
                copyFileDao.insert(copyFile);
            }
        }
        refresh();
    }

    /**
     * Paths that already have a Favorite row are skipped, so favoriting twice adds no duplicate.
     * The success snackbar shows even when every path was skipped.
     */
    @Override
    public void favoriteFiles(List<FileItem> fileItems) {
        FavoriteDao favoriteDao = daoSession.getFavoriteDao();
        for (FileItem selectedItem : fileItems) {
            List<Favorite> list = favoriteDao.queryBuilder().where(
                    FavoriteDao.Properties.Path.eq(selectedItem.getPath())).build().list();
            if (list != null
                    && !list.isEmpty()) {
                continue;
            }
            Favorite favorite = new Favorite();
            favorite.setName(selectedItem.getName());
            favorite.setPath(selectedItem.getPath());
            favoriteDao.insert(favorite);
        }
        view.makeSnackbar(GmFileManagerApplication.getAppContext().getString(R.string.favorite_success));
        refresh();
    }

    @Override
    public void unFavoriteFiles(List<FileItem> fileItems) {
        FavoriteDao favoriteDao = daoSession.getFavoriteDao();
        // All favorites are loaded once, and every row whose path equals a selected item's path is
        // deleted.
        List<Favorite> allData = favoriteDao.queryBuilder().list();
        for (FileItem fileItem : fileItems) {
            for (Favorite favorite : allData) {
                if (favorite.getPath().equals(fileItem.getPath()))
                    favoriteDao.delete(favorite);
            }
        }
        view.makeSnackbar(GmFileManagerApplication.getAppContext().getString(R.string.unfavorite_success));
        refresh();

    }

    @Override
    public void createShortcut(FileItem fileItem) {
        // As the dashboard's category shortcuts: pinned through ShortcutManager from API 26, the
        // INSTALL_SHORTCUT broadcast below that. The shortcut opens the explorer on the folder.
        Context context = (BaseActivity) view;
        Intent shortCut = new Intent(context, ExplorerActivity.class);
        shortCut.putExtra("path", fileItem.getPath());
        shortCut.putExtra("type", dataSource.getDataSourceType());
        shortCut.setAction(Intent.ACTION_MAIN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The shortcut id is the folder path, so pinning the same folder again reuses the id.
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, fileItem.getPath());
            builder.setShortLabel(fileItem.getName());
            builder.setIcon(Icon.createWithResource(context, R.drawable.ic_folder_circle));
            builder.setIntent(shortCut);
            context.getSystemService(ShortcutManager.class).requestPinShortcut(builder.build(), null);
        } else {
            Intent function = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            function.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCut);
            function.putExtra(Intent.EXTRA_SHORTCUT_NAME, fileItem.getName());
            function.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_folder_circle));
            function.putExtra("duplicate", false);
            context.sendBroadcast(function);
        }
        view.makeSnackbar(context.getString(R.string.shortcut_success));
    }

    /**
     * Either moves the items to the trash through the copy queue, or, when deleting permanently or
     * from a cloud source, starts the delete service. Either way, the items' favorite, most-used
     * and hidden rows are dropped first.
     */
    @Override
    public void deleteFiles(List<FileItem> fileList, Boolean isPermanently) {

        if (!fileList.isEmpty()) {
            ArrayList<String> trash = new ArrayList<>();
            ArrayList<String> rev = new ArrayList<>();
            ArrayList<String> filesName = new ArrayList<>();
            ArrayList<String> fileId = new ArrayList<>();
            long fileSize = 0;
            // Paths, revisions, names and ids are collected in parallel lists in the same order,
            // which the delete service receives as is.
            for (FileItem item : fileList) {
                File file = new File(item.getPath());
                fileSize += file.length();
                trash.add(item.getPath());
                rev.add(item.getRev());
                filesName.add(item.getName());
                fileId.add(item.getFileId());
            }
            for (FileItem fileItem : fileList) {
                List<Favorite> allData = daoSession.getFavoriteDao().loadAll();
                for (Favorite favorite : allData) {
                    // Favorite and most-used rows go only on an exact path match.
                    if (favorite.getPath().equals(fileItem.getPath()))
                        daoSession.getFavoriteDao().delete(favorite);
                }
                List<MostUsedFile> mostUsedFileList = daoSession.getMostUsedFileDao().queryBuilder().list();
                for (MostUsedFile mostUsedFile : mostUsedFileList) {
                    if (mostUsedFile.getPath().equals(fileItem.getPath()))
                        daoSession.getMostUsedFileDao().delete(mostUsedFile);
                }
                List<HiddenFile> hiddenFileList = daoSession.getHiddenFileDao().queryBuilder().build().list();
                for (HiddenFile hiddenFile : hiddenFileList) {
                    // Hidden rows go on a prefix match, so deleting "/a/b" also drops the hidden
                    // row for "/a/b/c.txt".
                    if (hiddenFile.getPath().startsWith(fileItem.getPath()))
                        daoSession.getHiddenFileDao().delete(hiddenFile);
                }
                // Only local deletions get a Trash row. It records the original path so undoTrash
                // can move the item back, with the new path under ".trash" named after the item.
                // The move gives a name the trash holds already, or is about to hold, a counter
                // (FileUtils), and the row records that name.
                if (dataSource instanceof LocalDataSource && !isPermanently) {
                    Trash trash1 = new Trash();
                    trash1.setDeleteDate(System.currentTimeMillis());
                    trash1.setOldPath(fileItem.getPath());
                    File trashFile = new File(dataSource.getRoots().get(0).getPath() + "/.trash/" + fileItem.getName());
                    File named = trashFile;
                    // Counts up until a name is neither on disk nor in a Trash row. Example: if
                    // ".trash/x.txt" exists, i = 1 tries withCounter(trashFile, 1, ...). If that
                    // name is also taken, i = 2 tries the next, and so on.
                    for (int i = 1; named.exists() || daoSession.getTrashDao().queryBuilder().where(TrashDao.Properties.Path.eq(named.getPath())).count() > 0; i++) {
                        named = FileUtils.withCounter(trashFile, i, fileItem.isDirectory());
                    }
                    trash1.setPath(named.getPath());
                    daoSession.getTrashDao().insert(trash1);
                }
                // A non-permanent delete queues a local move row for each item. pasteFiles then
                // moves the whole queue into the trash.
                if (!isPermanently) {
                    CopyFile copyFile = new CopyFile();
                    copyFile.setPath(fileItem.getPath());
                    copyFile.setDatasourceType(1);
                    copyFile.setFileName(fileItem.getName());
                    copyFile.setIsDirectory(fileItem.isDirectory());
                    copyFile.setIsCopy(false);
                    daoSession.getCopyFileDao().insert(copyFile);
                }
            }
            // Local non-permanent deletes go to the trash. Permanent deletes, and every cloud
            // delete, go to DeleteLocalTask.
            if (!isPermanently && !(dataSource instanceof ICloudDataSource)) {
                pasteFiles(true, false);
            } else {
                // The first name is safe to read here because the list was checked to be non-empty
                // above.
                view.openDeleteProgress(fileList.size(), filesName.get(0), fileSize);
                Intent service = new Intent((BaseActivity) view, DeleteLocalTask.class);
                if (dataSource instanceof LocalDataSource) {
                    // Trash rows whose trash path equals a deleted path are removed, which covers
                    // a permanent delete from inside the trash.
                    for (String path : trash) {
                        List<Trash> trashList = daoSession.getTrashDao().queryBuilder().where(TrashDao.Properties.Path.eq(path)).list();
                        if (trashList != null) {
                            for (Trash trash1 : trashList) {
                                if (trash1 != null)
                                    daoSession.getTrashDao().delete(trash1);
                            }
                        }
                    }
                }
                service.putStringArrayListExtra("path_list", trash);
                service.putStringArrayListExtra("rev_list", rev);
                service.putStringArrayListExtra("filename_list", filesName);
                service.putStringArrayListExtra("fileid_list", fileId);
                service.putExtra("deletePath", explorer.getCurrentPath());
                service.putExtra("datasource", dataSource.getDataSourceType());
                service.putExtra("deleteFromCloudId", (int) getCloudId());
                service.setAction("com.elmeno.filemanager.httpserverservive.START");
                ((BaseActivity) view).startService(service);
            }
        }

    }

    /**
     * In a category, the category listing is started, and the current path is then also reopened
     * through openFile. Afterwards the paste mode is shown again if the queue holds rows.
     */
    @Override
    public void refresh() {

        if (!categoryId.isEmpty()) {
            new getCategoryFileList(explorer.getCurrentPath()).execute(categoryId);
        }

        if (explorer.getCurrentPath() != null) {
            FileItem item = new FileItem();
            item.setPath(explorer.getCurrentPath());
            item.setDirectory(true);
            item.setDataSource(dataSource.getDataSourceType());
            openFile(item);

        } else {
            FileItem item = new FileItem();
            item.setPath("");
            item.setDirectory(true);
            item.setDataSource(dataSource.getDataSourceType());
            // With no current path, only sources of a type other than 3 are opened at their root.
            if (item.getDataSource() != 3)
                openFile(item);
        }
        if (daoSession.getCopyFileDao().count() > 0) {
            if (daoSession.getCopyFileDao().queryBuilder().build().list().get(0).getIsCopy()) {
                view.updateMod(3, -1);
            } else {
                view.updateMod(4, -1);
            }
        }
    }

    /**
     * Opens a category, optionally at a bucket folder. A crumb is pushed only for a non-empty path
     * that differs from the current one.
     */
    @Override
    public void openCategory(String categoryName, String path) {
        categoryId = categoryName;
        if (!path.isEmpty() && explorer.getCurrentPath() != null && !explorer.getCurrentPath().equals(path)) {
            File file = new File(path);
            view.updateBreadCrumb(file.getName(), file.getPath());
        }
        // These two categories use their own name as the current path. All others use the folder
        // path, which the listing task sets again when it finishes.
        if (categoryName.equals("app_manager") || categoryName.equals("thrash_bin"))
            explorer.setCurrentPath(categoryName);
        else
            explorer.setCurrentPath(path);
        new getCategoryFileList(path).execute(categoryName);

    }

    @Override
    public void selectedListChange(List<FileItem> selectedItemList) {
        explorer.selectedListChange(selectedItemList);
    }

    /**
     * Only local sources can zip. The archive is written into the current folder as the given name
     * plus ".zip": "docs" in "/sdcard/Download" becomes "/sdcard/Download/docs.zip". The first
     * selected path is shown in the dialog, so the list must not be empty.
     */
    @Override
    public void zipFiles(List<FileItem> fileItemList, String fileName) {
        if (dataSource instanceof LocalDataSource) {
            ArrayList<String> zipList = new ArrayList<>();
            int fileSize = 0;
            for (FileItem selectedItem : fileItemList) {
                zipList.add(selectedItem.getPath());
                fileSize += selectedItem.getSize();
            }
            String zipFileName = explorer.getCurrentPath() + "/" + fileName + ".zip";
            int operationType = 3;
            view.openDoubleProgress(fileItemList.size(), fileSize, zipList.get(0), operationType);
            Intent serviceIntent = new Intent((BaseActivity) view, ZipLocalTask.class);
            serviceIntent.putStringArrayListExtra("path_list", zipList);
            serviceIntent.putExtra("zipTo", zipFileName);
            ((BaseActivity) view).startService(serviceIntent);
        } else {
            view.makeSnackbar(GmFileManagerApplication.getAppContext().getString(R.string.operation_not_support));
        }

    }

    @Override
    public void unZipFiles(final List<FileItem> fileItemList, boolean show) {
        // A null or empty list does nothing.
        if (!(fileItemList == null || fileItemList.isEmpty())) {
            if (dataSource instanceof LocalDataSource) {

                // Without show, only the first archive's path goes to the extraction service as
                // unZipTo.
                if (!show) {
                    view.openDoubleProgress(fileItemList.size(), fileItemList.get(0).getSize(), fileItemList.get(0).getPath(), 4);

                    Intent serviceIntent = new Intent((BaseActivity) view, UnZipLocalTask.class);
                    serviceIntent.putExtra("unZipTo", fileItemList.get(0).getPath());
                    serviceIntent.putExtra("isOpen", show);
                    ((BaseActivity) view).startService(serviceIntent);
                } else {
                    // With show, the first archive's entries are listed flat, each entry name
                    // serving as both name and path, without changing the current path.
                    // ZipEntry.getSize returns -1 for an entry of unknown size.
                    try {
                        List<FileItem> fileItems = new ArrayList<>();
                        ZipFile zipFile = new ZipFile(new File(fileItemList.get(0).getPath()));
                        zipPath = fileItemList.get(0).getPath();
                        Enumeration<? extends ZipEntry> entries = zipFile.entries();

                        while (entries.hasMoreElements()) {
                            ZipEntry entry = entries.nextElement();
                            FileItem item = new FileItem();
                            item.setName(entry.getName());
                            item.setPath(entry.getName());
                            item.setDate(FormatUtils.toDate(entry.getTime()));
                            item.setSize(entry.getSize());
                            item.setDataSource(1);
                            fileItems.add(item);
                        }
                        view.getFileList(fileItems, currentPosition);
                    } catch (Exception e) {
                        Timber.d(e);
                    }
                }
            } else {
                view.makeSnackbar(GmFileManagerApplication.getAppContext().getString(R.string.operation_not_support));

            }
        }

    }

    /**
     * Marks a local path as hidden in the database only, so nothing on disk changes here. An
     * existing row for the path is flagged again instead of adding a second row.
     */
    @Override
    public void hideFiles(FileItem fileItem) {
        if (dataSource instanceof LocalDataSource) {
            HiddenFile hiddenFile = new HiddenFile();
            hiddenFile.setOldPath(fileItem.getPath());
            hiddenFile.setPath(fileItem.getPath());
            hiddenFile.setIsHidden(1);
            HiddenFile dataHidden = daoSession.getHiddenFileDao().queryBuilder().where(HiddenFileDao.Properties.Path.eq(fileItem.getPath())).unique();
            if (dataHidden != null) {
                dataHidden.setIsHidden(1);
                daoSession.getHiddenFileDao().update(dataHidden);
            } else
                daoSession.getHiddenFileDao().insert(hiddenFile);

        } else {
            view.makeSnackbar(GmFileManagerApplication.getAppContext().getString(R.string.operation_not_support));
        }
    }

    /**
     * A dot-prefixed name is unhidden on disk through FileUtils. The database row, if any, is
     * flagged 0. The media scanner is then told about the name without its first character in the
     * current folder, so ".notes.txt" becomes "<current>/notes.txt".
     */
    @Override
    public void unHideFiles(FileItem fileItem) {
        if (dataSource instanceof LocalDataSource) {
            if (fileItem.getName().startsWith(".")) {
                // FileUtils reads the full path from the name of a data source item.
                com.elmeno.app.gmfilemanager.model.FileItem hiddenItem = new com.elmeno.app.gmfilemanager.model.FileItem();
                hiddenItem.setName(fileItem.getPath());
                FileUtils.unhideFile(hiddenItem);
            }
            HiddenFile hiddenFile = daoSession.getHiddenFileDao().queryBuilder()
                    .where(HiddenFileDao.Properties.Path.eq(fileItem.getPath())).unique();
            if (hiddenFile != null) {
                hiddenFile.setIsHidden(0);
                daoSession.getHiddenFileDao().update(hiddenFile);
            }
            FileUtils.notifyMediaScanner(new File(explorer.getCurrentPath() + "/" + fileItem.getName().substring(1)));
        }else
            view.makeSnackbar(GmFileManagerApplication.getAppContext().getString(R.string.operation_not_support));
    }

    /**
     * A local source shares directly. Any other source first downloads the items to the public
     * Downloads folder with operation type 6, reading the first item's path for the dialog.
     */
    @Override
    public void share(List<FileItem> fileItemList) {
        if (dataSource instanceof LocalDataSource) dataSource.share(fileItemList);
        else {
            int operationType = 6;
            ArrayList<String> chosenFiles = new ArrayList<>();
            ArrayList<String> fileName= new ArrayList<>();
            ArrayList<String> rev = new ArrayList<>();
            int fileSize = 0;
            for (FileItem fileItem : fileItemList) {
                chosenFiles.add(fileItem.getPath());
                fileName.add(fileItem.getName());
                rev.add(fileItem.getRev());
                fileSize += fileItem.getSize();
            }
            view.openDoubleProgress(fileItemList.size(), fileSize, fileItemList.get(0).getPath(), operationType);
            Intent service = new Intent((BaseActivity) view, CopyService.class);
            service.putStringArrayListExtra("path_list", chosenFiles);
            service.putExtra("copyTo", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
            service.putExtra("copyToDataSource", 1);
            service.putExtra("copyFromDataSource", dataSource.getDataSourceType());
            service.putExtra("copyFromCloudId", (int) getCloudId());
            service.putStringArrayListExtra("fileName_list", fileName);
            service.putStringArrayListExtra("rev_list", rev);
            service.putExtra("isCopy", true);
            service.setAction("com.elmeno.filemanager.httpserverservive.START");
            ((BaseActivity) view).startService(service);
        }
    }

    @Override
    public void rename(FileItem selectedItem, String fileName) {
        // A favorite is re-keyed across the rename: the old row is deleted before the rename, and
        // a new row with only the new path is inserted afterwards.
        boolean isFavorite = fileOperationsInteractor.isFavoriteFile(selectedItem.getPath());
        if (isFavorite) {
            FavoriteDao favoriteDao = daoSession.getFavoriteDao();
            Favorite old = favoriteDao.queryBuilder()
                    .where(FavoriteDao.Properties.Path.eq(selectedItem.getPath())).unique();
            daoSession.getFavoriteDao().delete(old);
        }
        dataSource.rename(selectedItem, fileName);
        FileUtils.notifyMediaScanner(new File(selectedItem.getPath()));
        // The new path swaps the item's name for the new one, so "/a/b.txt" named "b.txt" renamed
        // to "c.txt" gives "/a/c.txt". Both old and new paths are scanned.
        FileUtils.notifyMediaScanner(new File(selectedItem.getPath().replace(selectedItem.getName(), fileName)));
        if (isFavorite) {
            Favorite newFav = new Favorite();
            newFav.setPath(selectedItem.getPath().replace(selectedItem.getName(), fileName));
            daoSession.getFavoriteDao().insert(newFav);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }).start();

    }

    /**
     * Adds enabled CENTER actions, each running its action directly on click. Returning false
     * leaves the click unconsumed, so normal menu handling still runs.
     */
    @Override
    public void openSingleMenu(Menu menu) {

        List<IAction> actionList = explorer.loadActions();
        for (int i = 0; i < actionList.size(); ++i) {
            final IAction action = actionList.get(i);
            if (explorerEventListeners.size() != actionList.size()) {
                explorerEventListeners.add(action);
            }

            if (action.getEnabled()
                    && action.getLocation().contains(Location.CENTER)) {

                menu.add(0, action.getOrder(), 0,
                        action.getText()).setIcon(action.getIcon())
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                action.execute(view);
                                return false;
                            }
                        });
            }
        }
    }


    @Override
    public void changeSortType(int type) {
        sortType = type;
        // Outside a category, the current folder is reopened through openFile. Inside one, the
        // category is listed again.
        if (categoryId.isEmpty()) {
            FileItem item = new FileItem();
            item.setPath(explorer.getCurrentPath());
            item.setDirectory(true);
            openFile(item);
        } else
            new getCategoryFileList(explorer.getCurrentPath()).execute(categoryId);

    }

    /**
     * An explicit sortType wins. Otherwise categories other than app_manager default to 4, and
     * everything else defaults to 0.
     */
    @Override
    public int getSortType() {
        int type;

        if (sortType != -1) {
            type = sortType;
        } else {
            if (!categoryId.isEmpty() && !categoryId.equals("app_manager")) {
                type = 4;
            } else
                type = 0;
        }
        return type;
    }

    @Override
    public int getExplorerMode() {
        return mode;
    }

    /**
     * Clearing the category and the archive reader keeps a listing from one source from routing
     * into the next.
     */
    @Override
    public void changeDataSource(IDataSource dataSource) {
        categoryId = "";
        // A new source closes the archive that was open.
        zipDataSource = null;
        this.dataSource = dataSource;
        explorer.setDataSource(dataSource);
    }

    @Override
    public void viewFile(File file) {
        // Types 2, 3 and 5 fall through to showFile. Every other type refreshes the listing
        // instead.
        switch (dataSource.getDataSourceType()) {
            case 2:

            case 3:

            case 5:
                view.showFile(file);
                break;
            default:
                refresh();
                break;

        }
    }

    /**
     * Shows a listing built by an archive or a data source, on a copy of the given list. When a
     * parent item is given, it also updates the crumb and the current path and files search hits.
     */
    @Override
    public void viewFiles(List<FileItem> fileItems, FileItem fileItem) {
        List<FileItem> fileItems1 = new ArrayList<>();
        for (FileItem it : fileItems) {
            fileItems1.add(it);
        }
        view.getFileList(fileItems1, currentPosition);
        if (fileItem != null) {
            String path = fileItem.getPath();
            if (explorer.getCurrentPath() == null || !explorer.getCurrentPath().equals(path)) {

                // The crumb uses the item's name, else the last path segment, else the cloud
                // provider's name. "/Photos" splits into "" and "Photos", giving "Photos", while
                // "/" splits into nothing, giving the provider name.
                String[] split = path.split("/");
                if (fileItem.getName() != null && !fileItem.getName().isEmpty()) {
                    view.updateBreadCrumb(fileItem.getName(), path);

                } else if (split.length > 1) {
                    view.updateBreadCrumb(split[split.length - 1], path);
                } else {
                    if (dataSource instanceof ICloudDataSource)
                        view.updateBreadCrumb(((ICloudDataSource) dataSource).getProviderName(), path);
                }
            }
            // A Google source tracks the folder's file id when one is set, any other cloud source
            // tracks the path, and a non-empty zipPath overrides both. A local listing leaves the
            // current path as it was.
            if (CloudDataSourceAdapter.of(dataSource) instanceof GoogleCloudDataSource)
                explorer.setCurrentPath(fileItem.getFileId() == null ? fileItem.getPath() : fileItem.getFileId());
            else if (dataSource instanceof ICloudDataSource)
                explorer.setCurrentPath(fileItem.getPath());

            if (fileItem.getZipPath() != null && !fileItem.getZipPath().isEmpty())
                explorer.setCurrentPath(fileItem.getZipPath());

            // A cloud search's hits are kept as the search results, which a refresh shows again.
            if (SEARCH_RESULT_PATH.equals(path)) {
                for (FileItem it : fileItems1) {
                    (it.isDirectory() ? folderSearchResult : fileSearchResult).add(it);
                }
            }
        }
        view.initViews();
    }


    /**
     * Each search hit is stored in the folder or file list for showSearchResult and is also passed
     * to the view as it arrives.
     */
    @Override
    public void onItemFound(FileItem fileItem) {
        if (fileItem.isDirectory()) {
            folderSearchResult.add(fileItem);
        } else {
            fileSearchResult.add(fileItem);
        }
        view.searchItemFound(fileItem);
    }

    @Override
    public void setProgress(int progress) {
        view.updateProgress(progress);
    }

    @Override
    public void openProgress() {
    }

    @Override
    public void closeProgress() {

    }

    @Override
    public void chooseForShare(ArrayList<Uri> files) {
        view.openShareActivity(files);
    }

    @Override
    public void cleandCopy() {
        daoSession.getCopyFileDao().deleteAll();
    }

    @Override
    public void checkInternetConnection() {
        // Only a cloud source is checked. When the connectivity check returns 0, the list is
        // emptied and a snackbar is shown.
        if (dataSource instanceof ICloudDataSource && NetworkUtils.getConnectivityStatusString(GmFileManagerApplication.getAppContext()) == 0) {
            List<FileItem> fileItemList = new ArrayList<>();
            view.getFileList(fileItemList, currentPosition);
            view.makeSnackbar(GmFileManagerApplication.getAppContext().getString(R.string.no_internet));
            closeProgress();
        }
    }

    @Override
    public void createFolder(String folderName) {

        // Cloud sources create the folder in the current path directly. The local branch may
        // request SD card permission first.
        if (dataSource instanceof ICloudDataSource) {
            dataSource.create(explorer.getCurrentPath(), folderName);
        } else {
            String sdCardUri = Prefs.getString("URI", "");

            // From KitKat on, a new folder on external storage without a stored SD card URI
            // requests permission instead, passing the folder name along.
            if (sdCardUri.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && FileUtils.isOnExternalStorage(new File(explorer.getCurrentPath(), folderName))) {
                // Only on Kitkat and above
                view.requestSdCardPermission(folderName);
            }else {
                FileItem file = dataSource.create(explorer.getCurrentPath(), folderName);
                if (file != null) {
                    view.makeSnackbar(GmFileManagerApplication.getAppContext().getString(R.string.create_folder_success));
                } else {
                    view.makeSnackbar(GmFileManagerApplication.getAppContext().getString(R.string.create_folder_error));
                }
            }
        }

        // Refreshes whichever branch ran, including the permission request.
        refresh();
    }

    @Override
    public boolean getFabVisibility() {
        // The add button shows only outside categories and search results, and not for a Facebook
        // or archive source.
        return categoryId.isEmpty() && (explorer.getCurrentPath() == null || !explorer.getCurrentPath().contains(SEARCH_RESULT_PATH)) && !(CloudDataSourceAdapter.of(dataSource) instanceof FacebookDataSource) && !(dataSource instanceof ZipDataSource);
    }

    @Override
    public String getRelativePath(String path) {
        // Returns "" for null. For local sources, each root contained in the path is cut out: with
        // root "/storage/emulated/0", "/storage/emulated/0/Download" becomes "/Download".
        String absolutePath;
        if (path == null)
            absolutePath = "";
        else {
            absolutePath = path;
            if (dataSource instanceof LocalDataSource) {
                List<FileItem> roots = dataSource.getRoots();
                for (FileItem fileItem : roots) {
                    if (absolutePath.contains(fileItem.getPath())) {
                        absolutePath = absolutePath.replace(fileItem.getPath(), "");
                    }
                }
            }
        }
        return absolutePath;
    }

    @Override
    public void deleteAll() {
        // Only local sources: all Trash rows are removed, then the trash folder is emptied.
        if (dataSource instanceof LocalDataSource) {
            daoSession.getTrashDao().deleteAll();
            ((LocalDataSource) dataSource).clearTrashCan();
        }
    }

    @Override
    public void showSearchResult(String keyword) {
        // Both hit lists are re-sorted and combined, folders first. The crumb title shows the
        // keyword and the combined count.
        searchResult = new ArrayList<>();
        explorer.setCurrentPath(SEARCH_RESULT_PATH);
        fileSearchResult = SortUtils.sortFiles(fileSearchResult, sortType);
        folderSearchResult = SortUtils.sortFiles(folderSearchResult, sortType);
        searchResult.addAll(folderSearchResult);
        searchResult.addAll(fileSearchResult);
        view.changeBreadcrumbTitleWithResult(keyword, searchResult.size());
        view.getFileList(searchResult, currentPosition);
        view.setSearchFlag(false);
        view.initViews();
    }

    @Override
    public void exit() {
        if (dataSource instanceof ICloudDataSource) {
            // Logging out of a cloud source removes the account's stored Cloud row, and its space
            // row, which the dashboard lists. An FTP server's id is its Ftp row's: a Cloud row of
            // that id is another source's account and stays.
            Cloud cloud = daoSession.getCloudDao().load(getCloudId());
            if (cloud != null && cloud.getDatasource() == dataSource.getDataSourceType()) {
                daoSession.getCloudDao().delete(cloud);
                daoSession.getCloudSourceInfoDao().deleteInTx(daoSession.getCloudSourceInfoDao().queryBuilder()
                        .where(CloudSourceInfoDao.Properties.CloudId.eq(cloud.getId())).list());
            }
        }
    }

    /**
     * The cloud account the explorer shows (its "cloudId" extra, "ftpId" for FTP); -1 on the device.
     */
    private long getCloudId() {
        Intent intent = ((BaseActivity) view).getIntent();
        // The long "cloudId" extra is read first, falling back to the int "ftpId" extra and then
        // to -1. Callers cast the result to int for the service intents.
        return dataSource instanceof ICloudDataSource ? intent.getLongExtra("cloudId", intent.getIntExtra("ftpId", -1)) : -1;
    }

    @Override
    public void cloudImageView(FileItem cloudItem, File file) {
        view.openCloudImage(cloudItem, file);
    }

    @Override
    public void getCorrectMode() {
        // Paste mode 3 is restored only while the queue still has rows. Otherwise mode 0 is shown.
        if (mode == 3) {
            List<CopyFile> list = daoSession.getCopyFileDao().queryBuilder().build().list();
            if (list.isEmpty())
                view.updateMod(0, -1);
            else
                view.updateMod(3, -1);
        } else
            view.updateMod(mode, -1);
    }

    @Override
    public void copyBackUpApp(List<FileItem> apkList) {
        // Each APK path is queued as a local copy row. pasteFiles then sends the whole queue,
        // including anything queued earlier, to "GmAppBackup" with operation type 7.
        for (FileItem selectedItem : apkList) {
            CopyFile copyFile = new CopyFile();
            copyFile.setPath(selectedItem.getApkPath());
            copyFile.setDatasourceType(1);
            copyFile.setFileName(selectedItem.getName());
            copyFile.setIsDirectory(false);
            copyFile.setIsCopy(true);
            daoSession.getCopyFileDao().insert(copyFile);
        }
        pasteFiles(false, true);

    }

    @Override
    public void openSearchProgress() {
        view.openSearchProgress();
    }

    @Override
    public void closeSearchProgress() {
        view.closeSearchProgress();
    }

    @Override
    public void undoTrash(List<FileItem> list) {
        try {
            for (FileItem item : list) {
                // Each trashed item is moved back into the parent folder of its original path, a
                // file under its original name. Its Trash row is deleted even if the move failed or
                // the file had already vanished.
                Trash trash = daoSession.getTrashDao().queryBuilder().where(TrashDao.Properties.Path.eq(item.getPath())).unique();
                if (trash != null) {
                    // Rows are looked up by trash path, so each item's path must be its location
                    // inside ".trash".
                    File file = new File(trash.getPath());
                    if (file.exists()) {
                        if (file.isDirectory()) {
                            try {
                                // A folder is moved into the parent of its old path, while a file
                                // is moved to its exact old path. Both the trash copy and the old
                                // parent are rescanned.
                                FileUtils.moveDirectory(file, new File(trash.getOldPath()).getParentFile(), true, null);
                            } catch (IOException e) {
                                Timber.d(e);
                            }
                        } else {
                            try {
                                FileUtils.moveFile(file, new File(trash.getOldPath()), null);
                            } catch (IOException e) {
                                Timber.d(e);
                            }
                        }
                        FileUtils.notifyMediaScanner(file);
                        FileUtils.notifyMediaScanner(new File(trash.getOldPath()).getParentFile());
                    }
                    daoSession.getTrashDao().delete(trash);
                }
            }
        } catch (Exception e) {
            // Any other failure ends the loop, so later items stay in the trash with their rows.
            Timber.e(e);
        }
    }

    /**
     * Lists one category, optionally limited to a folder, on a background thread. Creating it
     * already marks the explorer as showing a category.
     */
    private class getCategoryFileList extends AsyncTask<String, Void, List<FileItem>> {
        String path;

        getCategoryFileList(String path) {
            this.path = path;
            explorer.isCategory(true);
        }

        @Override
        protected List<FileItem> doInBackground(String... params) {

            String categoryName = params[0];
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext());
            // When the isCategoryFolder preference is off, the folder is dropped: the whole
            // category is listed flat, and the current path becomes "".
            if (!preferences.getBoolean("isCategoryFolder", true)) {
                path = null;
            }
            List<FileItem> files = fileOperationsInteractor.getFilesWithResourceId(categoryName, path);
            // Results are re-sorted only for an explicit sort. Otherwise the order from
            // getFilesWithResourceId is kept.
            if (sortType != -1) {
                files = SortUtils.sortFiles(files, sortType);
            }
            return files;
        }

        @Override
        protected void onPostExecute(List<FileItem> categoryFileList) {

            if (path != null) {
                explorer.setCurrentPath(path);
            } else {
                explorer.setCurrentPath("");
            }
            view.getFileList(categoryFileList, currentPosition);
            view.initViews();
            // Paste mode is restored after the listing, as openFile and refresh do.
            if (daoSession.getCopyFileDao().count() > 0) {
                if (daoSession.getCopyFileDao().queryBuilder().build().list().get(0).getIsCopy()) {
                    view.updateMod(3, -1);
                } else {
                    view.updateMod(4, -1);
                }
            }
            super.onPostExecute(categoryFileList);
        }
    }

    public void requestPermission() {
        view.requestSdCardPermission("");
    }

    /**
     * Returns true when the package manager knows the package, false on NameNotFoundException.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void showLoading() {
        view.openProgress();
    }

    @Override
    public void hideLoading() {
        view.closeProgress();
    }

    /**
     * A data source reports a listing here: each item is converted to the explorer's form and
     * shown through viewFiles, with its parent crumb when given.
     */
    @Override
    public void moveFiles(List<com.elmeno.app.gmfilemanager.model.FileItem> files, com.elmeno.app.gmfilemanager.model.FileItem parent) {
        List<FileItem> fileItems = new ArrayList<>();
        for (com.elmeno.app.gmfilemanager.model.FileItem item : files) {
            fileItems.add(toExplorerItem(item));
        }
        viewFiles(fileItems, parent == null ? null : toExplorerItem(parent));
    }

    @Override
    public void openDirectory(File file) {
        view.showFile(file);
    }

    @Override
    public void copyFileTo(com.elmeno.app.gmfilemanager.model.FileItem item, File tempFile) {
        // The source's downloaded temp file is opened as a cloud image.
        cloudImageView(toExplorerItem(item), tempFile);
    }

    @Override
    public void shareUris(ArrayList<Uri> uris) {
        chooseForShare(uris);
    }

    @Override
    public void selectFile(com.elmeno.app.gmfilemanager.model.FileItem item) {
        FileItem folder = toExplorerItem(item);
        // The folder gets its crumb (a root without a name under the source's name), which its
        // listing adds only for a path that is not the current one.
        view.updateBreadCrumb(folder.getName() != null ? folder.getName() : ((ICloudDataSource) dataSource).getProviderName(), folder.getPath());
        // The folder becomes current without listing it. Its listing then finds the path unchanged
        // and pushes no second crumb.
        explorer.setCurrentPath(folder.getPath());
    }

    /**
     * Items reported by a data source carry the full path in name and the display name in path;
     * the explorer keeps them the other way round.
     */
    private FileItem toExplorerItem(com.elmeno.app.gmfilemanager.model.FileItem item) {
        FileItem fileItem = new FileItem();
        fileItem.setName(item.getPath());
        fileItem.setPath(item.getName());
        fileItem.setDirectory(item.isDirectory());
        fileItem.setSize(item.getSize());
        fileItem.setDate(item.getModifiedDate());
        // The source item's count is copied into the data source field, and its selected flag into
        // hidden.
        fileItem.setDataSource(item.getCount());
        fileItem.setExtension(item.getExtension());
        fileItem.setHidden(item.isSelected());
        return fileItem;
    }
}
