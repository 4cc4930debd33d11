/*
 * Callbacks the presenter uses to drive the category screen: the list, single-row refreshes,
 * navigation, and add results and messages.
 */
package com.elmeno.app.gmfilemanager.newcategory;

import com.elmeno.app.gmfilemanager.db.Category;

import java.util.List;

public interface NewCategoryView {
    void showCategories(List<Category> categories);
    void notifyCategoryChanged(int position);
    void navigateToDashboard();
    void onAddSuccess();
    void onAddFailure();
    void showError(String error);
    void showMessage(String message);

}
