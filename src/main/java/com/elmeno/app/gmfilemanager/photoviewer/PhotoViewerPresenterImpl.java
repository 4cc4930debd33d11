/*
 * Presenter for the photo viewer. loadFromIntent picks the image list from the intent action: a
 * gallery category (loaded on a background AsyncTask), the sibling images of a local file, a
 * single cloud or viewed file, or a list of search results. It then asks the view to build the
 * pager and thumbnails at the starting image. deleteFile removes database rows that point at the
 * file and either deletes it or moves it into a .trash folder under the first storage root. The
 * Dagger-injected DaoSession backs the favorite, most-used, tag and trash tables; currentIndex is
 * shared between loadFromIntent and the background task.
 */
package com.elmeno.app.gmfilemanager.photoviewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.dashboard.source.CategoryFileRepository;
import com.elmeno.app.gmfilemanager.dashboard.source.DashboardDataSource;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Favorite;
import com.elmeno.app.gmfilemanager.db.FavoriteDao;
import com.elmeno.app.gmfilemanager.db.MostUsedFile;
import com.elmeno.app.gmfilemanager.db.Tag;
import com.elmeno.app.gmfilemanager.db.TagDao;
import com.elmeno.app.gmfilemanager.db.Trash;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.tasks.copy.FileCopier;
import com.elmeno.app.gmfilemanager.utils.FileChecksums;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.MimeUtils;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewerPresenterImpl implements PhotoViewerPresenter{
    /**
     * Read once in the constructor from the "isTagVisible" default preference (true when unset),
     * so later changes to that preference are not seen by this presenter.
     */
    private final boolean tagVisible;
    /**
     * Package-private so the Dagger members injector can set it; it stays null until inject runs
     * in the constructor.
     */
    DaoSession daoSession;
    /**
     * Set only by the cloud branch of loadFromIntent; when non-null, deleteFile also tells the
     * view to delete the cloud copy.
     */
    private FileItem cloudFile;
    private PhotoViewerCallbacks view;
    /**
     * Index of the starting image within the list handed to the view; written by loadFromIntent or
     * by the background task before the pager is set up.
     */
    private int currentIndex;
    private LocalDataSource dataSource;
    private DashboardDataSource categoryRepository;
    /**
     * Starts true because the bars are shown when the screen opens; toggleControls flips it.
     */
    private boolean controlsVisible = true;


    public PhotoViewerPresenterImpl(PhotoViewerCallbacks view) {
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        dataSource = new LocalDataSource();
        categoryRepository = new CategoryFileRepository();

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext());
        tagVisible = defaultSharedPreferences.getBoolean("isTagVisible", true);
        this.view = view;
    }

    @Override
    public void loadFromIntent(Intent intent) {


        List<FileItem> items = new ArrayList<>();
        String startingPath = intent.getStringExtra("path");
        // The intent action chooses where the image list comes from; any unmatched action falls
        // through to the error branch at the end.
        if("com.elmeno.filemanager.photoviewer.GALLERY".equals(intent.getAction())) {
            String category = intent.getStringExtra("category");
            String parent = intent.getStringExtra("parent");
            // Argument order matters: loadImages reads the category from strings[0] and the
            // starting path from strings[1].
            new LoadImagesTask(parent).execute(category,startingPath);
        }
        else if("com.elmeno.filemanager.photoviewer.LOCAL".equals(intent.getAction())){
            // Local files are shown together with every image in the same folder, so swiping moves
            // through the siblings.
            File f = new File(startingPath);
            if(f.exists()) {
                File folder = new File(f.getParent());
                File[] listOfFiles = folder.listFiles();
                // listFiles returns null when the parent cannot be read, so only the opened file
                // is listed then.
                if (listOfFiles == null) {
                    listOfFiles = new File[]{f};
                }
                for (File file : listOfFiles) {
                    // Only files whose MIME type starts with "image/" are kept; files with no
                    // known type are skipped.
                    if (file != null && MimeUtils.getMimeType(file) != null && MimeUtils.getMimeType(file).startsWith("image/")) {
                        FileItem fileItem = new FileItem();
                        fileItem.setName(file.getPath());
                        items.add(fileItem);
                    }
                }

                // If the starting path is not among the filtered items, findIndex falls back to 0,
                // e.g. items [a.jpg, b.jpg] with path c.jpg opens a.jpg.
                currentIndex = findIndex(items, startingPath);
                view.setupPager(items, currentIndex);
                view.setupThumbnails(items, currentIndex);
            }
            else{
                // A path that does not exist as a plain File is tried as a DocumentFile; the file
                // returned by FileCopier.copyInto is shown as a single page without thumbnails or
                // delete. When no DocumentFile is found, the view gets nothing set up.
                android.support.v4.provider.DocumentFile documentFile = FileUtils.getDocumentFileForPath(startingPath, false);
                if(documentFile != null) {
                    File file = FileCopier.copyInto("", documentFile, null);
                    FileItem fileItem = new FileItem();
                    fileItem.setName(file.getPath());
                    items.add(fileItem);
                    view.setupPager(items,0);
                    view.hideThumbnailsForViewAction();
                    view.hideDeleteButton();
                }
            }
        }else if("com.elmeno.filemanager.photoviewer.CLOUD".equals(intent.getAction())){
            // The cloud entry arrives as JSON in the "cloudFile" extra, while the pager shows the
            // local path from the "path" extra.
            cloudFile = new Gson().fromJson(intent.getStringExtra("cloudFile"), FileItem.class);
            FileItem fileItem = new FileItem();
            fileItem.setName(startingPath);
            items.add(fileItem);
            // A cloud file whose count is exactly 10 opens with the delete button hidden.
            if(cloudFile.getCount() == 10){
                view.hideDeleteButton();
            }
            view.setupPager(items,0);
            view.hideThumbnailsForViewAction();
        }
        else if(Intent.ACTION_VIEW.equals(intent.getAction())){
            // The content URI is resolved to a file path; when it cannot be resolved or the file
            // is missing, the pager is still set up, with an empty list.
            String realPath = FileChecksums.getRealPath(GmFileManagerApplication.getAppContext(), intent.getData());
            if(realPath != null && new File(realPath).exists()) {
                FileItem fileItem = new FileItem();
                fileItem.setName(realPath);
                items.add(fileItem);
            }
            view.setupPager(items,0);
            view.hideThumbnailsForViewAction();
        }
        else if("com.elmeno.filemanager.photoviewer.SEARCH".equals(intent.getAction())){


            // Search results are filtered to existing files whose MIME type contains "image/",
            // keeping the order of the paths in the extra.
            String[] stringArrayExtra = intent.getStringArrayExtra("searchPaths");
            for(String path : stringArrayExtra){
                File file = new File(path);
                String type = MimeUtils.getMimeType(file);
                if(file.exists() && type != null && type.contains("image/")){
                    FileItem fileItem = new FileItem();
                    fileItem.setName(file.getPath());
                    items.add(fileItem);
                }
            }

            currentIndex = findIndex(items,startingPath);
            // Thumbnails are hidden only when the starting path is exactly one character long; any
            // longer path shows the thumbnail strip.
            if(startingPath.length() == 1) {
                view.hideThumbnailsForViewAction();
            } else {
                view.setupThumbnails(items, currentIndex);
            }
            view.setupPager(items, currentIndex);

        } else {
            // This cast requires the view callbacks to be the PhotoViewerActivity itself; the
            // activity is closed because there is nothing to show.
            Toast.makeText((PhotoViewerActivity)view,"Cannot open file", Toast.LENGTH_SHORT).show();
            ((PhotoViewerActivity)view).finish();
        }
    }


    @Override
    public void toggleControls() {
        // Flips the flag and the bars together, so the flag always matches what was last shown.
        if(controlsVisible){
            controlsVisible = false;
            view.hideBars();
        }else{
            controlsVisible = true;
            view.showBars();
        }
        // Runs on both branches, so thumbnails are hidden on every toggle whether the bars appear
        // or disappear.
        view.hideThumbnailsForViewAction();
    }

    @Override
    public void handleAction(int id) {
        // Maps clicked view ids from the bottom bar and tag layouts to view callbacks; any other
        // id, including the menu ids added in populateMenu, is ignored here.
        switch (id){
            case R.id.deleteBottom:
                view.showDeleteDialog();
                break;
            case R.id.shareBottom:
                view.shareCurrentImage();
                break;
            case R.id.photoTagLayout:
                view.editTags();
                break;
            case R.id.photoTagOpenerLayout:
                view.hideTagOpenLayout();
                break;
            case R.id.infoBottom:
                view.showFileInformation();
                break;
            default:
                break;
        }

    }

    /**
     * Linear search on the item name; it returns the first match, or 0 when there is no match or
     * the list is empty. startingPath must not be null.
     */
    private int findIndex(List<FileItem> items,String startingPath){
        int index = 0;
        for(FileItem item : items){
            if(startingPath.equals(item.getName())){
                return index;
            }
            index ++;
        }
        return 0;
    }

    @Override
    public void deleteFile(FileItem fileItem,Boolean isMoveable) {
        // A file on external storage needs a stored "URI" preference; when it is empty, the SD
        // card dialog is shown and the method returns before any database row or file is touched.
        String uri = Prefs.getString("URI", "");
        if (fileItem != null && fileItem.getName()!=null) {
            if (FileUtils.isOnExternalStorage(new File(fileItem.getName()))) {
                if (uri != null && uri.isEmpty()) {
                    view.showSdCardDialogOnUiThread();
                    return;
                }
            }
            // Favorites, most-used entries and tags are each loaded in full and compared in
            // memory, deleting every row whose path equals the file name, duplicates included.
            FavoriteDao favoriteDao = daoSession.getFavoriteDao();
            if (favoriteDao != null) {
                List<Favorite> favoriteList = favoriteDao.queryBuilder().list();
                for (Favorite favorite : favoriteList) {
                    if (favorite.getPath().equals(fileItem.getName())) {
                        favoriteDao.delete(favorite);
                    }
                }
            }
            List<MostUsedFile> mostUsedFileList = daoSession.getMostUsedFileDao().queryBuilder().list();
            for (MostUsedFile mostUsedFile : mostUsedFileList) {
                if (mostUsedFile.getPath().equals(fileItem.getName())) {
                    daoSession.getMostUsedFileDao().delete(mostUsedFile);
                }
            }
            List<Tag> tagList = daoSession.getTagDao().queryBuilder().build().list();
            for (Tag tag : tagList) {
                if (tag.getFilePath().equals(fileItem.getName())) {
                    daoSession.getTagDao().delete(tag);
                }
            }
            // A trash record is written only for the move-to-trash case. With a first root of
            // /storage/emulated/0 and an item path of photo.jpg, the trash path becomes
            // /storage/emulated/0/.trash/photo.jpg.
            if (dataSource instanceof LocalDataSource && !isMoveable) {
                Trash trash = new Trash();
                trash.setDeleteDate(System.currentTimeMillis());
                trash.setOldPath(fileItem.getName());
                trash.setPath(dataSource.getRoots().get(0).getPath() + "/" + ".trash/" + fileItem.getPath());
                daoSession.getTrashDao().insert(trash);
            }
            // isMoveable deletes the file for good; otherwise it is moved into the .trash folder
            if (isMoveable) {
                // The local data source takes the path as its item's path
                com.elmeno.app.gmfilemanager.models.FileItem localItem = new com.elmeno.app.gmfilemanager.models.FileItem();
                localItem.setPath(fileItem.getName());
                dataSource.delete(localItem);
                // The media scanner is notified only after a permanent delete.
                FileUtils.notifyMediaScanner(new File(fileItem.getName()));
            } else {
                // isCopy false makes this a move rather than a copy, into the .trash folder under
                // the first storage root, matching the folder recorded in the Trash row above.
                CopyFile copyFile = new CopyFile();
                copyFile.setPath(fileItem.getName());
                copyFile.setDatasourceType(1);
                copyFile.setFileName(fileItem.getPath());
                copyFile.setIsDirectory(fileItem.isDirectory());
                copyFile.setIsCopy(false);
                dataSource.move(copyFile, dataSource.getRoots().get(0).getPath() + "/" + ".trash");
            }
            if (cloudFile != null) {
                view.deleteCloudFile(cloudFile);
            }
            // Runs on both the delete and the trash path, but not when the method returned early
            // for the SD card dialog.
            view.onDeleteConfirmed();
        }
    }

    @Override
    public boolean populateMenu(Menu menu,Intent intent) {
        // For view intents, save-as and wallpaper are added only when the resolved path exists and
        // does not contain "cache"; image info is added in every case, and the method always
        // returns true so the menu is shown.
        if (Intent .ACTION_VIEW.equals(intent.getAction())){
            String path = FileChecksums.getRealPath( GmFileManagerApplication.getAppContext(),intent.getData());
            if(path != null && !path.contains("cache")){
                menu.add(0, R.id.saveAs, 0, GmFileManagerApplication.getAppContext().getString(R.string.save_as_app)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                menu.add(0, R.id.wallpaper, 0, GmFileManagerApplication.getAppContext().getString(R.string.set_as_walpaper)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);}
                menu.add(0, R.id.imageInfo, 0, GmFileManagerApplication.getAppContext().getString(R.string.image_info)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        else{
            menu.add(0, R.id.saveAs, 0, GmFileManagerApplication.getAppContext().getString(R.string.save_as_app)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            menu.add(0, R.id.wallpaper, 0, GmFileManagerApplication.getAppContext().getString(R.string.set_as_walpaper)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            menu.add(0, R.id.imageInfo, 0, GmFileManagerApplication.getAppContext().getString(R.string.image_info)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        return true;
    }

    @Override
    public void onCacheOpened(Intent intent) {
        // Hides the bottom bar only for view intents whose resolved path contains "cache", the
        // same test that keeps save-as and wallpaper out of the menu.
        if(intent.getData()!=null){
            String path = FileChecksums.getRealPath( GmFileManagerApplication.getAppContext(),intent.getData());
            if(Intent .ACTION_VIEW.equals(intent.getAction())&&path != null && path.contains("cache")){
                view.hideBottomBar();
            }
        }
    }

    @Override
    public void loadTags(String filePath) {
        // Fetches every tag row whose file path equals the given path; the empty WhereCondition
        // array only fills the varargs parameter.
        List<Tag> tagList = daoSession.getTagDao().queryBuilder().where(TagDao.Properties.FilePath.eq(filePath), new org.greenrobot.greendao.query.WhereCondition[0]).list();
        view.showTags(tagList);
    }

    @Override
    public void notifyIfTagged(String filePath) {
        List<Tag> tagList = daoSession.getTagDao().queryBuilder().where(TagDao.Properties.FilePath.eq(filePath), new org.greenrobot.greendao.query.WhereCondition[0]).list();
        // Shows the tag layout when at least one tag exists; it never hides it, so an untagged
        // file leaves the layout as it was.
        if(tagList.size()>0){
            view.showTagLayout();
        }
    }

    @Override
    public boolean isTagVisible() {
        return tagVisible;
    }

    /**
     * Loads a gallery category off the main thread and hands the list to the view when done.
     */
    private class LoadImagesTask extends AsyncTask<String, Void, List<FileItem>>{

        private String parentFolder;
        public LoadImagesTask(String parent) {
            parentFolder = parent;
        }

        @Override
        protected List<FileItem> doInBackground(String... strings) {
            return loadImages(strings);
        }

        protected List<FileItem> loadImages(String... strings) {
            String category = strings[0];
            String startingPath = strings[1];

            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext());
            // When the "isCategoryFolder" preference is false (it defaults to true), the parent
            // folder filter is dropped and the whole category is loaded.
            boolean isCategoryFolder = defaultSharedPreferences.getBoolean("isCategoryFolder", true);

            if(!isCategoryFolder) {
                parentFolder = null;

            }
            List<FileItem> files = categoryRepository.filterFiles(category, parentFolder);
            List<FileItem> images = new ArrayList<>();
            for(FileItem file : files){
                File f = new File(file.getName());
                // Missing and hidden files are skipped, and only types containing "image/" are
                // kept.
                if(f.exists() && !f.isHidden() && MimeUtils.getMimeType(f) != null && MimeUtils.getMimeType(f).contains("image/")){
                    images.add(file);
                }
            }
            // Written on the background thread and read in showImages after the task finishes, so
            // the index always belongs to this filtered list.
            currentIndex = findIndex(images,startingPath);
            return images;
        }

        @Override
        protected void onPostExecute(List<FileItem> images) {
            showImages(images);
        }

        /**
         * Pager and thumbnails are set up with the same list and index, so both start on the same
         * image.
         */
        protected void showImages(List<FileItem> images) {
            view.setupPager(images,currentIndex);
            view.setupThumbnails(images,currentIndex);
            super.onPostExecute(images);
        }

    }
}
