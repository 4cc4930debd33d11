/*
 * Static helpers that turn Uris and paths into File or DocumentFile objects and describe files by
 * size, extension and MIME type. getDocumentFile handles MediaStore image, video and audio Uris by
 * reading a data path with the reader classes and resolving it in getDocumentFileForPath. It
 * unwraps Google Photos provider Uris to the Uri embedded in their path. Other content Uris become
 * single-document or tree DocumentFiles, and non-content Uris go through toFile.
 * getDocumentFileForPath loops until the path settles into one Uri and then hands it back to
 * getDocumentFile, so the two call each other. formatSize, getMimeType and getExtension are
 * independent string helpers.
 */
package com.lanlazo.sdk.transfer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lanlazo.sdk.transfer.util.media.CheckedCursorDataPathReader;
import com.lanlazo.sdk.transfer.util.media.CursorDataPathReader;
import com.lanlazo.sdk.transfer.util.media.FallbackCursorDataPathReader;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

public final class FileUtils {

    /**
     * The unit index is the integer part of log base 1024. For example, 1536 gives 1.06, so index
     * 1, and 1536/1024 prints "1.50 KB". Zero or negative sizes print raw, as in "0 Byte".
     */
    public static String formatSize(long fileSize) {
        long unit = 1024L;
        // SIZE_UNITS has five entries, so the index stays in range only for sizes below 1024^5
        // bytes.
        int index = fileSize <= 0L ? 0 : (int) (Math.log10(fileSize) / Math.log10(unit));
        StringBuilder sb = new StringBuilder();
        if (fileSize <= 0L) {
            sb.append(fileSize);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
            double fileSizeDouble = fileSize;
            double divider = Math.pow(unit, index);
            sb.append(decimalFormat.format(fileSizeDouble / divider));
        }
        sb.append(" ").append(SIZE_UNITS[index]);
        return sb.toString();
    }

    public static String getRealPath(Uri uri) {
        // Content Uris have no file path here and give null. For other Uris the path part becomes
        // an absolute File path.
        if (isContentUri(uri)) {
            return null;
        }
        if (uri == null) {
            return null;
        }
        return new File(uri.getPath()).getAbsolutePath();
    }

