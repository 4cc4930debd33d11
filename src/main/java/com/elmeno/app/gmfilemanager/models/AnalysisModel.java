package com.elmeno.app.gmfilemanager.models;

/**
 * Byte totals of the image, audio and video files of one storage.
 */
public class AnalysisModel {
    private long imageSize;
    private long audioSize;
    private long videoSize;

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public void setAudioSize(long audioSize) {
        this.audioSize = audioSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }
}
