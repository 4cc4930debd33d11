/*
 * View contract the category screen implements: it shows category lists, dialogs, success or
 * failure feedback, messages and errors, and navigates to the dashboard.
 */
package com.elmeno.app.gmfilemanager.newcategory;

import com.elmeno.app.gmfilemanager.db.Category;

import java.util.List;

public interface INewCategoryView {

    void goDashboard();

    void updateCategoyItem(int order);

    void showCategories(List<Category> categories);

    void showSnackBar(String message);

    void showNewCategoryDialog(Category category);

    void showNewCategorySuccess();

    void showNewCategoryFail();

    void showCategoryValidateError(String message);

    void showCategoryError();
}
