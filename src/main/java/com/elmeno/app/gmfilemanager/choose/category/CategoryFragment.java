/*
 * Shows the files of one category in a two-column grid and lets the user tick them for the hosting
 * ChooseActivity. The category name and string id travel in the arguments Bundle. onCreate reads
 * them back, onCreateView binds the views and starts a CategoryPresenter load, and the presenter
 * calls showFiles on the main thread once the list is ready. A tap then uses the item's readable
 * flag as its selected state and adds the item to the activity or removes it.
 */
package com.elmeno.app.gmfilemanager.choose.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.adapters.FileChooserAdapter;
import com.elmeno.app.gmfilemanager.choose.BaseChooseFragment;
import com.elmeno.app.gmfilemanager.choose.ChooseActivity;
import com.elmeno.app.gmfilemanager.core.callbacks.ItemClickListener;
import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.ui.EmptyRecyclerView;
import cn.refactor.library.SmoothCheckBox;

import java.util.List;

public class CategoryFragment extends BaseChooseFragment implements CategoryView, ItemClickListener {

    @BindView(R.id.categoryChooserRecycler)
    EmptyRecyclerView categoryChooserRecycler;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.loadingView)
    LinearLayout loadingView;

    /**
     * Created in initLoader on each onCreateView and cancelled in onDestroy, so a result that
     * arrives late is dropped.
     */
    private CategoryPresenter presenter;
    /**
     * Stays null until the first showFiles call, which is why onItemClick2 returns early while it
     * is unset.
     */
    private FileChooserAdapter adapter;

    private int nameId;
    private String name;

    /**
     * Fills both the Bundle and the fields. The fields serve the new instance, while the Bundle is
     * what survives when the platform re-creates the fragment through the empty constructor.
     */
    public static CategoryFragment newInstance(Category category) {

        CategoryFragment fragment = new CategoryFragment();

        String name = category.getStringName();
        int nameId = category.getStringId();

        Bundle args = new Bundle();
        args.putString("name", name);
        args.putInt("nameId", nameId);
        fragment.setArguments(args);
        fragment.name = name;
        fragment.nameId = nameId;

        return fragment;
    }

    public CategoryFragment() {
        // Required empty public constructor.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores name and nameId from the arguments, so a re-created fragment loads the same
        // category. This expects newInstance to have set the arguments, since getArguments returns
        // null otherwise.
        readArguments();
    }

    private void readArguments() {

        nameId = getArguments().getInt("nameId");
        name = getArguments().getString("name");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, view);
        initLoader();
        return view;
    }


    @Override
    public void onDestroy() {
        // Stops a load still in flight from calling showFiles after the fragment is gone.
        if (presenter != null) {
            presenter.cancel();
        }
        super.onDestroy();
    }

    private void initLoader() {
        // Must run after ButterKnife.bind, which fills these fields from the inflated layout.
        categoryChooserRecycler.setEmptyView(emptyView);
        categoryChooserRecycler.setLoadingView(loadingView);

        presenter = new CategoryPresenter(this);
        // The category is looked up by its name alone; nameId plays no part in loading.
        presenter.loadFiles(name);
    }


    @Override
    public void showFiles(List<FileItem> files) {

        // Builds a new adapter and layout manager on every call, replacing whatever list was shown
        // before.
        adapter = new FileChooserAdapter(files, getActivity(), this,
                R.layout.item_file_grid_chooser);
        categoryChooserRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        categoryChooserRecycler.setAdapter(adapter);

    }


    @Override
    public void onItemClick2(View view, int position) {


        if (adapter == null) {
            return;
        }

        FileItem item = adapter.getItem(position);

        // A checkbox tap reads the readable flag as it stands, without toggling it here, and
        // brings the activity in line with it. A tap elsewhere on the row flips the flag first,
        // redraws that row, then updates the activity.
        if (view instanceof SmoothCheckBox) {
            boolean checked = item.isReadable();
            if (checked) {
                ((ChooseActivity) getActivity()).addFile(item);
            } else {
                ((ChooseActivity) getActivity()).removeFile(item);
            }
        } else {

            item.setReadable(!item.isReadable());
            adapter.updateItem(position);

            if (item.isReadable()) {
                ((ChooseActivity) getActivity()).addFile(item);
            } else {
                ((ChooseActivity) getActivity()).removeFile(item);
            }
        }

    }

    public int getCategoryNameId(){
        return nameId;
    }

    public String getCategoryName(){
        return name;
    }


}