    public static android.support.v4.provider.DocumentFile getDocumentFile(Context context, Uri uri) {
        // The loop repeats only after a Google Photos Uri is unwrapped. Every other branch
        // returns. An unwrap that yields null leaves the loop and ends at toFile(null), which
        // returns null.
        while (isContentUri(uri)) {
            String path;
            if (isImageMediaUri(uri)) {
                path = CursorDataPathReader.getDataPath(context, uri);
            } else if (isVideoMediaUri(uri)) {
                path = FallbackCursorDataPathReader.getDataPath(context, uri);
            } else if (isAudioMediaUri(uri)) {
                path = CheckedCursorDataPathReader.getDataPath(context, uri);
            } else if (isGooglePhotosUri(uri)) {
                uri = extractGooglePhotosUri(uri);
                continue;
            } else {
                // Document Uris open as single files. Anything else is tried as a tree Uri, where
                // IllegalArgumentException means it is not one, giving null.
                if (android.support.v4.provider.DocumentFile.isDocumentUri(context, uri)) {
                    try {
                        return android.support.v4.provider.DocumentFile.fromSingleUri(context, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                try {
                    return android.support.v4.provider.DocumentFile.fromTreeUri(context, uri);
                } catch (IllegalArgumentException e) {
                    // not a tree URI
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            // This path is resolved by getDocumentFileForPath, which calls back into this method
            // with the resulting Uri.
            return getDocumentFileForPath(context, path);
        }

        try {
            // Reached for file-scheme Uris, Uris without a scheme and null. toFile yields null for
            // empty paths.
            if (toFile(uri) == null) {
                return null;
            }
            return android.support.v4.provider.DocumentFile.fromFile(toFile(uri));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each pass either turns a media content path into a data path and loops again, or settles on
     * a Uri and breaks. An empty or null path leaves the Uri null, so getDocumentFile returns
     * null.
     */
    private static android.support.v4.provider.DocumentFile getDocumentFileForPath(Context context, String path) {
        Uri uri;
        while (true) {
            uri = null;
            if (TextUtils.isEmpty(path)) {
                break;
            }

            Uri data = Uri.parse(path);
            if (isContentUri(data)) {
                if (isImageMediaUri(data)) {
                    path = CursorDataPathReader.getDataPath(context, data);
                    continue;
                }
                if (isVideoMediaUri(data)) {
                    path = FallbackCursorDataPathReader.getDataPath(context, data);
                    continue;
                }
                if (isAudioMediaUri(data)) {
                    path = CheckedCursorDataPathReader.getDataPath(context, data);
                    continue;
                }
                if (isGooglePhotosUri(data)) {
                    uri = extractGooglePhotosUri(data);
                    break;
                }
                List<String> pathSegments = data.getPathSegments();
                if (pathSegments.size() != 2 || !"tree".equals(pathSegments.get(0))) {
                    uri = data;
                    break;
                }
                // On API levels below 21 a tree Uri skips this branch and falls through to toFile.
                if (Build.VERSION.SDK_INT >= 21) {
                    uri = DocumentsContract.buildDocumentUriUsingTree(data, DocumentsContract.getTreeDocumentId(data));
                    break;
                }
            } else if (data != null && "file".equalsIgnoreCase(data.getScheme())) {
                uri = data;
                break;
            }

            // Reached for schemes other than content and file, or for a tree Uri below API 21. The
            // Uri is rebuilt as a file Uri from the parsed path.
            File file = toFile(data);
            if (file != null) {
                uri = Uri.fromFile(file);
            }
            break;
        }
        return getDocumentFile(context, uri);
    }

    /**
     * For file and content Uris the path part is used; any other Uri uses its whole string.
     * File(URI) accepts only absolute file: URIs. A plain path such as "/sdcard/a.txt" throws
     * IllegalArgumentException, and "/sdcard/my file.txt" throws URISyntaxException. Both fall
     * back to new File(path).
     */
    public static File toFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path;
        if (uri.getScheme() != null
                && ("file".equalsIgnoreCase(uri.getScheme()) || "content".equalsIgnoreCase(uri.getScheme()))) {
            if (!TextUtils.isEmpty(uri.getPath())) {
                path = uri.getPath();
            } else {
                path = null;
            }
        } else {
            path = uri.toString();
        }

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            return new File(new URI(path));
        } catch (URISyntaxException e) {
            return new File(path);
        } catch (IllegalArgumentException e) {
            return new File(path);
        }
    }

    public static String getMimeType(String extension) {
        if (extension != null && extension.equalsIgnoreCase("MOV")) {
            return "video/*";
        }
        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return null;
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz" and ".bashrc" gives "bashrc". No
     * dot, a trailing dot or null/empty input gives "".
     */
    @SuppressLint("DefaultLocale")
    public static String getExtension(String fileName) {
        String extension = null;
        try {
            if (!TextUtils.isEmpty(fileName) && fileName.lastIndexOf(".") >= 0) {
                extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(extension)) {
            return "";
        }
        return extension;
    }

    private static boolean isContentUri(Uri uri) {
        boolean result = false;
        if (uri == null) {
            return result;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            result = true;
        }
        return result;
    }

    /**
     * The match is by string prefix, so any item Uri under the external or internal images
     * collection matches, including ones with a trailing id.
     */
    private static boolean isImageMediaUri(Uri uri) {
        boolean result = false;
        if (uri == null) {
            return result;
        }
        if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) || uri.toString().startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString())) {
            result = true;
        }
        return result;
    }

    private static boolean isVideoMediaUri(Uri uri) {
        boolean result = false;
        if (uri == null) {
            return result;
        }
        if (uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) || uri.toString().startsWith(MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString())) {
            result = true;
        }
        return result;
    }

    private static boolean isAudioMediaUri(Uri uri) {
        boolean result = false;
        if (uri == null) {
            return result;
        }
        if (uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()) || uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())) {
            result = true;
        }
        return result;
    }

    /**
     * Uses the same test as isGooglePhotosUri. For segments [a, b, c, d, ...], segment c is parsed
     * as the embedded Uri. When the test fails the result is null.
     */
    private static Uri extractGooglePhotosUri(Uri uri) {
        Uri realUri = null;
        String authority = uri.getAuthority();
        List<String> names = uri.getPathSegments();
        if (authority != null && names != null && names.size() > 3 && authority.equals("com.google.android.apps.photos.contentprovider")) {
            realUri = Uri.parse(names.get(2));
        }
        return realUri;
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        boolean result = false;
        if (uri == null) {
            return result;
        }
        String authority = uri.getAuthority();
        List<String> names = uri.getPathSegments();
        if (authority != null && names != null && names.size() > 3 && authority.equals("com.google.android.apps.photos.contentprovider")) {
            result = true;
        }
        return result;
    }

    private static final Pattern FORBIDDEN_CHARS_PATTERN = Pattern.compile("^[\\/:*?\"<>|]+$");
    /**
     * The indexes match powers of 1024 in formatSize, from bytes at 0 up to TB at 4.
     */
    private static final String[] SIZE_UNITS = {"Byte", "KB", "MB", "GB", "TB"};

}
