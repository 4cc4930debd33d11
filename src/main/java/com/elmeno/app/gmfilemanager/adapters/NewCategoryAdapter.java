/*
 * Lists dashboard categories in a RecyclerView and lets the user reorder and toggle them.
 * setCategories must supply the list before the RecyclerView asks for the count. Each row shows an
 * uppercase name, an icon, a checkbox and, for categories without a string resource, an update
 * button. Drag moves arrive through matchesRange, which reorders the list, renumbers every
 * category and passes the whole list to a CategoryFileRepository. Clicks on a row, its checkbox or
 * its update button go with the row position to one ItemClickListener2 shared by all instances.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.Lifecycle;
import com.elmeno.app.gmfilemanager.core.RangeMatcher;
import com.elmeno.app.gmfilemanager.core.callbacks.ItemClickListener2;
import com.elmeno.app.gmfilemanager.dashboard.source.CategoryFileRepository;
import com.elmeno.app.gmfilemanager.dashboard.source.DashboardDataSource;
import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class NewCategoryAdapter extends RecyclerView.Adapter<NewCategoryAdapter.ViewHolder> implements RangeMatcher {
    private LayoutInflater inflater;
    /**
     * The field is static, so setClickListener on any instance replaces the listener for every
     * NewCategoryAdapter. It must be set before the first click, because onClick calls it without
     * a null check.
     */
    private static ItemClickListener2 clickListener;
    private List<Category> categories;
    private Context context;
    /**
     * The same store persists the order in matchesRange and supplies each row's icon drawable id
     * in onBindViewHolder.
     */
    private DashboardDataSource orderStore = new CategoryFileRepository();

    public NewCategoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public NewCategoryAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.new_category_item, parent, false);
        return new NewCategoryAdapter.ViewHolder(view);
    }

    public void setClickListener(ItemClickListener2 clickListener) {
        NewCategoryAdapter.clickListener = clickListener;
    }

    /* PUBLIC */
    public Category getCategory(int position) {
        return categories.get(position);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public boolean matchesRange(int fromPos, int toPos) {
        if (fromPos < toPos) {
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(categories, i, i + 1);
            }
        } else {
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(categories, i, i - 1);
            }
        }
        this.notifyItemMoved(fromPos, toPos);
        // Order values are rewritten as 0 to size-1 so they match the new indexes. The whole list
        // is then saved, not only the moved items, and the move is always reported as handled.
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setCategoryOrder(i);
        }
        orderStore.addCategories(categories);
        return true;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(NewCategoryAdapter.ViewHolder holder, int position) {
        final Category current = categories.get(position);
        String categoryName;
        // A string id of 0 marks a category without a string resource: its stored name is shown
        // and the update button is visible. Otherwise the name comes from the resource and the
        // button is hidden.
        if (current.getStringId() == 0) {
            categoryName = current.getStringName().toUpperCase(Locale.getDefault());
            holder.updateButton.setVisibility(View.VISIBLE);
        } else {
            categoryName = context.getString(current.getStringId()).toUpperCase(Locale.getDefault());
            holder.updateButton.setVisibility(View.GONE);
        }
        holder.categoryNameTextView.setText(categoryName);
        holder.categoryNameTextView.setContentDescription(categoryName);
        holder.categoryIconImageView.setContentDescription(categoryName);
        holder.categoryIconImageView.setImageDrawable(ContextCompat.getDrawable(context, orderStore.countFiles(current.getStringId())));

        // Only an isActive value of exactly 1 counts as active. Active rows are tinted with the
        // theme's colorAccent, or 0 if it is not resolved; all others use textSecondaryColor.
        if (current.getIsActive() == 1) {
            holder.checkBox.setChecked(true);

            TypedValue typedValue = new TypedValue();
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
            int color = obtainStyledAttributes.getColor(0, 0);
            obtainStyledAttributes.recycle();

            holder.categoryNameTextView.setTextColor(color);
            holder.categoryIconImageView.setColorFilter(color);
        } else {
            holder.checkBox.setChecked(false);
            holder.categoryNameTextView.setTextColor(ThemeUtils.getThemeColor(R.attr.textSecondaryColor));
            holder.categoryIconImageView.setColorFilter(ThemeUtils.getThemeColor(R.attr.textSecondaryColor));
        }
    }

    /* ViewHolder */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Lifecycle {
        @BindView(R.id.categoryIconImageView)
        ImageView categoryIconImageView;
        @BindView(R.id.categoryNameTextView)
        TextView categoryNameTextView;
        @BindView(R.id.categoryItemLayout)
        LinearLayout categoryItemLayout;
        @BindView(R.id.updateButton)
        Button updateButton;
        @BindView(R.id.checkbox)
        CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife.bind must run before the listeners are attached, since it fills the
            // fields those calls use.
            ButterKnife.bind(this, view);
            categoryItemLayout.setOnClickListener(this);
            checkBox.setOnClickListener(this);
            updateButton.setOnClickListener(this);
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the holder has no adapter position, for example after
            // its item was removed, and such clicks are dropped. The clicked view v lets the
            // listener tell the row, checkbox and update button apart.
            int position = this.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onViewAction(position, v);
            }
        }
    }

    /**
     * Removes by equality and notifies the category's current index in the list as the removed
     * position.
     */
    public void removeCategory(Category category) {
        // The index is read before removal because the item is gone afterwards. With duplicates,
        // both calls act on the first equal element.
        int position = categories.indexOf(category);
        categories.remove(category);
        notifyItemRemoved(position);
    }

}
