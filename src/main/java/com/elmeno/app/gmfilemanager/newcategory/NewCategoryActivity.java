/*
 * Lets the user reorder, show or hide, add, edit and delete file categories on one screen. The
 * activity binds its views, builds a draggable list and forwards every user action to a
 * NewCategoryPresenter, which works on the category repository and answers through the
 * NewCategoryView methods. One MaterialDialog callback serves both the add and the update dialog
 * and tells them apart by title. editingCategory carries the row being edited from the moment its
 * dialog opens until a button is pressed. Leaving the screen saves the adapter's current order and
 * goes to the dashboard.
 */
package com.elmeno.app.gmfilemanager.newcategory;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.adapters.NewCategoryAdapter;
import com.elmeno.app.gmfilemanager.core.callbacks.ItemClickListener2;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.utils.ui.ItemTouchCallback;

import java.util.List;

public class NewCategoryActivity extends BaseActivity implements View.OnClickListener, MaterialDialog.SingleButtonCallback, ItemClickListener2, NewCategoryView {

    /**
     * Filled by ButterKnife.bind in onCreate, so these views are null before that call.
     */
    @BindView(R.id.activity_new_category) CoordinatorLayout activityNewCategory;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.categoryChangeRecyclerView) RecyclerView categoryChangeRecyclerView;
    @BindView(R.id.addNewCategoryButton) FloatingActionButton addNewCategoryButton;


    /**
     * Row whose update dialog is open. It is null for the add dialog and is cleared again after an
     * update or delete.
     */
    private Category editingCategory;
    private NewCategoryAdapter adapter;
    private NewCategoryPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_category);
        ButterKnife.bind(this);

        presenter = new NewCategoryPresenterImpl(this);

        // refresh must run first because loadCategories calls showCategories straight away, which
        // writes into the adapter created here; in the other order the adapter would still be
        // null.
        this.refresh();
        this.presenter.loadCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also saves the category order.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }




    private void refresh(){
        if(toolbar!=null){
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Registering this activity as listener routes row taps into onViewAction.
        this.adapter = new NewCategoryAdapter(this);
        this.adapter.setClickListener(this);

        this.categoryChangeRecyclerView.setLayoutManager(layoutManager);
        this.categoryChangeRecyclerView.setAdapter(adapter);

        // ItemTouchHelper gestures are handed to the adapter through ItemTouchCallback, and the
        // adapter's resulting list is what onBackPressed saves.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(categoryChangeRecyclerView);


        // hide the add button while scrolling down, show it again while scrolling up
        categoryChangeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the content is scrolling down. A dy of zero leaves the
                // button as it is.
                if (dy > 0) {
                    addNewCategoryButton.hide();
                } else if (dy < 0) {
                    addNewCategoryButton.show();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        addNewCategoryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.addNewCategoryButton){
            GmFileManagerApplication.getInstance().trackEvent("Screen Event", "addNewCategoryButton", "yeni kategori ekle");
            // A null category opens the dialog in add mode.
            showCategoryDialog(null);
        }
    }



    @Override
    public void showCategories(List<Category> categories) {
        // The whole list is replaced, so the full data set is refreshed rather than single rows.
        this.adapter.setCategories(categories);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyCategoryChanged(int position) {
        this.adapter.notifyItemChanged(position);
    }

    @Override
    public void navigateToDashboard() {
        Intent startMain = new Intent(this, DashboardActivity.class);
        // The custom action lets the dashboard tell this return apart. SINGLE_TOP reuses a
        // dashboard already on top instead of stacking a new one, and finish removes this screen.
        startMain.setAction("com.elmeno.app.gmfilemanager.dashboard.UPDATE_ACTION");
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(startMain);
        finish();
    }

    @Override
    public void onViewAction(int position, View view) {

        // The position comes from the adapter, so the category is read from the adapter's own
        // list.
        Category category = this.adapter.getCategory(position);

        // Tapping the row or its checkbox has the same effect: it toggles whether the category
        // shows on the main screen.
        if(view.getId() == R.id.categoryItemLayout || view.getId() == R.id.checkbox){
            // The message is chosen from the state before the toggle, so an active category (1)
            // gets the "removed" message.
            if(category.getIsActive() == 1){
                GmFileManagerApplication.getInstance().trackEvent("Screen Event", "MakeCategoryPassive", "Kategori ana ekrandan kaldırıldı");
                this.showMessage(this.getString(R.string.no_category_info));
            }else{
                GmFileManagerApplication.getInstance().trackEvent("Screen Event", "MakeCategoryActive", "Kategori ana ekrana eklendi");
                this.showMessage(this.getString(R.string.yes_category_info));
            }
            presenter.toggleCategoryActive(category);
        }else if(view.getId() == R.id.updateButton){
            //Kategori güncelle
            showCategoryDialog(category);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly. The presenter stores the adapter's order and
        // then calls navigateToDashboard, which finishes the activity.
        presenter.saveCategoryOrder(adapter.getCategories());
    }

    @Override
    public void onAddSuccess() {
        Snackbar.make(activityNewCategory, R.string.add_new_category_success, Snackbar.LENGTH_SHORT).show();
        presenter.loadCategories();
    }

    @Override
    public void onAddFailure() {
        Snackbar.make(activityNewCategory, R.string.add_new_category_fail, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String error) {
        Snackbar.make(activityNewCategory, error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String message) {
        Snackbar.make(activityNewCategory, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Opens the add dialog for null, or the update dialog prefilled from the given category. The
     * category is kept in editingCategory for the button callback.
     */
    public void showCategoryDialog(Category category){

        this.editingCategory = category;

        // false keeps the custom layout out of a scroll wrapper. onPositive is set for both modes.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).customView(R.layout.dialog_new_category,false)
                .negativeText(R.string.cancel)
                .onPositive(this);

        if(category!=null){
            GmFileManagerApplication.getInstance().trackEvent("Screen Event", "updateNewCategoryButton", "yeni kategori güncelle");
            builder.title(R.string.update_category);
            builder.positiveText(R.string.update);
            builder.neutralText(R.string.delete);
            // Only the update dialog registers onAny, so only there does the neutral Delete button
            // reach onClick.
            builder.onAny(this);
            MaterialDialog dialog = builder.build();

            // The custom view exists only after build, so the fields are filled between build and
            // show.
            View dialogView = dialog.getCustomView();

            ((EditText)dialogView.findViewById(R.id.categoryNameEditText)).setText(category.getStringName());
            ((EditText)dialogView.findViewById(R.id.extensionEditText)).setText(category.getExtension());
            ((TextView)dialogView.findViewById(R.id.exampleTextView)).setText(Html.fromHtml(getString(R.string.extension_example)));

            dialog.show();
        }else{
            builder.title(R.string.choose_category);
            builder.positiveText(R.string.add);
            MaterialDialog dialog = builder.build();

            View dialogView = dialog.getCustomView();
            ((TextView)dialogView.findViewById(R.id.exampleTextView)).setText(Html.fromHtml(getString(R.string.extension_example)));
            dialog.show();
        }
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The title is the only thing that tells the add dialog from the update dialog in this
        // shared callback.
        String title = dialog.getTitleView().getText().toString();
        if(which==DialogAction.POSITIVE && this.getString(R.string.choose_category).equals(title)){
            // The presenter reads and checks the dialog fields itself.
            presenter.addCategory(dialog);
        }else if(which==DialogAction.POSITIVE && this.getString(R.string.update_category).equals(title) && this.editingCategory!= null){
            //Güncelle
            this.editingCategory.setStringName(((EditText)dialog.getCustomView().findViewById(R.id.categoryNameEditText)).getText().toString());
            this.editingCategory.setExtension(((EditText)dialog.getCustomView().findViewById(R.id.extensionEditText)).getText().toString());
            presenter.updateCategory(this.editingCategory);

            // The category's order is used as its adapter position, so the two must match for the
            // right row to redraw.
            this.notifyCategoryChanged(this.editingCategory.getCategoryOrder());
            this.editingCategory = null;
        }else if(which==DialogAction.NEUTRAL && this.getString(R.string.update_category).equals(title) && this.editingCategory!= null){
            //Sil
            GmFileManagerApplication.getInstance().trackEvent("Screen Event", "DeleteNewCategory", "yeni kategori silindi");
            presenter.deleteCategory(this.editingCategory);
            // The adapter drops the row whatever the result of the presenter's delete.
            this.adapter.removeCategory(this.editingCategory);
            this.editingCategory = null;
        }

    }
}
