/*
 * Contract the analyse screen uses to start media and duplicate scans, read storage, big-file,
 * duplicate and trash-can totals, and empty the trash.
 */
package com.elmeno.app.gmfilemanager.analyse;

import com.elmeno.app.gmfilemanager.models.AnalysisModel;

import java.util.ArrayList;

public interface IAnalysePresenter {


    void getCategoryList();

    AnalysisModel getInternal();

    AnalysisModel getExternal();

    long getTrashCanSize();

    int getTrashCanCount();

    void deleteAll();

    long getBigFileSize();

    String getBigFilesCount();

    void getDuplicateFiles();

    long getDuplicateFileSize();

    String getDuplicateFilesCount();

    ArrayList<String> getDuplicateFilesPath();
}
