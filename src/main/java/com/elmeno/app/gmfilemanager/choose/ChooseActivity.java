package com.elmeno.app.gmfilemanager.choose;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.adapters.TabPagerAdapter;
import com.elmeno.app.gmfilemanager.choose.category.CategoryFragment;
import com.elmeno.app.gmfilemanager.choose.file.FileFragment;
import com.elmeno.app.gmfilemanager.datasources.StorageDataSource;
import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.db.CategoryDao;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks files: one tab per active category and one per storage volume. The tabs report each
 * checked or unchecked file here, and read the current selection back through refresh(). Done
 * returns the checked files' paths to the starting screen under EXTRA_FILES.
 */
public class ChooseActivity extends BaseActivity {

    public static final String EXTRA_FILES = "files";

    private List<FileItem> selectedFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new TabLayout(this);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        ViewPager viewPager = new ViewPager(this);
        viewPager.setId(android.R.id.tabcontent);
        layout.addView(tabLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText(R.string.choose_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item's name holds its full path
                ArrayList<String> paths = new ArrayList<>();
                for (FileItem item : selectedFiles) {
                    paths.add(item.getName());
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_FILES, paths));
                finish();
            }
        });
        layout.addView(done);
        setContentView(layout);

        List<Fragment> fragments = new ArrayList<>();
        List<Category> categories = getDaoSession().getCategoryDao().queryBuilder()
                .where(CategoryDao.Properties.IsActive.eq(1)).orderAsc(CategoryDao.Properties.CategoryOrder).list();
        for (Category category : categories) {
            fragments.add(CategoryFragment.newInstance(category));
        }
        // A folder page lists the path of its item and shows the name in its first crumb.
        for (FileItem root : new StorageDataSource().getRoots()) {
            FileItem folder = new FileItem();
            folder.setPath(root.getName());
            folder.setName(root.getPath());
            folder.setDirectory(true);
            fragments.add(FileFragment.newInstance(folder));
        }
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, this));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * A file checked again, on this page or another, takes the place of its earlier entry.
     */
    public void addFile(FileItem fileItem) {
        removeFile(fileItem);
        selectedFiles.add(fileItem);
    }

    /**
     * A page may list the same file again as a new item, so items are matched by name (the full
     * path) as well.
     */
    public void removeFile(FileItem fileItem) {
        for (int i = selectedFiles.size() - 1; i >= 0; i--) {
            FileItem selected = selectedFiles.get(i);
            if (selected == fileItem || (selected.getName() != null && selected.getName().equals(fileItem.getName()))) {
                selectedFiles.remove(i);
            }
        }
    }

    /**
     * The files checked so far, in the order they were checked.
     */
    public List<FileItem> refresh() {
        return selectedFiles;
    }
}
