/*
 * Actions the category screen asks of its presenter: load, toggle visibility, save order, and add,
 * update or delete a category.
 */
package com.elmeno.app.gmfilemanager.newcategory;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.gmfilemanager.db.Category;

import java.util.List;

public interface NewCategoryPresenter {
    void loadCategories();
    void toggleCategoryActive(Category category);
    void saveCategoryOrder(List<Category> categories);
    void addCategory(MaterialDialog dialog);
    void updateCategory(Category category);
    void deleteCategory(Category category);
}
