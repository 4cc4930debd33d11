/*
 * Finds media files through the MediaStore, sorts them into internal and external lists by path,
 * and detects byte-identical duplicates among them. startScan runs three background queries at the
 * same time, one each for images, videos and audio. Each query fills a per-storage list and an
 * all-files list for its media type. When the third task's completion reaches the main thread, the
 * listener's refresh is called. findDuplicates then compares files within each all-files list on
 * three threads and collects matches into one shared synchronized list. The size getters sum the
 * lengths of these lists, so their totals are complete only after the scan has finished.
 */
package com.elmeno.app.gmfilemanager.analyse.duplicate;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.callbacks.AnalysisListener;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.model.FileGroup;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.model.FileMetadata;
import com.elmeno.app.gmfilemanager.utils.FileChecksums;
import com.elmeno.app.gmfilemanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

public class MediaStorageAnalyzer implements StorageAnalyzer {
    private List<FileGroup> analysisItems = new ArrayList<>();
    /**
     * Counts scan tasks whose onPostExecute has run, and reaching 3 triggers the listener. It is
     * only changed on the main thread and is never reset, so a second startScan pushes it past 3
     * and refresh does not fire again.
     */
    private int finishedCount= 0;
    /**
     * Each scanned file goes into exactly one of the internal or external lists. The matching
     * all-files list below also gets every file, and those lists feed findDuplicates.
     */
    private List<File> internalImages = new ArrayList<>();
    private List<File> internalVideos = new ArrayList<>();
    private List<File> internalAudio = new ArrayList<>();

    /**
     * Filled lazily and cached by getInternalRootPath; it stays null until a root labelled as
     * internal memory is found.
     */
    private String internalRootPath;

    private List<File> externalImages = new ArrayList<>();
    private List<File> externalAudio = new ArrayList<>();
    private List<File> externalVideos = new ArrayList<>();

    /**
     * Appended in cursor order, which is size-descending; the comparison loops in findDuplicates
     * depend on that order.
     */
    private List<File> allImages = new ArrayList<>();
    private List<File> allVideos = new ArrayList<>();
    private List<File> allAudio = new ArrayList<>();

    /**
     * Holds both files of every matching pair, so one file can appear several times;
     * getDuplicatePaths removes the repeats.
     */
    private List<File> duplicates = Collections.synchronizedList(new ArrayList<File>());
    private  LocalDataSource dataSource = new LocalDataSource();
    /**
     * Read once when the analyzer is built; its size decides whether files are split by storage at
     * all.
     */
    private List<FileItem> roots = dataSource.getRoots();
    private AnalysisListener listener;


    public MediaStorageAnalyzer(AnalysisListener listener){
        this.listener = listener;

    }

    @Override
    public List<File> getDuplicates() {
        // Returns the live list with repeats included; it may still be growing while
        // findDuplicates runs.
        return duplicates;
    }

    @Override
    public List<String> getDuplicatePaths() {
        List<String> results = new ArrayList<>();
        for(File file: duplicates){
            // Null entries are skipped rather than turned into paths.
            if(file != null){
                results.add(file.getPath());
            }
        }
        // A file that matches n others was added n times, and the set keeps one path for each.
        // Example: three identical images A, B and C give pairs (A,B), (A,C) and (B,C), which is
        // six entries but only three paths. The result follows the hash set's order, not the scan
        // order.
        HashSet<String> hashSet = new HashSet<>(results);
        results.clear();
        results.addAll(hashSet);

        return results;
    }

    public List<File> getExternalImages() {
        return externalImages;
    }

    public List<File> getExternalVideos() {
        return externalVideos;
    }

    public List<File> getExternalAudio() {
        return externalAudio;
    }

    public List<File> getInternalImages() {
        return internalImages;
    }

    public List<File> getInternalVideos() {
        return internalVideos;
    }

    public List<File> getInternalAudio() {
        return internalAudio;
    }

