package com.elmeno.app.gmfilemanager.model;

/**
 * A transfer's state, also used by data sources as a storage record: url names the storage,
 * totalBytes and downloadedBytes hold total and used space, and progress a cloud id.
 */
public class TransferRecord {
    private String url;
    private String fileName;
    private String contentType;
    private int status;
    private int progress;
    private long totalBytes;
    private long downloadedBytes;
    private long endTime;

    public TransferRecord() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
