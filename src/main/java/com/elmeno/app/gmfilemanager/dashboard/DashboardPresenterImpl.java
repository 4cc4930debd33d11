/*
 * Drives the dashboard screen. It creates and refreshes categories, gathers storage and
 * cloud-account figures and stores the user's rating, reporting results through the DashboardView
 * passed to the constructor. Dependencies are filled by the application component inside the
 * constructor, so the category DAO can only be taken from the injected DaoSession after that call.
 * Category setup writes through the DAO directly, while loading and reordering read through the
 * injected category repository, and most methods end by passing their result to the view.
 */
package com.elmeno.app.gmfilemanager.dashboard;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.dashboard.source.DashboardDataSource;
import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.db.CategoryDao;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfo;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.utils.CategoryUtils;

import com.google.gson.Gson;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class DashboardPresenterImpl implements DashboardPresenter {

    /**
     * Receives every result; it is set once in the constructor.
     */
    private DashboardView view;
    /**
     * Taken from daoSession in the constructor and used only by initializeCategories.
     */
    private CategoryDao categoryDao;

    @Inject
    Gson gson;

    @Inject
    DataSource storageManager;

    @Inject
    DaoSession daoSession;

    @Inject
    DashboardDataSource categoryRepository;

    @Inject
    GmFileManagerApplication application;

    public DashboardPresenterImpl(@NonNull DashboardView dashboardView) {
        this.view = dashboardView;
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        categoryDao = daoSession.getCategoryDao();
    }

    @Override
    public void initializeCategories() {
        // Each name's index becomes its categoryOrder, and on a fresh database the first six,
        // images through big_files, start active.
        String[] categoriesNames = {"images", "videos", "musics", "downloads", "favourites", "big_files", "new_files", "most_used","compressed_files","pdf_files","applications","doc_files","excel_files","bluetooth"};

        /**
         * If the local database has no categories, creates the categories listed above and inserts them.
         * Otherwise refreshes the stored ones and inserts the missing ones.
         */
        try {
            // An empty table sends every name down the first-run branch. Otherwise each name is
            // matched against the stored rows, so existing rows are refreshed and missing names
            // are added.
            List<Category> categories = categoryDao.loadAll();
            List<Category> newCategories = new ArrayList<>();

            for (int i = 0; i < categoriesNames.length; i++) {
                if (categories != null && categories.isEmpty()) {
                    Category category = new Category();
                    category.setStringName(categoriesNames[i]);
                    // getIdentifier looks up a string resource whose name equals the category name
                    // and returns 0 when none exists, so each name needs a matching string
                    // resource to get a label id.
                    category.setStringId(application.getResources().getIdentifier(categoriesNames[i], "string", application.getPackageName()));
                    category.setCategoryOrder(i);
                    // Example: i = 5 (big_files) gives isActive 1, while i = 6 (new_files) gives
                    // 0.
                    if (i < 6) {
                        category.setIsActive(1);
                    } else {
                        category.setIsActive(0);
                    }
                    newCategories.add(category);
                } else if (categories != null) {
                    Category categoryFromDatabase = CategoryUtils.getCategoryByName(categories,categoriesNames[i]);
                    if (categoryFromDatabase != null) {
                        // Re-reads the row by name with unique(), which expects at most one row
                        // with that name. It then refreshes the row's label id and resets its
                        // count to an empty string.
                        Category uniqueCategory = categoryDao.queryBuilder().where(CategoryDao.Properties.StringName.eq(categoryFromDatabase.getStringName())).unique();
                        uniqueCategory.setStringId(application.getResources().getIdentifier(categoriesNames[i], "string", application.getPackageName()));
                        uniqueCategory.setCount("");
                        categoryDao.update(uniqueCategory);
                    } else {
                        // A name added after the first run is inserted with its list index as its
                        // order.
                        Category category = new Category();
                        category.setStringName(categoriesNames[i]);
                        category.setStringId(application.getResources().getIdentifier(categoriesNames[i], "string", application.getPackageName()));
                        category.setCount("");
                        category.setCategoryOrder(i);
                        newCategories.add(category);
                    }
                }
            }
            // The new rows go in within one transaction, so a failure inserts none of them.
            if (!newCategories.isEmpty()) {
                categoryDao.insertInTx(newCategories);
            }
        } catch (Exception e) {
            // Failures are only logged; the view is still told that initialization finished.
            Timber.e(e);
        }
        view.onCategoriesInitialized();
    }

    @Override
    public void loadCategories() {
        try {
            List<Category> categories = categoryRepository.getCategories();
            List<Category> mostUsedCategories = categoryRepository.getMostUsedCategories();
            // Equal sizes between the two repository lists hide the show-more option, and any
            // difference shows it. Example: 6 and 6 hides it, while 6 and 14 shows it.
            if (categories.size() == mostUsedCategories.size()) {
                view.hideShowMore();
            } else {
                view.showShowMore();
            }
            view.showActiveCategories(categories);
        } catch (Exception e) {
            // On failure nothing reaches the view, so it keeps whatever it showed before.
            Timber.e(e);
        }
    }

    @Override
    public void loadStorageItems() {
        // Device roots come first in the list, followed by one entry per cloud account in load
        // order.
        List<TransferRecord> transferRecords = new ArrayList<>();
        List<FileItem> fileItemList = storageManager.getRoots();

        for (FileItem item : fileItemList) {
            TransferRecord transferRecord = new TransferRecord();
            transferRecord.setUrl(item.getPath());
            // Space figures come from a File built from the item's name. endTime carries free
            // bytes, totalBytes the total, and downloadedBytes the total minus usable bytes; for
            // example, a total of 64 with 20 usable gives 44.
            File file = new File(item.getName());
            transferRecord.setStatus(item.getCount());
            transferRecord.setEndTime(file.getFreeSpace());
            transferRecord.setTotalBytes(file.getTotalSpace());
            transferRecord.setDownloadedBytes(file.getTotalSpace()-file.getUsableSpace());
            transferRecord.setFileName(item.getName());
            transferRecords.add(transferRecord);
        }

        List<CloudSourceInfo> cloudSourceInfoList = daoSession.getCloudSourceInfoDao().loadAll();
        Cloud cloud;

        // For clouds, progress carries the account's cloud id, status the data-source code,
        // contentType the email, and endTime total minus used space; for example, a total of 15
        // with 5 used gives 10.
        for (CloudSourceInfo info : cloudSourceInfoList) {
            cloud = info.getCloud();
            // An entry whose cloud link is null is deleted from the database instead of being
            // shown.
            if(cloud != null) {
                TransferRecord transferRecord = new TransferRecord();
                transferRecord.setUrl(getDatasourceName(cloud.getDatasource()));
                transferRecord.setProgress((int)info.getCloudId());
                transferRecord.setStatus(cloud.getDatasource());
                transferRecord.setTotalBytes(info.getTotalSpace());
                transferRecord.setDownloadedBytes(info.getUsedSpace());
                transferRecord.setEndTime(info.getTotalSpace()-info.getUsedSpace());
                transferRecord.setContentType(cloud.getEmail());
                transferRecords.add(transferRecord);
            }
            else
                daoSession.getCloudSourceInfoDao().delete(info);
        }
        view.showStorageItems(transferRecords);
    }

    /**
     * Maps a data-source code to its display name, for example 2 to "Google Drive"; a code with no
     * case returns an empty string.
     */
    private String getDatasourceName(int datasource) {
        String dataSource = "";
        switch (datasource) {
            case 2:
                dataSource = "Google Drive";
                break;
            case 10:
                dataSource = "FTP";
                break;
            case 3:
                dataSource = "One Drive";
                break;
            case 4:
                dataSource = "Yandex Drive";
                break;
            case 5:
                dataSource = "Dropbox";
                break;
            case 7:
                dataSource = "Facebook";
                break;
            case 11:
                dataSource = "Box";
                break;
            case 12:
                dataSource = "Mega Cloud";
                break;
            case 9:
                dataSource = "OTG";
                break;
        }
        return dataSource;
    }

    @Override
    public void reorderCategories() {

        // Starts from the repository's category list and appends each most-used entry whose name
        // is not already in it, keeping that order.
        List<Category> mostUsedCategories = categoryRepository.getMostUsedCategories();
        List<Category> categories = categoryRepository.getCategories();
        List<Category> newCategories = new ArrayList<>(categories);

        for (Category category : mostUsedCategories) {
            if (!containsCategory(categories, category.getStringName())) {
                newCategories.add(category);
            }
        }
        // Renumbers the merged list from 0 in list order; these orders are set on the loaded
        // objects, and this method itself writes nothing to the database.
        int i=0;
        for (Category category : newCategories) {
            category.setCategoryOrder(i);
            i++;
        }

        // Only entries with isActive 0 reach the view.
        List<Category> showMoreCategoriesList = getInactiveCategories(newCategories);
        view.showCategories(showMoreCategoriesList);
    }

    @Override
    public void saveUserRating(boolean userRated, int rating) {
        // Each value is written with its own edit and apply, so the keys are saved as separate
        // asynchronous commits rather than together.
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext());
        if (userRated) {
            sPref.edit().putString("userRated", "good").apply();
            sPref.edit().putInt("userRating", rating).apply();
        } else {
            // A negative answer also records the current day as a two-digit day, two-digit month
            // and four-digit year joined by dots, using the default locale.
            Date date = new Date(System.currentTimeMillis());
            DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            String format = dateFormat.format(date);
            sPref.edit().putString("userRated", "bad").apply();
            sPref.edit().putInt("userRating", rating).apply();
            sPref.edit().putString("ratedDate", format).apply();
        }

    }

    /**
     * Scans the whole list without stopping early and returns true if any name matches exactly,
     * including case.
     */
    private boolean containsCategory(List<Category> categories, String categoryName) {
        boolean containsCategory = false;
        for (Category category : categories) {
            if (category.getStringName().equals(categoryName)) containsCategory = true;
        }
        return containsCategory;
    }

    /**
     * Keeps the input order; an empty input gives an empty list.
     */
    private List<Category> getInactiveCategories(List<Category> categories) {
        List<Category> showMoreCategories = new ArrayList<>();

        for (Category category : categories) {
            if (category.getIsActive() == 0) {
                showMoreCategories.add(category);
            }
        }
        return showMoreCategories;
    }

}
