/*
 * Feeds the dashboard's category grid. Each Category in the list becomes a card whose name, icon
 * and file count are set in onBindViewHolder. A CountLoadTask fills the count in later: it queries
 * the DashboardDataSource on a thread pool and writes the result back on the main thread. Card
 * colours follow the "app_theme" preference, and ViewHolder's onShow and onHide switch a card
 * between an accent-coloured look and its normal one. A popup on each row pins a launcher shortcut
 * to DashboardActivity for that category. matchesRange applies a drag move to the list, then
 * rewrites each row's order and active flag and hands the most-used list to the repository.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.Lifecycle;
import com.elmeno.app.gmfilemanager.core.RangeMatcher;
import com.elmeno.app.gmfilemanager.core.callbacks.ItemClickListener2;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.dashboard.source.CategoryFileRepository;
import com.elmeno.app.gmfilemanager.dashboard.source.DashboardDataSource;
import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.utils.CategoryUtils;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> implements RangeMatcher {

    /**
     * Holds the rows in display order; setCategories replaces this reference, so the caller's list
     * and the adapter's list are the same object afterwards.
     */
    private List<Category> categories = new ArrayList<>();
    private LayoutInflater inflater;
    private ItemClickListener2 listener;
    private Context context;
    /**
     * Both gradients run left to right from one colour into three stops of a second colour, so
     * only the first part of a card is shaded. Each is built once per adapter from ContextUtil's
     * context, and the same instance is set on every card of that theme.
     */
    GradientDrawable darkBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{ContextCompat.getColor(com.thefinestartist.utils.content.ContextUtil.getContext(), R.color.black), ContextCompat.getColor(com.thefinestartist.utils.content.ContextUtil.getContext(), R.color.divider1), ContextCompat.getColor(com.thefinestartist.utils.content.ContextUtil.getContext(), R.color.divider1),
                    ContextCompat.getColor(com.thefinestartist.utils.content.ContextUtil.getContext(), R.color.divider1)});

    GradientDrawable lightBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{ContextCompat.getColor(com.thefinestartist.utils.content.ContextUtil.getContext(), R.color.light_gray_bg), ContextCompat.getColor(com.thefinestartist.utils.content.ContextUtil.getContext(), R.color.white), ContextCompat.getColor(com.thefinestartist.utils.content.ContextUtil.getContext(), R.color.white),
                    ContextCompat.getColor(com.thefinestartist.utils.content.ContextUtil.getContext(), R.color.white)});
    /**
     * Source of icon resource ids, per-category count strings and the stored category lists; each
     * CategoryAdapter creates its own CategoryFileRepository.
     */
    private DashboardDataSource categoryManager = new CategoryFileRepository();

    public CategoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Neither addCategories nor setCategories notifies the RecyclerView, so the caller must
     * refresh the adapter after changing the rows.
     */
    public void addCategories(List<Category> categories) {
        this.categories.addAll(categories);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final CategoryAdapter.ViewHolder holder, final int position) {
        final Category category = this.categories.get(position);
        // The theme is read again on every bind, so a theme change shows as rows are rebound; any
        // stored value other than the dark theme string takes the light branch.
        String theme = Prefs.getString("app_theme", context.getString(R.string.theme_yellow));
        final String label;
        if (context.getString(R.string.dark_theme).equals(theme)) {
            holder.categoryItemLinearLayout.setBackgroundDrawable(darkBackground);
            holder.categoryNameTextView.setTextColor((ContextCompat.getColor(context, R.color.darkThemeCategoryTextColor)));
            holder.countTextView.setTextColor(ContextCompat.getColor(context, R.color.darkThemeTextColor));
        } else {
            holder.categoryItemLinearLayout.setBackgroundDrawable(lightBackground);

        }
        // Categories with a string resource id show its localized text, and ids below 1 fall back
        // to the stored name. label then feeds the name view, the content descriptions and the
        // shortcut's id and titles.
        if (category.getStringId() < 1) {
            holder.categoryNameTextView.setText(category.getStringName());
            label = category.getStringName();
        } else {
            holder.categoryNameTextView.setText(context.getString(category.getStringId()));
            label = context.getString(category.getStringId());
        }

        // A null or empty count means loading hasn't finished, so the spinner shows in place of
        // the count until CountLoadTask fills it in.
        if (category.getCount() != null && !category.getCount().isEmpty()) {
            holder.progressBar.setVisibility(View.GONE);
            holder.countTextView.setVisibility(View.VISIBLE);
            holder.countTextView.setText(category.getCount());
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.countTextView.setVisibility(View.GONE);
        }

        if (!holder.tinted && category.getStringId() != 0) {
            holder.tinted = true;
            holder.categoryIconImageView.setColorFilter(ThemeUtils.getThemeColor(R.attr.textSecondaryColor));
        } else {
            holder.categoryIconImageView.clearColorFilter();
        }

        // A new listener is set on each bind, so the popup captures this row's category and label
        // rather than those of an earlier row the holder showed.
        holder.properties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(context, v);
                // The menu has a single item, registered with group, id and order all 0.
                menu.getMenu().add(0, 0, 0, context.getString(R.string.create_shortcut)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // On Android O and later the shortcut is requested through ShortcutManager
                        // with label as its id, so two categories with the same label get the same
                        // shortcut id. Older versions broadcast the launcher's install-shortcut
                        // intent with duplicate set to false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, label);
                            builder.setShortLabel(label);
                            builder.setLongLabel(label);
                            // countFiles(stringId) is used as a drawable resource id here, the
                            // same icon the card shows.
                            builder.setIcon(Icon.createWithResource(context, categoryManager.countFiles(category.getStringId())));
                            Intent in = new Intent(context, DashboardActivity.class);
                            // On either path DashboardActivity receives the category's stored name
                            // under the "category" extra.
                            in.putExtra("category", category.getStringName());
                            in.setAction(Intent.ACTION_CREATE_SHORTCUT);
                            builder.setIntent(in);
                            ShortcutInfo shorticut = builder.build();
                            com.thefinestartist.utils.content.ContextUtil.getSystemService(ShortcutManager.class).requestPinShortcut(shorticut, null);
                        } else {
                            Intent shortCut = new Intent(context, DashboardActivity.class);
                            shortCut.putExtra("category", category.getStringName());
                            shortCut.setAction(Intent.ACTION_MAIN);
                            Intent function = new Intent();
                            function.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCut);
                            function.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
                            function.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, categoryManager.countFiles(category.getStringId())));
                            function.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                            function.putExtra("duplicate", false);
                            context.sendBroadcast(function);
                        }
                        // The toast appears on both paths without waiting for any result from the
                        // launcher; returning false leaves the menu click unconsumed.
                        Toast.makeText(context, R.string.shortcut_success, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });
                menu.show();
            }
        });

        // The card icon is the drawable whose resource id the repository returns for this
        // category's string id.
        final int iconId = categoryManager.countFiles(category.getStringId());
        holder.categoryIconImageView.setImageDrawable(ContextCompat.getDrawable(context, iconId));

        holder.categoryIconImageView.setContentDescription(label);
        holder.categoryNameTextView.setContentDescription(label);
        // Each bind starts its own count task on the shared pool executor, so rows load in
        // parallel and rebinding a row starts another task for it.
        new CountLoadTask(holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, category);

    }

    /**
     * Returns an empty string when CategoryUtils.indexExists rejects the position.
     */
    public String getCategoryName(int position) {
        if (CategoryUtils.indexExists(categories, position)) {
            return categories.get(position).getStringName();
        }

        return "";
    }

    public void setListener(ItemClickListener2 listener) {
        this.listener = listener;
    }

    /**
     * Moves the item at from to to by adjacent swaps, shifting the rows between by one. For
     * example, from 1 to 3 swaps 1 with 2, then 2 with 3, so [A,B,C,D] becomes [A,C,D,B]. When
     * from equals to, no swap happens, but the notify and the renumbering below still run.
     */
    @Override
    public boolean matchesRange(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(this.categories, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(this.categories, i, i - 1);
            }
        }
        notifyItemMoved(from, to);

        // The first N rows are marked active and the rest inactive, N being how many categories
        // the repository returns now, and each row's order becomes its index. With 5 stored
        // categories and 8 rows, rows 0 to 4 get 1 and rows 5 to 7 get 0.
        int activeCategoryMaxCount = categoryManager.getCategories().size();

        for (int i = 0; i < this.categories.size(); i++) {
            if (i < activeCategoryMaxCount) {
                this.categories.get(i).setIsActive(1); //aktif
            } else {
                this.categories.get(i).setIsActive(0); //pasif
            }
            this.categories.get(i).setCategoryOrder(i);
        }
        // The most-used list is renumbered from 0 in its own order and handed back through
        // addCategories; the method always returns true.
        List<Category> mostUsedCategories = categoryManager.getMostUsedCategories();
        for(int i = 0; i < mostUsedCategories.size(); i++){
            mostUsedCategories.get(i).setCategoryOrder(i);
        }
        categoryManager.addCategories(mostUsedCategories);
        return true;
    }


    /**
     * Holds one card's views and reports card clicks. Through Lifecycle, onShow switches the card
     * to an accent-coloured look and onHide switches it back.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Lifecycle {

        @BindView(R.id.categoryIconImageView)
        ImageView categoryIconImageView;
        @BindView(R.id.categoryNameTextView)
        TextView categoryNameTextView;
        @BindView(R.id.countTextView)
        TextView countTextView;
        @BindView(R.id.categoryItemLayout)
        CardView categoryItemLayout;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.iconLayout)
        FrameLayout iconLayout;
        @BindView(R.id.properties)
        ImageView properties;
        @BindView(R.id.categoryItemLinearLayout)
        LinearLayout categoryItemLinearLayout;

        /**
         * Set the first time the icon is tinted on bind and never cleared, so it stays with the
         * holder as it is recycled.
         */
        boolean tinted;
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only the card itself reports clicks through the listener; the properties icon gets
            // its own popup listener on each bind.
            categoryItemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // listener is assigned only by setListener, which must run before any card is clicked.
            // The position is read at click time and can be NO_POSITION while a change is pending.
            listener.onViewAction(getAdapterPosition(), v);
        }

        @Override
        public void onShow() {
            // Reads the theme's colorAccent, defaulting to 0 (transparent) if it isn't resolved,
            // and recycles the TypedArray right after.
            TypedValue typedValue = new TypedValue();
            TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
            int color = a.getColor(0, 0);
            a.recycle();
            categoryItemLinearLayout.setBackgroundColor(color);
            Category category = categories.get(getAdapterPosition());
            // The icon for this look comes from countCategoriesAt, a different repository lookup
            // from the countFiles id used on bind and in onHide.
            categoryIconImageView.setImageDrawable(ContextCompat.getDrawable(context,
                    categoryManager.countCategoriesAt(category.getStringId())));
            // Only resource-backed categories (id above 0) are tinted, here with the inverse
            // secondary colour that contrasts with the accent background.
            if (categories.get(getAdapterPosition()).getStringId() > 0) {
                categoryIconImageView.setColorFilter(ThemeUtils.getThemeColor(R.attr.textSecondaryInverseColor));
            } else {
                categoryIconImageView.clearColorFilter();
            }
            int colorTextSecondaryInverse = ThemeUtils.getThemeColor(R.attr.textSecondaryInverseColor);
            categoryNameTextView.setTextColor(ThemeUtils.getThemeColor(R.attr.textPrimaryInverseColor));
            countTextView.setTextColor(colorTextSecondaryInverse);
        }

        @Override
        public void onHide() {
            // Restores the normal look; nothing is changed when the holder has no adapter
            // position, for example after its row was removed.
            String theme = Prefs.getString("app_theme", context.getString(R.string.theme_yellow));

            if (getAdapterPosition() != RecyclerView.NO_POSITION) {

                if (context.getString(R.string.dark_theme).equals(theme)) {
                    categoryItemLinearLayout.setBackgroundDrawable(darkBackground);
                } else {
                    categoryItemLinearLayout.setBackgroundDrawable(lightBackground);

                }

                Category category = categories.get(getAdapterPosition());
                // The icon returns to the countFiles resource used on bind, and resource-backed
                // categories are tinted with the disabled colour.
                Drawable icon = ContextCompat.getDrawable(GmFileManagerApplication.getAppContext(),
                        categoryManager.countFiles(category.getStringId()));
                categoryIconImageView.setImageDrawable(icon);
                if (categories.get(getAdapterPosition()).getStringId() > 0) {
                    categoryIconImageView.setColorFilter(ThemeUtils.getThemeColor(R.attr.textDisabledColor));
                } else {
                    categoryIconImageView.clearColorFilter();
                }
                categoryNameTextView.setTextColor(ThemeUtils.getThemeColor(R.attr.textSecondaryColor));
                countTextView.setTextColor(ThemeUtils.getThemeColor(R.attr.textSecondaryColor));
            }
        }
    }

    /**
     * Loads one category's count off the main thread and shows it in the holder it was started
     * for. setCount changes the Category object that was passed in.
     */
    private class CountLoadTask extends AsyncTask<Category, Void, Category> {
        private CategoryAdapter.ViewHolder holder;

        public CountLoadTask(CategoryAdapter.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        protected Category doInBackground(Category... params) {
            Category category = params[0];

            // Each built-in category is recognised by comparing its string id with the id of a
            // named string resource looked up at run time, and takes its count string from a
            // matching repository getter. The chain is checked top to bottom and stops at the
            // first match.
            if (category.getStringId() == context.getResources().getIdentifier("images", "string", context.getPackageName())) {
                category.setCount(categoryManager.getPath2());
            } else if (category.getStringId() == context.getResources().getIdentifier("videos", "string", context.getPackageName())) {
                category.setCount(categoryManager.getFilterText());
            } else if (category.getStringId() == context.getResources().getIdentifier("musics", "string", context.getPackageName())) {
                category.setCount(categoryManager.getMountPoint());
            } else if (category.getStringId() == context.getResources().getIdentifier("favourites", "string", context.getPackageName())) {
                category.setCount(String.valueOf(categoryManager.getItemCount()));
            } else if (category.getStringId() == context.getResources().getIdentifier("downloads", "string", context.getPackageName())) {
                category.setCount(categoryManager.getOwnerName());
            } else if (category.getStringId() == context.getResources().getIdentifier("big_files", "string", context.getPackageName())) {
                category.setCount(categoryManager.getSearchQuery());
            } else if (category.getStringId() == context.getResources().getIdentifier("most_used", "string", context.getPackageName())) {
                category.setCount(categoryManager.getIconName());
            } else if (category.getStringId() == context.getResources().getIdentifier("pdf_files", "string", context.getPackageName())) {
                category.setCount(categoryManager.getQuotaText());
            } else if (category.getStringId() == context.getResources().getIdentifier("compressed_files", "string", context.getPackageName())) {
                category.setCount(categoryManager.getRootName());
            } else if (category.getStringId() == context.getResources().getIdentifier("applications", "string", context.getPackageName())) {
                category.setCount(categoryManager.getLabel());
            } else if (category.getStringId() == context.getResources().getIdentifier("new_files", "string", context.getPackageName())) {
                category.setCount(categoryManager.getStatusText());
            } else if (category.getStringId() == context.getResources().getIdentifier("doc_files", "string", context.getPackageName())) {
                category.setCount(categoryManager.getWorkingDirectory());
            } else if (category.getStringId() == context.getResources().getIdentifier("excel_files", "string", context.getPackageName())) {
                category.setCount(categoryManager.getExtension());
            } else if (category.getStringId() == context.getResources().getIdentifier("bluetooth", "string", context.getPackageName())) {
                category.setCount(categoryManager.getSortOrder());
            } else {
                // Any other category is counted by filtering files on its extensions. A
                // comma-separated value such as "jpg,png" is split into {"jpg", "png"}, and the
                // count becomes the size of the returned list as text, such as "7".
                if (category.getExtension().contains(",")) {
                    category.setCount(String.valueOf(categoryManager.filterFilesByExtensions(category.getExtension().split("\\,"), category.getStringName()).size()));
                } else {
                    category.setCount(String.valueOf(categoryManager.filterFilesByExtensions(new String[]{category.getExtension()}, category.getStringName()).size()));
                }
            }
            return category;
        }

        @Override
        protected void onPostExecute(Category category) {
            super.onPostExecute(category);
            // The list is changed here on the main thread, the same thread that binds and drags.
            for (Category c : categories) {
                // Every row with the same stored name is normalised. A count containing the
                // localized file word loses all spaces and that word, so "12", a space and the
                // word become "12". Any other non-empty count is replaced by the task's count
                // followed by one space.
                if (c.getStringName().equals(category.getStringName())) {
                    if (c.getCount().contains(context.getString(R.string.file))) {
                        c.setCount(c.getCount().replace(" ", "").replace(context.getString(R.string.file), ""));
                    } else if (!c.getCount().isEmpty()) {
                        c.setCount(String.format("%s %s", category.getCount(), ""));
                    }
                }
            }
            // The holder is updated only if it still shows this category, because the category may
            // have been removed or the holder recycled for another row while counting.
            int pos = holder.getAdapterPosition();
            if (CategoryUtils.indexExists(categories, pos)
                    && categories.get(pos).getStringName().equals(category.getStringName())) {
                holder.progressBar.setVisibility(View.GONE);
                holder.countTextView.setVisibility(View.VISIBLE);
                holder.countTextView.setText(category.getCount());
            }
        }
    }
}
