/*
 * Display callbacks for the dashboard: the data source list, category lists in full, more or less
 * form, and showing or hiding the show-more button.
 */
package com.elmeno.app.gmfilemanager.dashboard;

import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.List;

public interface IDashboardView {
    void loadCategories();
    void hideShowMoreButton();
    void showDataSourceList(List<FileItem> dataSourceInfoList);
    void showMoreCategoryList(List<Category> categoryList);
    void showLessCategoryList(List<Category> categoryList);
    void showShowMoreButton();
    void showCategoryList(List<Category> categoryList);

}
