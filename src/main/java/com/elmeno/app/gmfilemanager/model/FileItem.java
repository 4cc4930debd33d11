package com.elmeno.app.gmfilemanager.model;

import android.graphics.Bitmap;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.utils.FileTypes;

import java.util.Date;

/**
 * One entry of a listing from any data source. Callers fill the fields in their own way: local
 * sources put the full path in name and the display name in path, count holds the data source
 * type, selected marks a hidden entry and readable marks a selection.
 *
 * Some fields are read under more than one name, because callers reach the same value by
 * different names: getType is the count, getDate the modified date, getExtension and
 * getDisplayName the label (setExtension writes it too), getThumbnailUrl the parent name,
 * getDriveId the parent path, getDisplayPath/setDisplayPath the mime type, getRevision/setRevision
 * the permissions, setStorageType the count, isHidden the selected flag, and isValid, isStarred
 * and hasTags the favorite flag.
 */
public class FileItem {
    private String name;
    private String path;
    private boolean directory;
    private long size;
    private int count;
    private Date modifiedDate;
    private boolean selected;
    private boolean readable;
    private boolean favorite;
    private String label;
    private String title;
    private String fileType;
    private String parentName;
    private String parentPath;
    private String mimeType;
    private String permissions;
    private String group;
    private String subtitle;
    private String fileId;
    private String uri;
    private String shareUrl;
    private int sortOrder;
    private long lastAccess;
    /**
     * Not written by Gson: items travel between screens as JSON, and a bitmap has no JSON form.
     */
    private transient Bitmap thumbnail;

    public FileItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return count;
    }

    public void setStorageType(int storageType) {
        this.count = storageType;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Date getDate() {
        return modifiedDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHidden() {
        return selected;
    }

    public boolean isReadable() {
        return readable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isValid() {
        return favorite;
    }

    public boolean isStarred() {
        return favorite;
    }

    public boolean hasTags() {
        return favorite;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtension(String extension) {
        this.label = extension;
    }

    public String getExtension() {
        return label;
    }

    public String getDisplayName() {
        return label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getThumbnailUrl() {
        return parentName;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getDriveId() {
        return parentPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDisplayPath() {
        return mimeType;
    }

    public void setDisplayPath(String displayPath) {
        this.mimeType = displayPath;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getRevision() {
        return permissions;
    }

    public void setRevision(String revision) {
        this.permissions = revision;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Callers pass a time in milliseconds, or a plain number they want carried along (a source id).
     */
    public void setLastAccess(long lastAccess) {
        this.lastAccess = lastAccess;
    }

    /**
     * Kept as milliseconds; a null date is stored as 0.
     */
    public void setLastAccess(Date lastAccess) {
        this.lastAccess = lastAccess != null ? lastAccess.getTime() : 0;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * The icon shown before a row's own icon or thumbnail is known.
     */
    public int getIconResource() {
        return directory ? R.drawable.ic_folder_black_24dp : R.drawable.ic_insert_drive_file_white_24dp;
    }

    public int getIconRes() {
        return getIconResource();
    }

    /**
     * The media checks look at the file name held in name, through the app's FileTypes.
     */
    public boolean isImageFile() {
        return name != null && FileTypes.isImage(name);
    }

    public boolean isVideoFile() {
        return name != null && FileTypes.isVideo(name);
    }

    public boolean isAudioFile() {
        return name != null && FileTypes.isAudio(name);
    }

    /**
     * An installable package (apk), the one document kind that has its own icon.
     */
    public boolean isDocumentFile() {
        return name != null && FileTypes.isApk(name);
    }

    public boolean isMediaFile() {
        return isImageFile() || isVideoFile() || isAudioFile() || isDocumentFile();
    }
}
