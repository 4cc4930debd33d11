/*
 * Serves a browser file manager over HTTP and carries out its file operations on device storage.
 * GET requests return the page, scripts and styles from the app assets, or stream a stored file
 * when the query string holds "action". POST requests carry either a JSON command, which handleApi
 * routes to one handler per operation, or a multipart upload. Clients address files by virtual
 * paths that begin with a storage root name, and every handler first rewrites them to the root's
 * real path from LocalDataSource, then checks them with isInsideRoots before touching the disk.
 * Each API handler answers with a Gson string of an ApiResult or a file list, so failures travel
 * as a JSON error under status 200 rather than as an HTTP error code.
 */
package com.elmeno.app.gmfilemanager.fileserver;

import android.content.Context;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.model.ApiResult;
import com.elmeno.app.gmfilemanager.model.FileEntry;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.model.FileListResponse;
import com.elmeno.app.gmfilemanager.model.ResponseWrapper;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.MimeUtils;
import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class FileManagerHttpServer extends NanoHTTPD {

    /**
     * Pattern for modified dates in listings. A new SimpleDateFormat is built from it on each
     * listing because that class is not thread-safe and NanoHTTPD handles requests on separate
     * threads.
     */
    private String dateFormat = "dd-MM-yyyy hh:mm:ss";

    private Gson gson;
    private Context context;
    /**
     * Roots are fetched from this source on every request rather than cached here, so the path
     * mapping follows whatever the source reports at that moment.
     */
    private LocalDataSource storageSource;


    /**
     * Binds nothing until NanoHTTPD's start() is called. The app context is taken once here and
     * used later to open assets.
     */
    public FileManagerHttpServer(int port) throws IOException {
        // All interfaces, unless the system property fileserver.host names one
        super(System.getProperty("fileserver.host"), port);
        gson = new Gson();
        context = GmFileManagerApplication.getAppContext();
        storageSource = new LocalDataSource();

    }

    /**
     * Worked examples for GET: "/" gets the template page, "/templates/x.html" is read from
     * "angular-filemanager/templates/x.html", and "/css/app.css" from "css/app.css". Any asset
     * that cannot be opened yields 404.
     */
    @Override
    public Response serve(IHTTPSession session) {

        Method method = session.getMethod();
        String uri = session.getUri();
        InputStream inputStream = null;
        String mimeType = "text/html";


        if (Method.GET.equals(method)) {

            String queryBody = session.getQueryParameterString();
            // A query string that names an action is a download request and bypasses asset serving
            // entirely.
            if (queryBody != null && queryBody.contains("action")) {
                return serveFile(session);
            }

            try {
                // Unknown extensions, and the bare "/" path, get an empty type string.
                mimeType = getMimeType(uri);

                if ("/".equals(uri)) {
                    inputStream = context.getAssets().open("externalHttpServerTemplate.html");
                } else if (uri.contains("templates")) {
                    uri = "angular-filemanager" + uri;
                    inputStream = context.getAssets().open(uri);
                } else {
                    // Drops the leading slash because asset paths are relative to the assets root.
                    uri = uri.substring(1);
                    inputStream = context.getAssets().open(uri);

                    // The requested asset is opened first, so a missing one still ends in 404.
                    // When it opens, its stream is replaced by providers/config.js with the
                    // language injected, whichever config-named file was asked for.
                    if (uri.contains("config")) {
                        String config = readConfigScript();
                        inputStream = injectDefaultLang(config);
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json", "Resource Not Found");
            }

        } else if (Method.POST.equals(method)) {

            // POST replies always carry status 200; success or failure is signalled inside the
            // JSON.
            String responseBody = handlePost(session);
            return newFixedLengthResponse(Response.Status.OK, "application/json", responseBody);
        }

        // A chunked response needs no length known up front, which suits an asset stream.
        return newChunkedResponse(Response.Status.OK, mimeType, inputStream);
    }

    /**
     * Inserts the device language as the value of defaultLang in the file manager config script.
     *
     * @param config string
     * @return InputStream
     */
    private InputStream injectDefaultLang(String config) {

        // The text goes right after the key and the one character that follows it; with language
        // "tr" the inserted string is "'tr',". If the key is absent, indexOf gives -1 and the
        // insert lands at offset 11. On an empty config, when the asset failed to load, that
        // offset is out of range and the exception turns the GET into a 404.
        int insertPoint = config.indexOf("defaultLang");
        String defaultLang = Locale.getDefault().getLanguage().toLowerCase();

        StringBuilder stringBuilder = new StringBuilder(config);
        stringBuilder.insert(insertPoint + "defaultLang".length() + 1, String.format("'%s',", defaultLang));
        String config2 = stringBuilder.toString();

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return new ByteArrayInputStream(config2.getBytes());
    }


    /**
     * readLine strips line endings and none are re-added, so the whole script arrives as one line.
     * A read failure returns whatever was read so far, possibly "".
     */
    private String readConfigScript() {

        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets()
                    .open("angular-filemanager/src/js/providers/config.js"), "UTF-8"));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }

        return stringBuilder.toString();
    }


    /**
     * Matches by suffix, case-sensitively, so "app.JS" returns "".
     */
    private String getMimeType(String uri) {
        String mimeType = "";
        if (uri.endsWith(".js")) {
            mimeType = "application/javascript";
        } else if (uri.endsWith(".css")) {
            mimeType = "text/css";
        } else if (uri.endsWith(".html")) {
            mimeType = "text/html";
        } else if (uri.endsWith(".jpeg") || uri.endsWith(".jpg")) {
            mimeType = "image/jpeg";
        } else if (uri.endsWith(".png")) {
            mimeType = "image/png";
        } else if (uri.endsWith(".svg")) {
            mimeType = "image/svg+xml";
        } else if (uri.endsWith(".json")) {
            mimeType = "application/json";
        }
        return mimeType;
    }


    /**
     * Downloads one file named by the "path" query parameter. Example: with a root named
     * "Internal" at "/storage/emulated/0", "/Internal/DCIM/a.jpg" becomes
     * "/storage/emulated/0/DCIM/a.jpg". Only regular files inside a root are streamed;
     * directories, missing files and paths outside every root get 404.
     */
    private Response serveFile(IHTTPSession session) {

        String responseBody;
        Map<String, String> q = session.getParms();
        String file_path = (q.get("path"));

        // for local storage root
        List<FileItem> roots = storageSource.getRoots();
        for (FileItem item : roots) {
            if (file_path.startsWith("/" + item.getName())) {
                file_path = file_path.replace("/" + item.getName(), item.getPath());
            }
        }

        File file = new File(file_path);

        if (file.isFile() && isInsideRoots(file)) {
            try {
                // The stream is handed to the response, and NanoHTTPD closes it once the response
                // is sent, so it is not closed here.
                FileInputStream fis = new FileInputStream(file);

                Response response = newChunkedResponse(Response.Status.OK, MimeUtils.getMimeType(file), fis);
                response.addHeader("Content-Type", MimeUtils.getMimeType(file));
                response.addHeader("Content-Length", String.valueOf(file.length()));
                // Inline disposition asks the browser to show the file in place, offering the
                // file's own name if it is saved.
                response.addHeader("Content-Disposition", "inline; filename=\"" + file.getName() + "\"");

                return response;
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        responseBody = "Resource Not Found";
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json", responseBody);
    }


    /**
     * Turns any exception escaping handleApi into an error JSON, so a POST always gets a body.
     */
    private String handlePost(IHTTPSession session) {

        String responseBody;

        try {
            responseBody = handleApi(session);
        } catch (Exception e) {
            responseBody = handleError(e);
        }
        return responseBody;
    }

    /**
     * A request to a URI containing "upload" goes to uploadFiles. Any other POST must carry a body
     * that NanoHTTPD's parseBody stores under "postData", a JSON object holding "action" and that
     * operation's fields.
     */
    private String handleApi(IHTTPSession session) throws IOException {

        String action;
        String responseBody = null;

        try {
            Map<String, String> map = new HashMap<>();
            // This must run before uploadFiles reads getParms, because it adds the multipart form
            // fields to the parameters and the temporary file paths to this map.
            session.parseBody(map);

            String uri = session.getUri();
            if (uri.contains("upload")) {
                return uploadFiles(session, map);
            }

            String post_data = map.get("postData");
            JSONObject payload = new JSONObject(post_data);
            action = payload.getString("action");

            // valueOf is case-sensitive and throws for an unknown action, which the catch below
            // turns into an error JSON. Names that exist but have no case here reach default.
            FileOperation fileOperation = FileOperation.valueOf(action);
            switch (fileOperation) {

                case list: {
                    String path = payload.getString("path");
                    responseBody = listFiles2(path);
                    break;
                }

                case remove: {
                    responseBody = deleteItems(payload);
                    break;
                }

                case rename: {
                    responseBody = renameItem(payload);
                    break;
                }

                case copy: {
                    responseBody = copyItems(payload);
                    break;
                }

                case move: {
                    responseBody = moveItems(payload);
                    break;
                }

                case createFolder: {
                    responseBody = createFolder(payload);
                    break;
                }
                // The default branch leaves responseBody null, so the check below answers with the
                // generic error.
                default:
                    Throwable throwable = new Exception("Hata");
                    handleError(throwable);
            }

            if (responseBody == null) {
                responseBody = buildErrorResponse("generic error : responseString is null");
            }
        } catch (Exception e) {
            Timber.e(e);
            responseBody = handleError(e);
        }
        return responseBody;
    }


    /**
     * Creates the directory named by "newPath" after mapping and the root check. A false result
     * from FileUtils.makeDirectories becomes an error with an empty message.
     */
    private String createFolder(JSONObject payload) {

        try {
            String newPath = payload.getString("newPath");

            // for local storage root
            List<FileItem> roots = storageSource.getRoots();
            for (FileItem item : roots) {
                if (newPath.startsWith("/" + item.getName())) {
                    newPath = newPath.replace("/" + item.getName(), item.getPath());
                }
            }

            File file = new File(newPath);
            if (!isInsideRoots(file)) {
                return buildErrorResponse("Invalid path");
            }
            boolean isSuccess = FileUtils.makeDirectories(file);
            String responseBody = "";
            if (isSuccess) {
                responseBody = buildSuccessResponse();
            } else {
                responseBody = buildErrorResponse("");
            }
            return responseBody;
        } catch (Exception e) {
            Timber.e(e);
            return buildErrorResponse(e.getMessage());
        }
    }


    /**
     * Saves the files of a multipart upload into the folder named by the "destination" field. For
     * each file field, NanoHTTPD puts the client's file name in the parameters and the path of its
     * temporary copy in the map under the same key, so one key finds both.
     */
    private String uploadFiles(IHTTPSession session, Map<String, String> map) {

        Map<String, String> parameterMap = session.getParms();
        String[] keySetItems = new String[parameterMap.size()];
        parameterMap.keySet().toArray(keySetItems);

        List<String> fileItems = new ArrayList<>();
        for (String keyItem : keySetItems) {
            // Every parameter whose name contains "file" counts as an upload field.
            if (keyItem.contains("file")) {
                fileItems.add(keyItem);
            }
        }

        String destination = parameterMap.get("destination");

        // The loop runs once per parameter except one, the destination field. Example: destination
        // plus two file fields make three parameters and two passes; the first pass takes the
        // list's head and removes it, and the second takes the one left.
        for (int i = 0; i < parameterMap.size() - 1; i++) {

            String fileEntry = fileItems.get(0);
            if (fileItems.size() > 1) {
                fileItems.remove(0);
            }

            String fileEntryValue = parameterMap.get(fileEntry);
            String tmpFilePath = map.get(fileEntry);
            // A missing temporary path stops the whole upload with "Error", and files saved in
            // earlier passes stay.
            if (tmpFilePath != null) {

                // for local storage root
                List<FileItem> roots = storageSource.getRoots();
                for (FileItem item : roots) {
                    if (destination.startsWith("/" + item.getName())) {
                        destination = destination.replace("/" + item.getName(), item.getPath());
                    }
                }

                File dest = new File(destination + "/" + fileEntryValue);
                if (!isInsideRoots(dest)) {
                    return buildErrorResponse("Invalid path");
                }

                // An existing file is never overwritten; the upload stops with "File exists",
                // keeping files saved before it.
                if (!dest.exists()) {
                    File src = new File(tmpFilePath);
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = new FileInputStream(src);
                        out = new FileOutputStream(dest);

                        // transfer bytes from in to out
                        byte[] buf = new byte[1024 * 64];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }

                        in.close();
                        out.close();

                        FileUtils.notifyMediaScanner(dest);

                    } catch (Exception e) {
                        Timber.e(e);
                        return buildErrorResponse(e.getMessage());
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                Timber.e(e);
                            }
                        }

                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                Timber.e(e);
                            }
                        }
                    }
                } else {
                    return buildErrorResponse("File exists");
                }
            } else {
                return buildErrorResponse("Error");
            }
        }

        return buildSuccessResponse();
    }


    /**
     * Deletes each path in the "items" array in order. Each entry must be a JSON string, since the
     * cast throws otherwise. The first entry outside the roots stops the run with an error, and
     * items before it stay deleted.
     */
    private String deleteItems(JSONObject payload) {

        try {
            JSONArray jsonArray = payload.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {

                String arrayString = (String) jsonArray.get(i);

                // for local storage root
                List<FileItem> roots = storageSource.getRoots();
                for (FileItem item : roots) {
                    if (arrayString.startsWith("/" + item.getName())) {
                        arrayString = arrayString.replace("/" + item.getName(), item.getPath());
                    }
                }

                File file = new File(arrayString);
                if (!isInsideRoots(file)) {
                    return buildErrorResponse("Invalid path");
                }

                // delete folder - file
                FileUtils.deleteFile(file);
                file.delete();

                FileUtils.notifyMediaScanner(file);
            }

        } catch (Exception e) {
            Timber.e(e);
            return buildErrorResponse(e.getMessage());
        }


        return buildSuccessResponse();
    }


    /**
     * Copies each path in "items" into the folder "newPath". "singleFilename" renames the copy
     * only when exactly one item is sent: items ["/Internal/a.txt"], newPath "/Internal/Docs" and
     * singleFilename "b.txt" give ".../Docs/b.txt", while two items keep their own names.
     */
    private String copyItems(JSONObject payload) {

        try {
            JSONArray jsonArray = payload.getJSONArray("items");
            String newPath = payload.getString("newPath");
            // With a null fallback, a missing key yields null, which makes the name choice below
            // use the source's own name.
            String singleFileName = payload.optString("singleFilename", null);
            for (int i = 0; i < jsonArray.length(); i++) {

                String arrayString = (String) jsonArray.get(i);

                // for local storage root
                List<FileItem> roots = storageSource.getRoots();
                for (FileItem item : roots) {
                    if (arrayString.startsWith("/" + item.getName())) {
                        arrayString = arrayString.replace("/" + item.getName(), item.getPath());
                    }
                    if (newPath.startsWith("/" + item.getName())) {
                        newPath = newPath.replace("/" + item.getName(), item.getPath());
                    }
                }

                File srcFile = new File(arrayString);
                File destFile = new File(String.format("%s/%s", newPath, singleFileName != null && jsonArray.length() == 1 ? singleFileName : srcFile.getName()));
                // Both ends are checked, so a copy can neither read from nor write to a place
                // outside the roots.
                if (!isInsideRoots(srcFile) || !isInsideRoots(destFile)) {
                    return buildErrorResponse("Invalid path");
                }

                if (srcFile.isDirectory()) {
                    try {
                        FileUtils.copyDirectory(srcFile, destFile, null, false, null);
                    } catch (IOException e) {
                        Timber.e(e);
                        return buildErrorResponse(e.getMessage());
                    }
                } else {
                    try {
                        FileUtils.copyFile(srcFile, destFile, false, null);
                    } catch (IOException e) {
                        Timber.e(e);
                        return buildErrorResponse(e.getMessage());
                    }
                }

                FileUtils.notifyMediaScanner(srcFile);
                FileUtils.notifyMediaScanner(destFile);
            }

        } catch (Exception e) {
            Timber.e(e);
            return buildErrorResponse(e.getMessage());
        }

        return buildSuccessResponse();
    }


    /**
     * Moves each path in "items" into the folder "newPath", always under the item's own name,
     * stopping at the first failure.
     */
    private String moveItems(JSONObject payload) {

        try {
            JSONArray jsonArray = payload.getJSONArray("items");
            String newPath = payload.getString("newPath");
            for (int i = 0; i < jsonArray.length(); i++) {

                String arrayString = (String) jsonArray.get(i);

                // for local storage root
                List<FileItem> roots = storageSource.getRoots();
                for (FileItem item : roots) {
                    if (arrayString.startsWith("/" + item.getName())) {
                        arrayString = arrayString.replace("/" + item.getName(), item.getPath());
                    }
                    if (newPath.startsWith("/" + item.getName())) {
                        newPath = newPath.replace("/" + item.getName(), item.getPath());
                    }
                }

                File srcFile = new File(arrayString);
                File destFile = new File(newPath + "/" + srcFile.getName());
                if (!isInsideRoots(srcFile) || !isInsideRoots(destFile)) {
                    return buildErrorResponse("Invalid path");
                }

                if (srcFile.isDirectory()) {
                    try {
                        // A directory is given the target folder, the parent of destFile, while a
                        // file below gets its full target path.
                        FileUtils.moveDirectory(srcFile, destFile.getParentFile(), false, null);
                    } catch (IOException e) {
                        Timber.e(e);
                        return buildErrorResponse(e.getMessage());
                    }
                } else {
                    try {
                        FileUtils.moveFile(srcFile, destFile, null);
                    } catch (IOException e) {
                        Timber.e(e);
                        return buildErrorResponse(e.getMessage());
                    }
                }

                FileUtils.notifyMediaScanner(srcFile);
                FileUtils.notifyMediaScanner(destFile);
            }

        } catch (Exception e) {
            Timber.e(e);
            return buildErrorResponse(e.getMessage());
        }

        return buildSuccessResponse();
    }


    /**
     * Only the last name segment of "newItemPath" is passed to renameFile; its folder part serves
     * only the existence and root checks. If the target already exists, nothing is changed and
     * success is still returned.
     */
    private String renameItem(JSONObject payload) {

        try {
            String item = payload.getString("item");
            String newItemPath = payload.getString("newItemPath");

            // for local storage root
            List<FileItem> roots = storageSource.getRoots();
            for (FileItem storageItem : roots) {
                if (item.startsWith("/" + storageItem.getName())) {
                    item = item.replace("/" + storageItem.getName(), storageItem.getPath());
                }
                if (newItemPath.startsWith("/" + storageItem.getName())) {
                    newItemPath = newItemPath.replace("/" + storageItem.getName(), storageItem.getPath());
                }
            }

            File srcFile = new File(item);
            File destFile = new File(newItemPath);
            if (!isInsideRoots(srcFile) || !isInsideRoots(destFile)) {
                return buildErrorResponse("Invalid path");
            }

            if (!destFile.exists()) {
                FileUtils.renameFile(srcFile, destFile.getName());
                FileUtils.notifyMediaScanner(srcFile);
                FileUtils.notifyMediaScanner(destFile);
            }

        } catch (Exception e) {
            Timber.e(e);
            return buildErrorResponse(e.getMessage());
        }

        return buildSuccessResponse();
    }


    /**
     * "/" lists the root names as folders without date or size. Any other path is mapped to disk,
     * and its children are listed with the date pattern above, a size, and "dir" or "file".
     */
    private String listFiles2(String path) {

        try {
            List<FileEntry> fileEntries = new ArrayList<>();
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                File[] files;

                if ("/".equals(path)) {

                    List<FileItem> roots = storageSource.getRoots();
                    for (FileItem item : roots) {
                        FileEntry fileEntry = new FileEntry();
                        fileEntry.setName(item.getName());
                        // Rights are a fixed string, not read from the file system.
                        fileEntry.setRights("drwxr-xr-x");
                        fileEntry.setType("dir");

                        fileEntries.add(fileEntry);
                    }

                } else {

                    // for local storage root
                    List<FileItem> roots = storageSource.getRoots();
                    for (FileItem item : roots) {
                        if (path.startsWith("/" + item.getName())) {
                            path = path.replace("/" + item.getName(), item.getPath());
                        }
                    }

                    File externalStorageDirectory = new File(path);
                    if (!isInsideRoots(externalStorageDirectory)) {
                        return buildErrorResponse("Invalid path");
                    }
                    // listFiles returns null for a path that is not a readable directory; the loop
                    // then throws, the inner catch logs it, and the reply carries an empty result
                    // list.
                    files = externalStorageDirectory.listFiles();
                    for (File file : files) {
                        FileEntry fileEntry = new FileEntry();
                        fileEntry.setName(file.getName());
                        fileEntry.setRights("drwxr-xr-x");
                        String modifiedDate = simpleDateFormat.format(FormatUtils.toDate(file.lastModified()));
                        fileEntry.setDate(modifiedDate);
                        fileEntry.setSize((int) file.length());
                        fileEntry.setType((file.isDirectory()) ? "dir" : "file");

                        fileEntries.add(fileEntry);
                    }
                }

            } catch (Exception e) {
                Timber.e(e);
                handleError(e);
            }

            FileListResponse fileListResponse = new FileListResponse();
            fileListResponse.setResults(fileEntries);

            // Listings go out as a FileListResponse, not the ApiResult wrapper the other
            // operations use.
            return gson.toJson(fileListResponse);

        } catch (Exception e) {
            Timber.e(e);
            return buildErrorResponse(e.getMessage());
        }
    }


    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links first. With root
     * "/storage/emulated/0" the prefix is "/storage/emulated/0/", so "/storage/emulated/0/../1"
     * resolves outside and fails, "/storage/emulated/01" fails for lack of the separator, and the
     * root itself passes via equals. An IOException counts as outside.
     */
    private boolean isInsideRoots(File file) {
        try {
            String target = file.getCanonicalPath();
            for (FileItem item : storageSource.getRoots()) {
                String root = new File(item.getPath()).getCanonicalPath();
                // A root that already ends in a separator, such as "/", is used as is, so the
                // prefix never becomes "//".
                String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
                if (target.equals(root) || target.startsWith(rootPrefix)) {
                    return true;
                }
            }
        } catch (IOException e) {
            Timber.e(e);
        }
        return false;
    }


    /**
     * Turns a throwable into the error JSON carrying its message.
     */
    private String handleError(Throwable e) {

        try {
            newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", e.getMessage());
            return buildErrorResponse(e.getMessage());
        } catch (Exception ex) {
            Timber.e(ex);
            return buildErrorResponse(ex.getMessage());
        }
    }


    /**
     * Wraps a failed result and its message in a ResponseWrapper and serializes it. If
     * serialization throws, the caller receives "".
     */
    private String buildErrorResponse(String message) {

        try {
            ApiResult apiResult = new ApiResult();
            apiResult.setSuccess(false);
            apiResult.setError(message);

            ResponseWrapper responseWrapper = new ResponseWrapper();
            responseWrapper.setPayload(apiResult);

            return gson.toJson(responseWrapper);

        } catch (Exception e) {
            Timber.e(e);
            newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", e.getMessage());
            return "";
        }
    }


    /**
     * The success reply has success true and a null error, which Gson leaves out by default.
     */
    private String buildSuccessResponse() {

        try {
            ApiResult apiResult = new ApiResult();
            apiResult.setSuccess(true);
            apiResult.setError(null);

            ResponseWrapper responseWrapper = new ResponseWrapper();
            responseWrapper.setPayload(apiResult);

            return gson.toJson(responseWrapper);

        } catch (Exception e) {
            Timber.e(e);
            newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", e.getMessage());
            return "";
        }
    }

    /**
     * Action names a client may send, matched exactly by valueOf. handleApi handles list, remove,
     * rename, copy, move and createFolder; the rest reach its default branch.
     */
    enum FileOperation {
        list,
        rename,
        copy,
        remove,
        savefile,
        editfile,
        createFolder,
        changepermissions,
        compress,
        extract,
        move
    }
}
