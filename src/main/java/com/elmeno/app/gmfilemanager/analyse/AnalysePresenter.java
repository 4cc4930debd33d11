/*
 * Presents storage analysis results to the analyse screen. It hands media scans and duplicate
 * searches to an analyse interactor and big-file queries to a file operations interactor.
 * Trash-can size and count are read straight from a folder under the first storage root. deleteAll
 * empties that folder through the local data source and then asks the view to redraw.
 * getCategoryList starts the scans that fill the interactor's lists, so the internal and external
 * size getters reflect only what those scans have added so far.
 */
package com.elmeno.app.gmfilemanager.analyse;

import com.elmeno.app.gmfilemanager.analyse.interactor.AnalyseInteractorImpl;
import com.elmeno.app.gmfilemanager.analyse.interactor.IAnalyseInteractor;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.listeners.AnalyseFinishListener;
import com.elmeno.app.gmfilemanager.dashboard.interactor.FileOperationsInteractorImpl;
import com.elmeno.app.gmfilemanager.dashboard.interactor.IFileOperationsInteractor;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.models.AnalysisModel;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnalysePresenter implements IAnalysePresenter {

    /**
     * Built from the first root's path plus "/.trash", so a root at /r gives /r/.trash; it stays
     * null when getRoots returns an empty list.
     */
    private String trashCanPath;

    private IAnalyseView view;
    private IAnalyseInteractor interactor;
    private IFileOperationsInteractor fileOperationsInteractor;
    private IDataSource localDataSource;


    /**
     * The finish listener goes to the interactor, which calls it after all three media scans end;
     * the roots are looked up once, here.
     */
    public AnalysePresenter(IAnalyseView view, AnalyseFinishListener analyseFinishListener) {
        this.view = view;
        interactor = new AnalyseInteractorImpl(analyseFinishListener);
        fileOperationsInteractor = new FileOperationsInteractorImpl();
        localDataSource = new LocalDataSource();
        List<FileItem> rootList = localDataSource.getRoots();
        if (!rootList.isEmpty()) {
            trashCanPath = rootList.get(0).getPath() + "/.trash";
        }

    }

    @Override
    public void getCategoryList() {
        interactor.getCategoryLists();
    }

    @Override
    public AnalysisModel getInternal() {
        return interactor.getInternalSize();
    }

    @Override
    public AnalysisModel getExternal() {
        return interactor.getExternalSize();
    }


    /**
     * Sums FileItem.getSize over the big-file list, e.g. items of 10 and 25 bytes give 35.
     */
    @Override
    public long getBigFileSize() {
        return getSizeFromFileItemList(fileOperationsInteractor.getBigFiles());
    }

    @Override
    public String getBigFilesCount() {
        return fileOperationsInteractor.getBigFilesCount();
    }

    @Override
    public void getDuplicateFiles() {
        interactor.getDuplicateFilesForCategories();
    }

    @Override
    public long getDuplicateFileSize() {
        return interactor.getDuplicateFileSize();
    }

    /**
     * Counts distinct duplicate paths, so a file that matches two others counts once.
     */
    @Override
    public String getDuplicateFilesCount() {
        return String.valueOf(interactor.getSingleDuplicateList().size());
    }

    /**
     * Unlike getDuplicateFilesCount, this keeps repeats from the raw duplicate list; only null
     * entries are skipped.
     */
    @Override
    public ArrayList<String> getDuplicateFilesPath() {

        ArrayList<String> result = new ArrayList<>();
        for (File file : interactor.getDuplicatesList()) {
            if (file != null) {
                result.add(file.getPath());
            }
        }
        return result;
    }


    @Override
    public long getTrashCanSize() {
        long size = 0;
        File trash = new File(trashCanPath);
        if (trash.exists() && trash.listFiles() != null) {
            // Sums every file returned by FileUtils.listFilesRecursive, while getTrashCanCount counts
            // only direct children, so size and count can cover different sets.
            List<File> fileList = FileUtils.listFilesRecursive(trash);
            for (File file : fileList
                    ) {
                size = size + file.length();
            }
        }

        return size;
    }

    /**
     * Counts direct children only, folders included; gives 0 when the folder is missing or cannot
     * be listed.
     */
    @Override
    public int getTrashCanCount() {
        File trash = new File(trashCanPath);
        if (trash.exists() && trash.listFiles() != null) {
            return trash.listFiles().length;
        }
        return 0;
    }

    /**
     * The field is typed as IDataSource, so the cast is needed to reach clearTrashCan; the view
     * refresh comes after so it reads the emptied folder.
     */
    @Override
    public void deleteAll() {
        ((LocalDataSource) localDataSource).clearTrashCan();
        view.showTrashCan();

    }

    private long getSizeFromFileItemList(List<FileItem> fileItems) {
        long size = 0;
        for (FileItem fileItem :
                fileItems) {
            size += fileItem.getSize();
        }
        return size;
    }
}