    @Override
    public void startScan() {
        try {
            // The three tasks run at the same time on the shared pool and each writes to its own
            // lists. Completion is counted in onPostExecute, so callers learn the scan is done
            // only through the listener.
            new ImageScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new VideoScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new AudioScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * scan device for images.
     */
    public void scanImages() {
        try {
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            final String MEDIA_DATA = MediaStore.Images.Media.DATA;
            String[] projection = {MEDIA_DATA};
            // Only the file path column is read. Sorting by size descending places equal-size
            // files next to each other for findDuplicates. If the query gives no cursor, getCount
            // throws, the catch logs it and the lists stay empty.
            Cursor cursor = GmFileManagerApplication.getAppContext().getContentResolver().query(images, projection, null, null, MediaStore.Images.Media.SIZE + " DESC , " + MediaStore.Images.Media.MIME_TYPE + " DESC ");

            if(cursor.getCount() > 0){

                if(cursor.moveToFirst()){
                    do{
                        String image = cursor.getString(cursor.getColumnIndex(MEDIA_DATA));
                        File imageFile = new File(image);

                        // With a single root, every file counts as internal. Otherwise a path
                        // containing the internal root path is internal, and anything else is
                        // external, which includes every file when no internal root was found.
                        if(roots.size() > 1){
                            if(getInternalRootPath() != null && image.contains(getInternalRootPath())){
                                internalImages.add(imageFile);
                            }else {
                                externalImages.add(imageFile);
                            }
                        }else{
                            internalImages.add(imageFile);
                        }

                        allImages.add(imageFile);

                    }while(cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * scan device for videos.
     */
    public void scanVideos() {
        try {
            Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            final String MEDIA_DATA = MediaStore.Video.Media.DATA;
            String[] projection = {MEDIA_DATA};
            // Same query shape and storage split as scanImages, applied to the video table.
            Cursor cursor = GmFileManagerApplication.getAppContext().getContentResolver().query(videos, projection, null, null, MediaStore.Video.Media.SIZE + " DESC , " + MediaStore.Video.Media.MIME_TYPE + " DESC ");

            if(cursor.getCount() > 0){
                if(cursor.moveToFirst()){
                    do{
                        String video = cursor.getString(cursor.getColumnIndex(MEDIA_DATA));
                        File videoFile = new File(video);

                        if(roots.size() > 1){

                            if(getInternalRootPath() != null && video.contains(getInternalRootPath())){
                                internalVideos.add(videoFile);
                            }else {
                                externalVideos.add(videoFile);
                            }


                        }else{
                            internalVideos.add(videoFile);
                        }

                        allVideos.add(videoFile);

                    }while(cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * gets all audio data from device.
     */
    public void scanAudio() {
        try {
            Uri musics = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            final String MEDIA_DATA = MediaStore.Video.Media.DATA;
            String[] projection = {MEDIA_DATA};
            // Same query shape and storage split as scanImages, applied to the audio table.
            Cursor cursor = GmFileManagerApplication.getAppContext().getContentResolver().query(musics, projection, null, null, MediaStore.Audio.Media.SIZE + " DESC , " + MediaStore.Video.Media.MIME_TYPE + " DESC ");

            if(cursor.getCount() > 0){
                if(cursor.moveToFirst()){
                    do{
                        String audio = cursor.getString(cursor.getColumnIndex(MEDIA_DATA));
                        File audioFile = new File(audio);

                        if(roots.size() > 1){
                            if(getInternalRootPath() != null && audio.contains(getInternalRootPath())){
                                internalAudio.add(audioFile);
                            }else {
                                externalAudio.add(audioFile);
                            }

                        }else{
                            internalAudio.add(audioFile);
                        }

                        allAudio.add(audioFile);
                    }while(cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private String getInternalRootPath() {
        // The lookup is retried on every call while no internal root has been found; once a path
        // is set, the cached value is returned.
        if(internalRootPath == null || internalRootPath.isEmpty()){
            for(FileItem item:dataSource.getRoots()){
                // A root's name is its label and its path the folder; paths are later tested for
                // containing this folder.
                if(item.getName().equals(GmFileManagerApplication.getAppContext().getString(R.string.internal_memory))){
                    // If several roots carry the internal label, the last one in the list wins.
                    internalRootPath = item.getPath();
                }
            }
        }
        return internalRootPath;
    }

    /**
     * compares files checksums by using multi threading.
     */
    @Override
    public void findDuplicates(){
        try {
            List<Thread> threads = new ArrayList<>();
            // one worker each for images, videos and audio
            for (int i = 0; i < 3; i++) {
                final int taskIndex = i;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int count = 0;
                        switch (taskIndex) {
                            case 0:

                                for (File file : allImages) {
                                    count++;
                                    // count is one past the index of file, so each pair is
                                    // compared once. With four files, index 0 checks 1 to 3, index
                                    // 1 checks 2 and 3, and index 2 checks 3, which makes six
                                    // pairs.
                                    for (int j = count; j < allImages.size(); j++) {
                                        if (j < allImages.size()) {
                                            // Each pair is checked by length, then by checksum,
                                            // then by full content, and only pairs that pass all
                                            // three checks are recorded.
                                            if (file.length() == allImages.get(j).length()) {
                                                if(FileChecksums.getChecksum(file) != null){
                                                    if (FileChecksums.getChecksum(file).equals(FileChecksums.getChecksum(allImages.get(j)))) {
                                                        if(FileUtils.isSameContent(file,allImages.get(j))){
                                                            // The workers share this list, which is synchronized.
                                                            duplicates.add(file);
                                                            duplicates.add(allImages.get(j));
                                                        }

                                                    }
                                                } else {
                                                    // A null checksum for the outer file ends its
                                                    // comparisons, so that file is never reported from
                                                    // this position.
                                                    break;
                                                }

                                            } else {
                                                // Stops at the first length mismatch, relying on the
                                                // size-descending scan order to keep equal lengths
                                                // adjacent.
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            // Cases 1 and 2 repeat the image comparison for the video and audio
                            // lists.
                            case 1:
                                for (File file : allVideos) {
                                    count++;
                                    for (int j = count; j < allVideos.size(); j++) {
                                        if (j < allVideos.size()) {
                                            if (file.length() == allVideos.get(j).length()) {
                                                if(FileChecksums.getChecksum(file) != null){
                                                    if (FileChecksums.getChecksum(file).equals(FileChecksums.getChecksum(allVideos.get(j)))) {
                                                        if(FileUtils.isSameContent(file,allVideos.get(j))){
                                                            duplicates.add(file);
                                                            duplicates.add(allVideos.get(j));
                                                        }

                                                    }
                                                } else {
                                                    break;
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 2:
                                for (File file : allAudio) {
                                    count++;
                                    for (int j = count; j < allAudio.size(); j++) {
                                        if (j < allAudio.size()) {
                                            if (file.length() == allAudio.get(j).length()) {
                                                if(FileChecksums.getChecksum(file) != null){
                                                    if (FileChecksums.getChecksum(file).equals(FileChecksums.getChecksum(allAudio.get(j)))) {
                                                        if(FileUtils.isSameContent(file,allAudio.get(j))){
                                                            duplicates.add(file);
                                                            duplicates.add(allAudio.get(j));
                                                        }

                                                    }
                                                } else {
                                                    break;
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                });
                thread.start();
                threads.add(thread);
            }
            // Blocks the caller until all workers finish; call this off the main thread.
            for (Thread thread:threads){
                thread.join();
            }

        } catch (Exception e) {
            // An interruption during join ends up here and is only logged, and workers not yet
            // joined keep running.
            Timber.e(e);
        }


    }

    public long getInternalImagesSize() {

        // The internal and external size getters all go through totalSize on the matching list.
        return totalSize(getInternalImages());
    }

    public long getInternalVideosSize() {

        return totalSize(getInternalVideos());
    }

    @Override
    public long getDuplicatesSize() {
        // Uses the deduplicated paths, so a file that appears in several pairs is counted only
        // once.
        List<File> files = new ArrayList<>();
        for(String path : getDuplicatePaths()){
            files.add(new File(path));
        }

        return totalSize(files);
    }

    public long getInternalAudioSize() {

        return totalSize(getInternalAudio());
    }

    public long getExternalImagesSize() {

        return totalSize(getExternalImages());
    }

    public long getExternalVideosSize() {
        return totalSize(getExternalVideos());
    }

    public long getExternalAudioSize() {

        return totalSize(getExternalAudio());
    }

    @Override
    public FileMetadata getExternalSizes(){
        // The three sizes are carried in FileMetadata's time fields: changed holds audio, created
        // holds images and accessed holds videos. Readers must use the same mapping.
        FileMetadata metadata = new FileMetadata();
        metadata.setChangedTime(getExternalAudioSize());
        metadata.setCreatedTime(getExternalImagesSize());
        metadata.setAccessedTime(getExternalVideosSize());
        return metadata;
    }

    @Override
    public FileMetadata getInternalSizes(){
        // Uses the same field mapping as getExternalSizes.
        FileMetadata metadata = new FileMetadata();
        metadata.setChangedTime(getInternalAudioSize());
        metadata.setCreatedTime(getInternalImagesSize());
        metadata.setAccessedTime(getInternalVideosSize());
        return metadata;
    }

    /**
     * calculate total size of files.
     * @param list of file to calculate
     * @return total size
     */
    public long totalSize(List<File> list) {
        // Sums File.length, which is 0 for a file that is missing or cannot be read, so deleted
        // files add nothing; an empty list gives 0.
        long totalSize = 0;
        for (File file : list) {
            totalSize += file.length();
        }
        return totalSize;
    }




    /**
     * The scan runs on a pool thread and onPostExecute runs on the main thread, which is where
     * finishedCount is changed.
     */
    private class ImageScanTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(final Void... params) {
            scanImages();
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            // Whichever of the three tasks finishes third, in any order, triggers refresh.
            finishedCount++;
            if(finishedCount == 3){
                listener.refresh();
            }
        }

    }

    /**
     * Same completion handling as ImageScanTask, here for videos.
     */
    private class VideoScanTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(final Void... params) {
            scanVideos();
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            finishedCount++;
            if(finishedCount == 3){
                listener.refresh();
            }
        }

    }

    /**
     * Same completion handling as ImageScanTask, here for audio.
     */
    private class AudioScanTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(final Void... params) {
            scanAudio();
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            finishedCount++;
            if(finishedCount == 3){
                listener.refresh();
            }
        }

    }
}
