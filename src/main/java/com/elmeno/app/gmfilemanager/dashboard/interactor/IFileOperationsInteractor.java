package com.elmeno.app.gmfilemanager.dashboard.interactor;

import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.db.MostUsedFile;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.List;

/**
 * Queries the dashboard uses for per-category counts, sizes and file lists, plus category,
 * favorite and frequently-used bookkeeping.
 */
public interface IFileOperationsInteractor {

    /**
     * Counts come back as String, ready for display, while sizes come back as Long.
     */
    String getImagesCount();

    Long getImagesSize();

    String getDocFilesCount();

    String getExcelFilesCount();

    String getPdfFilesCount();

    String getVideosCount();

    Long getVideosSize();

    String getApkCounts();

    String getApplicationsCount();

    String getBigFilesCount();

    Long getAppsSize();

    String getDownloadsCount();

    String getCompressedFilesCount();

    String getBluetoothFilesCount();

    String getLastAddedFilesCount();

    String getFrequentlyUsedFilesCount();

    String getMusicCount();

    Long getMusicsSize();

    List<FileItem> getDownloads();

    /**
     * orderCriteria is passed through as the sort order for the query; its accepted values are set
     * by the implementation.
     */
    List<FileItem> getVideos(String orderCriteria);

    List<FileItem> getImages(String orderCriteria);

    List<FileItem> getMusics(String orderCriteria);

    List<FileItem> getApkFiles();

    List<FileItem> getBigFiles();

    List<FileItem> getLastAddedFiles();

    List<FileItem> getBluetoothFiles();

    /**
     * Returns files whose extension matches any entry of extensions, ordered by sortCriteria.
     */
    List<FileItem> getExtensionFiles(String[] extensions, String sortCriteria);

    List<FileItem> getFilesWithResourceId(String projection, String sortCriteria);

    List<FileItem> getInstalleApplications();

    List<FileItem> getFrequentlyUsedFiles();

    List<FileItem> getTrashBin();

    List<Category> getCategoryList();

    List<Category> getActiveCategoryList();

    List<Category> getPassiveCategoryList();

    List<Category> getNewCategoryList();

    /**
     * Maps a category id to its icon resource id; getCategoryWhiteDrawable returns the white
     * variant for the same id.
     */
    int getCategoryDrawable(int categoryId);

    int getCategoryWhiteDrawable(int categoryId);

    /**
     * The boolean results of the insert, update and delete methods report whether the change
     * succeeded.
     */
    boolean insertCategory(Category category);

    boolean getIsVibrate();

    boolean updateCategoryList(List<Category> categories);

    boolean updateCategory(Category category);

    boolean deleteCategory(Category category);

    boolean isFavoriteFile(String path);

    int getFavoriteItemCount();

    boolean insertFrequentlyUsedFile(MostUsedFile mostUsedFile);

    boolean isHidden(FileItem fileItem);
}
