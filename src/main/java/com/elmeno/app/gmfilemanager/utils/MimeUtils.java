package com.elmeno.app.gmfilemanager.utils;

import android.webkit.MimeTypeMap;

import java.io.File;

public class MimeUtils {

    private static final String ALL_MIME_TYPES = "*/*";

    /**
     * The MIME type for the file's extension, e.g. "image/jpeg" for "a.JPG". Directories give null
     * and unknown extensions give ALL_MIME_TYPES.
     */
    public static String getMimeType(File file) {
        if (file.isDirectory()) {
            return null;
        }
        String type = null;
        String extension = FileUtils.getFileExtension(file.getName());
        if (!extension.isEmpty()) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (type == null) {
            type = ALL_MIME_TYPES;
        }
        return type;
    }
}
