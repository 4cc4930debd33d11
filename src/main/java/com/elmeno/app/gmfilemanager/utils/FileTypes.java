/*
 * Classifies a file path as apk, image, audio or video by looking up the MIME type that MimeUtils
 * gives for it in a static table, filled once when the class loads. Each is* method resolves the
 * MIME type anew and compares its table entry with a single category code, so a type registered
 * under one category answers false for the others. Only the video check also accepts unregistered
 * types, judged by their top-level part.
 */
package com.elmeno.app.gmfilemanager.utils;

import java.io.File;
import java.util.HashMap;

public class FileTypes {
    /**
     * Maps MIME type to category code; written only by the static initializer and read by the is*
     * methods.
     */
    static private HashMap<String, Integer> mediaTypes = new HashMap<String, Integer>();

    static {
        register("application/vnd.android.package-archive", 0); // 0 = apk

        register("application/ogg", 3); // 3 = audio
        register("application/x-flac", 3);
        register("audio/mpeg3", 3);
        register("audio/x-mpeg-3", 3);
        register("audio/mpeg", 3);

        register("application/vnd.oasis.opendocument.graphics", 1); // 1 = image
        register("application/vnd.oasis.opendocument.graphics-template", 1);
        register("application/vnd.oasis.opendocument.image", 1);
        register("application/vnd.stardivision.draw", 1);
        register("application/vnd.sun.xml.draw", 1);
        register("application/vnd.sun.xml.draw.template", 1);
        register("image/jpeg", 1);
        register("image/png", 1);
        register("image/gif", 1);
        register("image/vnd.wap.wbmp", 1);
        register("image/bmp", 1);
        register("image/x-ms-bmp", 1);

        register("application/x-quicktimeplayer", 2); // 2 = video
        register("application/x-shockwave-flash", 2);
    }

    /**
     * put returns the previous value, so registering the same MIME type twice throws during class
     * initialization instead of silently replacing its category.
     */
    private static void register(String mimeType, int type) {
        if (mediaTypes.put(mimeType, type) != null)
            throw new RuntimeException(mimeType + " already registered!");
    }

    public static boolean isVideo(String path) {
        String mime = MimeUtils.getMimeType(new File(path));
        Integer type = mediaTypes.get(mime);
        // type is unboxed only after the null check, since get returns null for an unregistered or
        // null MIME type.
        if (type != null && type == 2)
            return true;
        // all of yet undefined video/* formats are OK too
        return mime != null && mime.contains("/") && "video".equals(mime.split("/")[0]);
    }

    public static boolean isImage(String path) {
        String mime = MimeUtils.getMimeType(new File(path));
        Integer type = mediaTypes.get(mime);
        // Image, audio and apk checks accept only MIME types registered in the table, so an
        // unregistered "image/webp" returns false here.
        if (type != null && type == 1)
            return true;
        return false;
    }

    public static boolean isAudio(String path) {
        String mime = MimeUtils.getMimeType(new File(path));
        Integer type = mediaTypes.get(mime);
        if (type != null && type == 3)
            return true;
        return false;
    }

    public static boolean isApk(String path) {
        String mime = MimeUtils.getMimeType(new File(path));
        Integer type = mediaTypes.get(mime);
        if (type != null && type == 0)
            return true;
        return false;
    }
}
