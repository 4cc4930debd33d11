package com.elmeno.app.gmfilemanager.dashboard;

import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.model.TransferRecord;

import java.util.List;

public interface DashboardView {

    /**
     * show the category that passed as arg.
     *
     * @param list categories
     */
    void showCategories(List<Category> list);

    /**
     * show the active category that passed as arg.
     *
     * @param list categories
     */
    void showActiveCategories(List<Category> list);

    /**
     * show the storage items that passed as arg.
     *
     * @param list storage items
     */
    void showStorageItems(List<TransferRecord> list);

    /**
     * Triggered when categories are initialized and inserted into database
     */
    void onCategoriesInitialized();

    /**
     * hides the show more option
     */
    void hideShowMore();

    /**
     * shows the show more option
     */
    void showShowMore();
}
