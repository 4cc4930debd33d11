/*
 * Presenter for the category screen, backed by a DashboardDataSource and the application, both
 * injected in the constructor. Each method calls the repository synchronously and then reports to
 * NewCategoryView, either by refreshing rows, showing a message or navigating.
 */
package com.elmeno.app.gmfilemanager.newcategory;

import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.dashboard.source.DashboardDataSource;
import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.utils.CategoryUtils;

import java.util.List;

import javax.inject.Inject;

public class NewCategoryPresenterImpl implements NewCategoryPresenter {

    private NewCategoryView view;

    /**
     * These stay null until the inject call in the constructor; they are package-visible so the
     * Dagger members injector can set them.
     */
    @Inject DashboardDataSource categoryRepository;
    @Inject GmFileManagerApplication application;

    public NewCategoryPresenterImpl(NewCategoryView view){
        ((GmFileManagerApplication)GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        this.view = view;
    }

    @Override
    public void loadCategories() {
        List<Category> categories = this.categoryRepository.getMostUsedCategories();
        for (Category category : categories){
            // getIdentifier looks up a string resource named like the category and returns 0 when
            // none exists.
            category.setStringId(this.application.getResources().getIdentifier(category.getStringName(), "string", this.application.getPackageName()));
        }
        this.view.showCategories(categories);
    }

    @Override
    public void toggleCategoryActive(Category category) {
        // The returned category is the one stored and whose order picks the row to redraw.
        category = CategoryUtils.changeCategoryIsActive(category);
        this.categoryRepository.updateCategory(category);
        this.view.notifyCategoryChanged(category.getCategoryOrder());
    }

    @Override
    public void saveCategoryOrder(List<Category> categories) {
        // The full list is stored in the order given, and the screen then moves to the dashboard.
        this.categoryRepository.addCategories(categories);
        this.view.navigateToDashboard();
    }

    @Override
    public void addCategory(MaterialDialog dialog) {
        View dialogView = dialog.getCustomView();

        String categoryName = ((EditText)dialogView.findViewById(R.id.categoryNameEditText)).getText().toString();
        String extension = ((EditText)dialogView.findViewById(R.id.extensionEditText)).getText().toString();

        // Checks run in order and the first failure wins. A 14-character name gets the length
        // error. A name "123" with an extension set and no duplicate passes the first four checks
        // and gets the all-numeric message.
        if(categoryName.length()>13){
            this.view.showError(this.application.getString(R.string.category_name_lenght_error));
        }else if(categoryName.isEmpty()){
            this.view.showError(this.application.getString(R.string.category_name_empty_error));
        }else if(extension.isEmpty()){
            this.view.showError(this.application.getString(R.string.empty_extension_error));
        }else if(CategoryUtils.getCategoryByName(this.categoryRepository.getMostUsedCategories(), categoryName)!=null){
            this.view.showMessage(this.application.getString(R.string.same_category_error));
        }else if (categoryName.matches("[0-9]+")){
            this.view.showMessage(this.application.getString(R.string.all_numeric_error));
        }else{
            Category category = new Category();
            // New categories start inactive. Their stringId is 0, the same value getIdentifier
            // gives when no resource matches.
            category.setIsActive(0);
            category.setExtension(extension);
            category.setStringName(categoryName);
            category.setStringId(0);

            if(this.categoryRepository.addCategory(category)){
                this.view.onAddSuccess();
            }else{
                this.view.onAddFailure();
            }
        }
    }

    @Override
    public void updateCategory(Category category) {
        if(this.categoryRepository.updateCategory(category)){
            this.view.showMessage(this.application.getString(R.string.update_category_success));
        }else{
            this.view.showMessage(this.application.getString(R.string.update_category_error));
        }
    }

    @Override
    public void deleteCategory(Category category) {
        // After a delete, orders are renumbered from 0 in the order the repository returns them.
        // For example, deleting the category at order 1 of 0,1,2,3 leaves the remaining three
        // categories at 0,1,2.
        if(this.categoryRepository.deleteCategory(category)){
            // renumber the remaining categories so their order stays contiguous
            List<Category> categories = this.categoryRepository.getMostUsedCategories();
            for (int i = 0; i<categories.size(); i++){
                categories.get(i).setCategoryOrder(i);
            }

            this.categoryRepository.addCategories(categories);
            this.view.showMessage(this.application.getString(R.string.delete_category_success));
        }else{
            this.view.showMessage(this.application.getString(R.string.delete_category_error));
        }
    }
}
