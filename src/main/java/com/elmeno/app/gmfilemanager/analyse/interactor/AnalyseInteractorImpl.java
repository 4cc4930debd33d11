/*
 * Queries the device media store for images, videos and audio, and adds each file both to an
 * overall category list and to an internal or external list. It also finds duplicate files within
 * each category and sums file sizes for the presenter. getCategoryLists runs the three queries on
 * the AsyncTask thread pool, and each task's onPostExecute bumps a shared counter until the third
 * fires the finish listener. getDuplicateFilesForCategories then scans the three overall lists on
 * three threads that append to one synchronized list, and the caller waits for them. The size
 * getters read these same lists, so they report only what the queries have added.
 */
package com.elmeno.app.gmfilemanager.analyse.interactor;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.listeners.AnalyseFinishListener;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.models.AnalysisModel;
import com.elmeno.app.gmfilemanager.models.DuplicateFile;
import com.elmeno.app.gmfilemanager.models.DuplicateFileGroup;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.MimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

public class AnalyseInteractorImpl implements IAnalyseInteractor {

    private List<DuplicateFileGroup> duplicateFileGroup = new ArrayList<>();

    private AnalyseFinishListener analyseFinishListener;
    /**
     * Counts finished media tasks; it is changed only in onPostExecute, which AsyncTask runs on
     * the main thread, so the three tasks update it one at a time.
     */
    private int fileSearchCount = 0;

    /**
     * Per-storage lists; files reach the external ones only when more than one root exists.
     */
    private List<File> internalImagesList = new ArrayList<>();
    private List<File> internalVideosList = new ArrayList<>();
    private List<File> internalAudiosList = new ArrayList<>();
    private List<File> externalImagesList = new ArrayList<>();
    private List<File> externalAudioList = new ArrayList<>();
    private List<File> externalVideosList = new ArrayList<>();
    /**
     * Every media file of a category lands here whatever its storage; these are the lists the
     * duplicate scan reads.
     */
    private List<File> imageList = new ArrayList<>();
    private List<File> videoList = new ArrayList<>();
    private List<File> audioList = new ArrayList<>();

    /**
     * Synchronized because the three scan threads add to it at once; a file is added once per
     * matching pair, so it can hold repeats.
     */
    private List<File> duplicateFiles = Collections.synchronizedList(new ArrayList<File>());
    private LocalDataSource dataSource = new LocalDataSource();
    /**
     * Read once at construction; its size decides whether files are split between the internal and
     * external lists.
     */
    private List<FileItem> roots = dataSource.getRoots();

    public AnalyseInteractorImpl(AnalyseFinishListener analyseFinishListener) {
        this.analyseFinishListener = analyseFinishListener;
    }


    @Override
    public List<DuplicateFileGroup> getDuplicateFileGroup() {
        return duplicateFileGroup;
    }

    @Override
    public List<File> getDuplicatesList() {
        return duplicateFiles;
    }

    /**
     * Drops nulls and repeats by passing the paths through a HashSet, so the order is lost; e.g.
     * raw a, b, a, c gives a, b and c in hash order.
     */
    @Override
    public List<String> getSingleDuplicateList() {
        List<String> pathList = new ArrayList<>();
        for (File duplicateFile : duplicateFiles) {
            if (duplicateFile != null) {
                pathList.add(duplicateFile.getPath());
            }
        }

        HashSet<String> hashSet = new HashSet<>();
        hashSet.addAll(pathList);
        pathList.clear();
        pathList.addAll(hashSet);


        return pathList;
    }

    @Override
    public List<File> getImageList() {
        return imageList;
    }

    @Override
    public List<File> getVideoList() {
        return videoList;
    }

    @Override
    public List<File> getAudioList() {
        return audioList;
    }

    @Override
    public List<File> getExternalImagesList() {
        return externalImagesList;
    }

    @Override
    public List<File> getExternalVideosList() {
        return externalVideosList;
    }

    @Override
    public List<File> getExternalAudioList() {
        return externalAudioList;
    }

    @Override
    public List<File> getInternalImagesList() {
        return internalImagesList;
    }

    @Override
    public List<File> getInternalVideosList() {
        return internalVideosList;
    }

    @Override
    public List<File> getInternalAudiosList() {
        return internalAudiosList;
    }

    /**
     * Starts the three queries in parallel and returns at once; completion is reported through
     * onPostExecute and the listener. The lists are never cleared, so a second call appends to
     * what is already there.
     */
    @Override
    public void getCategoryLists() {
        try {
            new getImagesTask()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new getVideosTask()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new getAudioTask()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Timber.e(e);
        }


    }

