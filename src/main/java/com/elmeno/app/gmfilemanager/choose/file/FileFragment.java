/*
 * Lets the user browse local folders and tick files for the hosting ChooseActivity. The starting
 * folder comes from the arguments Bundle. onCreateView binds the views, starts a FilePresenter
 * load and listens to the breadcrumb bar. Each finished load adds a crumb through addCrumb and
 * replaces the list through showFiles, and tapping a folder or selecting a crumb starts another
 * load. A file's readable flag stands for its selected state and is mirrored into the activity
 * with addFile and removeFile.
 */
package com.elmeno.app.gmfilemanager.choose.file;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.ui.BreadcrumbLayout;
import com.elmeno.app.gmfilemanager.utils.ui.EmptyRecyclerView;
import cn.refactor.library.SmoothCheckBox;

import java.util.List;

public class FileFragment extends BaseChooseFragment implements FileView, ItemClickListener, BreadcrumbLayout.BreadcrumbListener {

    @BindView(R.id.fileBrowserRecycler)
    EmptyRecyclerView fileBrowserRecycler;
    @BindView(R.id.chooserBreadCrumb)
    BreadcrumbLayout breadcrumbLayout;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.loadingView)
    LinearLayout loadingView;

    private FilePresenter presenter;
    private FileChooserAdapter adapter;

    /**
     * The folder the fragment opened on, rebuilt from the arguments. Later navigation never
     * reassigns it.
     */
    private FileItem currentDir;

    /**
     * Also sets currentDir directly, although readArguments rebuilds it from the same Bundle
     * values in onCreate.
     */
    public static FileFragment newInstance(FileItem fileItem) {

        FileFragment fragment = new FileFragment();

        String path = fileItem.getPath();
        String name = fileItem.getName();

        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("name", name);
        fragment.setArguments(args);

        fragment.currentDir = new FileItem();
        fragment.currentDir.setName(name);
        fragment.currentDir.setPath(path);

        return fragment;
    }

    public FileFragment() {
        // Required empty public constructor.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Rebuilding currentDir from the Bundle matters when the platform re-creates the fragment
        // through the empty constructor, because the fields set in newInstance are lost then.
        readArguments();
        super.onCreate(savedInstanceState);
    }

    private void readArguments() {

        String path = getArguments().getString("path");
        String name = getArguments().getString("name");
        currentDir = new FileItem();
        currentDir.setName(name);
        currentDir.setPath(path);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {

        // Needs the fields that ButterKnife.bind has just filled.
        fileBrowserRecycler.setEmptyView(emptyView);
        fileBrowserRecycler.setLoadingView(loadingView);

        presenter = new FilePresenter(this);
        presenter.loadDirectory(currentDir);


        // From here on, crumb selection events reach onCrumbSelected and onCrumbReselected.
        breadcrumbLayout.setOnBreadcrumbSelectedListener(this);

    }


    @Override
    public void showFiles(List<FileItem> files) {

        // One-column list; a new adapter replaces the previous folder's rows on every load.
        adapter = new FileChooserAdapter(files, getActivity(), this, R.layout.item_file_chooser);
        fileBrowserRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileBrowserRecycler.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        // cancel only sets a flag that is checked before display, so the background listing still
        // runs but its result is dropped.
        if (presenter != null) {
            presenter.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick2(View view, int position) {

        // Relies on showFiles having set adapter, since that is the only place the clickable rows
        // come from.
        FileItem item = adapter.getItem(position);

        // A checkbox tap brings the activity in line with the current flag without toggling it.
        // Other taps open folders or toggle files.
        if (view instanceof SmoothCheckBox) {
            boolean checked = item.isReadable();
            if (checked ) {
                ((ChooseActivity) getActivity()).addFile(item);
            } else {
                ((ChooseActivity) getActivity()).removeFile(item);
            }
        } else {

            if(item.isDirectory()){

                // Clears the old folder's rows from the list while the new listing loads.
                fileBrowserRecycler.setAdapter(null);
                // A listed item's name is its full path; a folder page lists its path
                FileItem folder = new FileItem();
                folder.setPath(item.getName());
                folder.setName(item.getPath());
                folder.setDirectory(true);
                presenter.loadDirectory(folder);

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
    }




    @Override
    public void onCrumbChanged(BreadcrumbLayout.BreadcrumbItem breadcrumbItem) {


    }

    @Override
    public void addCrumb(FileItem fileItem) {

        if (breadcrumbLayout != null){

            // The checks short-circuit left to right, so getCrumbAt is reached only when at least
            // one crumb exists and a selected position of zero or more is set. A crumb is added as
            // soon as any check is true.
            if (breadcrumbLayout.getCrumbCount() < 1
                    || breadcrumbLayout.getSelectedCrumbPosition() < 0
                    || breadcrumbLayout.getCrumbAt(breadcrumbLayout.getSelectedCrumbPosition()).getPath() != fileItem.getPath()) {
                // The new crumb shows the item's name and is tagged with it, keeps its path, and
                // holds the FileItem that onCrumbSelected later reloads.
                breadcrumbLayout.addCrumb(breadcrumbLayout.newCrumb().setText(fileItem.getName())
                        .setTag(fileItem.getName()).setPath(fileItem.getPath()).setFileItem(fileItem));
            }
        }

    }


    @Override
    public void onCrumbSelected(BreadcrumbLayout.BreadcrumbItem breadcrumbItem) {

        // Reloads the folder stored on the crumb; that load, once finished, passes through
        // addCrumb again.
        presenter.loadDirectory(breadcrumbItem.getFileItem());
    }

    @Override
    public void onCrumbReselected(BreadcrumbLayout.BreadcrumbItem breadcrumbItem) {

        presenter.loadDirectory(breadcrumbItem.getFileItem());
    }


    public String getCurrentPath() {
        return currentDir.getName();
    }

    /**
     * Selects the second-to-last crumb. For example, with crumbs root, A and B the count is 3, so
     * index 1, which is A, is selected. Returns false when the layout is unbound or holds at most
     * one crumb.
     */
    public boolean navigateUp() {
        if(breadcrumbLayout != null && breadcrumbLayout.getCrumbCount()>1) {
            BreadcrumbLayout.BreadcrumbItem item = breadcrumbLayout.getCrumbAt(breadcrumbLayout.getCrumbCount()-2);
            breadcrumbLayout.selectCrumb(item);
            return true;
        } else {
            return false;
        }
    }
}
