/*
 * Contract for the media analysis worker: it fills per-category file lists, split into internal
 * and external storage, finds duplicate files within each category, and turns the lists into byte
 * totals. getCategoryLists fills the lists that getDuplicateFilesForCategories and the size
 * getters read, so it must run and finish first.
 */
package com.elmeno.app.gmfilemanager.analyse.interactor;

import com.elmeno.app.gmfilemanager.models.AnalysisModel;
import com.elmeno.app.gmfilemanager.models.DuplicateFileGroup;

import java.io.File;
import java.util.List;

public interface IAnalyseInteractor {
    List<File> getExternalImagesList();

    List<File> getExternalVideosList();

    List<File> getExternalAudioList();

    List<File> getInternalImagesList();

    List<File> getInternalVideosList();

    List<File> getInternalAudiosList();

    List<File> getImageList();

    List<File> getVideoList();

    List<File> getAudioList();
    List<DuplicateFileGroup> getDuplicateFileGroup();
    List<File> getDuplicatesList();
    List<String> getSingleDuplicateList();

    void getCategoryLists();

    void getImages();

    void getVideos();

    void getMusics();
    void getDuplicateFilesForCategories();

    long getInternalImageSize();

    long getInternalVideoSize();

    long getInternalMusicSize();

    long getExternalImageSize();

    long getExternalVideoSize();

    long getExternalMusicSize();

    long getDuplicateFileSize();
    AnalysisModel getExternalSize();

    AnalysisModel getInternalSize();
}