    /**
     * Rows come largest first, then by mime type descending, which keeps equal-size files next to
     * each other for the duplicate scan. With two roots and an internal root at /i, /i/a.jpg goes
     * to internalImagesList and /s/b.jpg to externalImagesList, and both also go to imageList;
     * with one root both go internal.
     */
    @Override
    public void getImages() {
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = GmFileManagerApplication.getAppContext().getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.SIZE + " DESC , "
                    + MediaStore.Images.Media.MIME_TYPE + " DESC ");
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    String path = cursor.getString(index);
                    File file = new File(path);
                    if (roots.size() > 1) {
                        // contains matches the internal root path anywhere in the string, not only
                        // as a prefix, and getInternalPath is looked up again for every row.
                        if (getInternalPath() != null && path.contains(getInternalPath())) {
                            internalImagesList.add(file);
                        } else {
                            externalImagesList.add(file);
                        }

                    } else {
                        internalImagesList.add(file);
                    }
                    imageList.add(file);

                }
                while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // Any exception, including one from a null cursor, is logged, and the lists keep
            // whatever was added before it.
            Timber.e(e);
        }
    }

    /**
     * Same storage split and ordering as getImages, applied to the video table and the video
     * lists.
     */
    @Override
    public void getVideos() {
        try {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = GmFileManagerApplication.getAppContext().getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.SIZE + " DESC , "
                    + MediaStore.Video.Media.MIME_TYPE + " DESC ");
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    String path = cursor.getString(index);
                    File file = new File(path);
                    if (roots.size() > 1) {
                        if (getInternalPath() != null && path.contains(getInternalPath())) {
                            internalVideosList.add(file);
                        } else {
                            externalVideosList.add(file);
                        }

                    } else {
                        internalVideosList.add(file);
                    }
                    videoList.add(file);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * Same storage split and ordering as getImages, applied to the audio table and the audio
     * lists.
     */
    @Override
    public void getMusics() {
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = GmFileManagerApplication.getAppContext().getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Media.SIZE + " DESC , "
                    + MediaStore.Audio.Media.MIME_TYPE + " DESC ");
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    String path = cursor.getString(index);
                    File file = new File(path);
                    if (roots.size() > 1) {
                        if (getInternalPath() != null && path.contains(getInternalPath())) {
                            internalAudiosList.add(file);
                        } else {
                            externalAudioList.add(file);
                        }
                    } else {
                        internalAudiosList.add(file);
                    }
                    audioList.add(file);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * Returns the path of the first root whose name equals the internal memory string resource, or
     * null when none matches; it reads dataSource.getRoots() again on each call.
     */
    private String getInternalPath() {
        for (FileItem root : dataSource.getRoots()) {
            if (root.getName().equals(GmFileManagerApplication.getAppContext().getString(R.string.internal_memory))) {
                return root.getPath();
            }

        }
        return null;
    }

    private void addDuplicateFileGroup(File file, File duplicateFile) {
        DuplicateFileGroup duplicateFileGroup = new DuplicateFileGroup();
        duplicateFileGroup.setGroupName(file.getName());
        List<DuplicateFile> list = new ArrayList<>();
        DuplicateFile orgFile = new DuplicateFile();
        orgFile.setPath(file.getPath());
        orgFile.setSelected(true);
        DuplicateFile dupFile = new DuplicateFile();
        dupFile.setPath(duplicateFile.getPath());
        dupFile.setSelected(false);
        duplicateFileGroup.setFileItemList(list);
        this.duplicateFileGroup.add(duplicateFileGroup);
    }

    /**
     * Reads the category lists that getCategoryLists fills, so call it only after the analyse
     * finish listener fires; a second call adds every matching pair again.
     */
    @Override
    public void getDuplicateFilesForCategories() {
        try {
            // One thread per category, so cases 0, 1 and 2 all run here.
            Thread[] threads = new Thread[3];

            for (int t = 0; t < threads.length; t++) {
                // Copied to a final local so the anonymous Runnable can capture the loop index.
                final int positon = t;


                threads[t] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The lists are sorted by size and mime type, so each scan stops at the first file that differs
                        switch (positon) {
                            case 0:
                                // Tracks the index of image, because the for-each loop has none.
                                int imageCounter = 0;
                                for (File image : imageList) {

                                    // For lengths 7, 7, 7, 4 with one mime type, file 0 is
                                    // compared with files 1 and 2, file 1 with file 2, and files 2
                                    // and 3 stop at once. A file whose mime type is null is
                                    // compared with nothing.
                                    for (int j = imageCounter + 1; j < imageList.size() && j < imageList.size()
                                            && image.length() == imageList.get(j).length()
                                            && MimeUtils.getMimeType(image) != null
                                            && MimeUtils.getMimeType(image).equals(MimeUtils.getMimeType(imageList.get(j))); j++) {
                                        // Both files of each match are added, so three identical
                                        // files a, b, c leave a, b, a, c, b, c in the list.
                                        if (FileUtils.isSameContent(image, imageList.get(j))) {
                                            duplicateFiles.add(image);
                                            duplicateFiles.add(imageList.get(j));
                                        }
                                    }


                                    imageCounter++;
                                }
                                break;
                            case 1:
                                int videoCounter = 0;
                                for (File video : videoList) {

                                    // Same pairwise scan as the image case, run over videoList.
                                    for (int j = videoCounter + 1; j < videoList.size() && j < videoList.size()
                                            && video.length() == videoList.get(j).length()
                                            && MimeUtils.getMimeType(video) != null
                                            && MimeUtils.getMimeType(video).equals(MimeUtils.getMimeType(videoList.get(j))); j++) {
                                        if (FileUtils.isSameContent(video, videoList.get(j))) {
                                            duplicateFiles.add(video);
                                            duplicateFiles.add(videoList.get(j));
                                        }
                                    }


                                    videoCounter++;
                                }
                                break;
                            case 2:

                                int audioCounter = 0;
                                for (File audio : audioList) {

                                    // Same pairwise scan as the image case, run over audioList.
                                    for (int j = audioCounter + 1; j < audioList.size() && j < audioList.size()
                                            && audio.length() == audioList.get(j).length()
                                            && MimeUtils.getMimeType(audio) != null
                                            && MimeUtils.getMimeType(audio).equals(MimeUtils.getMimeType(audioList.get(j))); j++) {
                                        if (FileUtils.isSameContent(audio, audioList.get(j))) {
                                            duplicateFiles.add(audio);
                                            duplicateFiles.add(audioList.get(j));
                                        }
                                    }


                                    audioCounter++;
                                }
                                break;
                        }

                    }
                });

                // Each thread starts as soon as it is built, so the three scans overlap.
                threads[t].start();
            }

            // join blocks the caller until all scans end; the threads add to the shared
            // synchronized duplicateFiles list.
            for (int i = 0; i < threads.length; i++) {
                threads[i].join();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public long getInternalImageSize() {

        return getSize(getInternalImagesList());

    }

    @Override
    public long getInternalVideoSize() {
        return getSize(getInternalVideosList());
    }

    /**
     * Uses the de-duplicated paths, so each file's length counts once; raw a, b, a with 5 bytes
     * each gives 10, not 15.
     */
    @Override
    public long getDuplicateFileSize() {
        List<File> files = new ArrayList<>();
        for (String path :
                getSingleDuplicateList()) {
            File file = new File(path);
            files.add(file);
        }
        return getSize(files);
    }

    @Override
    public long getInternalMusicSize() {
        return getSize(getInternalAudiosList());

    }

    @Override
    public long getExternalImageSize() {
        return getSize(getExternalImagesList());
    }

    @Override
    public long getExternalVideoSize() {
        return getSize(getExternalVideosList());
    }

    @Override
    public long getExternalMusicSize() {
        return getSize(getExternalAudioList());
    }

    /**
     * On a single-root device every file goes to the internal lists, so all three sizes here are
     * 0.
     */
    @Override
    public AnalysisModel getExternalSize() {
        AnalysisModel model = new AnalysisModel();

        model.setAudioSize(getExternalMusicSize());
        model.setImageSize(getExternalImageSize());
        model.setVideoSize(getExternalVideoSize());

        return model;
    }

    @Override
    public AnalysisModel getInternalSize() {
        AnalysisModel model = new AnalysisModel();

        model.setAudioSize(getInternalMusicSize());
        model.setImageSize(getInternalImageSize());
        model.setVideoSize(getInternalVideoSize());

        return model;
    }

    /**
     * Adds File.length() for each entry; a file that does not exist adds 0, and an empty list
     * gives 0.
     */
    public long getSize(List<File> files) {
        long result = 0;
        for (File file :
                files) {
            result += file.length();
        }
        return result;
    }

    /**
     * Runs getImages off the main thread and reports completion through the shared counter.
     */
    private class getImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            getImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            fileSearchCount++;
            // Fires on the third completion, whichever task finishes last.
            if (fileSearchCount == 3) {
                analyseFinishListener.onAnalyseFinish();
            }
        }
    }

    /**
     * Same completion pattern as getImagesTask, for videos.
     */
    private class getVideosTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            getVideos();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            fileSearchCount++;
            if (fileSearchCount == 3) {
                analyseFinishListener.onAnalyseFinish();
            }
        }
    }

    /**
     * Same completion pattern as getImagesTask, for audio.
     */
    private class getAudioTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            getMusics();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            fileSearchCount++;
            if (fileSearchCount == 3) {
                analyseFinishListener.onAnalyseFinish();
            }
        }
    }


}
