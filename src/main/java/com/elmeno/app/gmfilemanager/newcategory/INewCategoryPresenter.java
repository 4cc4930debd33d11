/*
 * Presenter contract for managing categories: loading them, toggling one as active, saving a whole
 * list, and inserting, updating or deleting single entries.
 */
package com.elmeno.app.gmfilemanager.newcategory;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.gmfilemanager.db.Category;

import java.util.List;

public interface INewCategoryPresenter {

    void getCategories();

    void changeCategoryActive(Category category);

    void saveCategories(List<Category> categoryList);

    void insertNewCategory(MaterialDialog dialog);

    void updateNewCategory(Category category);

    void deleteNewCategory(Category category);

}
