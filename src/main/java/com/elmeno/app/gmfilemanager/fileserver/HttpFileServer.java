/*
 * Serves a browser file manager over HTTP from the device. A GET with no action in its query
 * returns bundled web assets, and the config script is rewritten to the device language. A GET
 * with action streams one file from under the base path. A POST carries either a JSON command
 * (list, copy, move, remove, rename, createFolder) or a multipart upload. Every path is resolved
 * against REPOSITORY_BASE_PATH and checked by isInsideBase before a file is touched. POST handlers
 * return JSON built by success or error, which serve sends with status 200, so a failure shows
 * only in the body.
 */
package com.elmeno.app.gmfilemanager.fileserver;

import android.content.Context;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.models.ServerFile;
import com.elmeno.app.gmfilemanager.models.ServerFileResult;
import com.elmeno.app.gmfilemanager.models.ServerResponse;
import com.elmeno.app.gmfilemanager.models.ServerResponseResult;
import com.elmeno.app.gmfilemanager.utils.ConvertUtils;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.MimeTypes;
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

public class HttpFileServer extends NanoHTTPD {

    /**
     * Content types for asset responses; getMimeType maps file extensions onto these.
     */
    public static final String
            MIME_PLAINTEXT = "text/plain",
            MIME_HTML = "text/html",
            MIME_JS = "application/javascript",
            MIME_CSS = "text/css",
            MIME_PNG = "image/png",
            MIME_SVG = "image/svg+xml",
            MIME_DEFAULT_BINARY = "application/octet-stream",
            MIME_XML = "text/xml",
            MIME_JPEG = "image/jpeg",
            MIME_JSON = "application/json";
    private Context context;
    private String REPOSITORY_BASE_URL = "";
    /**
     * hh gives 12-hour hours and the pattern has no AM/PM field, so 14:05:09 prints as 02:05:09.
     */
    private String DATE_FORMAT = "dd-MM-yyyy hh:mm:ss";
    private int port;
    private String mainPage;
    private Gson gson;
    /**
     * Root directory for all reads and writes. It stays null when no storage root matches the
     * internal memory label.
     */
    private String REPOSITORY_BASE_PATH;

    /**
     * Names accepted in the POST JSON action field. Mode.valueOf throws for any other string, and
     * fileOperation dispatches only list, copy, move, remove, rename and createFolder.
     */
    enum Mode {list, rename, copy, remove, savefile, editfile, createFolder, changepermissions, compress, extract, move}

    /**
     * Binds to the port through NanoHTTPD and resolves the base path once, so storage roots are
     * read at construction and not on each request.
     */
    public HttpFileServer(int port)
            throws IOException {
        super(port);
        this.port = port;
        this.gson = new Gson();
        context = GmFileManagerApplication.getContext();
        this.REPOSITORY_BASE_PATH = getInternalStoragePath();
    }

    /**
     * Scans the data source roots and keeps the path of the last root whose name equals the
     * localized internal memory string. It returns null if no root matches.
     */
    private String getInternalStoragePath() {
        IDataSource localDataSource = new LocalDataSource();
        String path = null;
        List<FileItem> roots = localDataSource.getRoots();
        for (FileItem temp : roots) {
            if (temp.getName().equals(context.getString(R.string.internal_memory))) {
                path = temp.getPath();
            }
        }
        return path;
    }

    /**
     * Routes by method. A GET with action in its query goes to doGet for a download. Any other GET
     * opens an asset stream whose type is chosen by extension. A POST returns doPost's JSON with
     * status 200. Other methods fall through with a null stream.
     */
    @Override
    public Response serve(IHTTPSession session) {
        String mime_type = MIME_HTML;
        InputStream descriptor = null;
        Response response;
        Method method = session.getMethod();
        String uri = session.getUri();
        if (Method.GET.equals(method)) {
            // contains("action") matches the text anywhere in the raw query string, not only a
            // parameter named action.
            if (session.getQueryParameterString() != null &&
                    session.getQueryParameterString().contains("action")) {
                response = doGet(session);
                return response;
            }
            String path = uri;
            try {
                mime_type = getMimeType(path);
                if ("/".equals(path)) {
                    descriptor = context.getAssets().open("externalHttpServerTemplate.html");
                } else if (path.contains("templates")) {
                    path = "angular-filemanager" + path;
                    descriptor = context.getAssets().open(path);
                } else {
                    path = path.substring(1, path.length());
                    descriptor = context.getAssets().open(path);

                    // A path containing config must first open as an asset, and only then is the
                    // stream replaced by the in-memory config with the language inserted. A
                    // missing asset throws before the replacement.
                    if (path.contains("config")) {
                        String js = getConfig();
                        descriptor = getLocalConfig(js);
                    }

                }
            } catch (Exception e) {
                Timber.e(e);
            }
        } else if (Method.POST.equals(method)) {
            String apiResponse = doPost(session);
            Response sessionResponse = newFixedLengthResponse(Response.Status.OK, MIME_JSON, apiResponse);
            return sessionResponse;
        }

        response = newChunkedResponse(Response.Status.OK, mime_type, descriptor);

        return response;
    }

    /**
     * Inserts the quoted language code and a comma at 12 characters past the start of defaultLang.
     * With "defaultLang:'en'" and language de, the text becomes "defaultLang:'de','en'". If
     * defaultLang is absent, indexOf gives -1 and the insertion lands at offset 11.
     */
    private InputStream getLocalConfig(String js) {
        int index = js.indexOf("defaultLang");
        String country = Locale.getDefault().getLanguage().toLowerCase();
        StringBuilder sb = new StringBuilder(js);
        js = sb.insert(index + 12, String.format("'%s',", country)).toString();
        InputStream descriptor = new ByteArrayInputStream(js.getBytes());
        return descriptor;
    }

    /**
     * Reads config.js as UTF-8 and appends lines without their line breaks, so the result is the
     * whole file on one line. On a read error it returns whatever text was read before the
     * failure.
     */
    private String getConfig() {
        StringBuilder returnString = new StringBuilder();
        BufferedReader fileReader = null;
        try {
            fileReader = new BufferedReader(new InputStreamReader(context.getAssets().open("angular-filemanager/src/js/providers/config.js"), "UTF-8"));
            String mLine;
            while ((mLine = fileReader.readLine()) != null) {
                returnString.append(mLine);
            }
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
        return returnString.toString();
    }

    /**
     * Unknown extensions give an empty string, which serve passes on as the content type. For
     * example, "/" gives "" because it has no extension.
     */
    private String getMimeType(String path) {
        String mime_type = "";
        if (path.endsWith(".js")) {
            mime_type = MIME_JS;
        } else if (path.endsWith(".css")) {
            mime_type = MIME_CSS;
        } else if (path.endsWith(".html")) {
            mime_type = MIME_HTML;
        } else if (path.endsWith(".jpeg") || path.endsWith(".jpg")) {
            mime_type = MIME_JPEG;
        } else if (path.endsWith(".png")) {
            mime_type = MIME_PNG;
        } else if (path.endsWith(".svg")) {
            mime_type = MIME_SVG;
        } else if (path.endsWith(".json")) {
            mime_type = MIME_JSON;
        }
        return mime_type;
    }

    /**
     * Resolves the path query parameter as a child of the base path. The file is streamed only
     * when it is a regular file inside the base; directories, missing files and paths that escape
     * the base get 404.
     */
    private Response doGet(IHTTPSession session) {
        Response response;
        Map<String, String> queryParamaters = session.getParms();
        // If the path parameter is missing, the File(String, String) constructor throws
        // NullPointerException for the null child.
        File file = new File(REPOSITORY_BASE_PATH, queryParamaters.get("path"));
        if (isInsideBase(file) && file.isFile()) {
            InputStream input;
            try {
                input = new FileInputStream(file);
                response = newChunkedResponse(Response.Status.OK, MimeTypes.getMimeType(file), input);
                // Sets Content-Type again on top of the type passed to newChunkedResponse.
                // Content-Length carries the exact file size in bytes.
                response.addHeader("Content-Type", MimeTypes.getMimeType(file));
                response.addHeader("Content-Length", String.valueOf(file.length()));
                response.addHeader("Content-Disposition", "inline; filename=\"" + file.getName() + "\"");
            } catch (Exception e) {
                Timber.e(e);
                return response = newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_JSON,
                        "Resource Not Found");
            }
        } else {
            response = newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_JSON,
                    "Resource Not Found");
            return response;
        }

        return response;
    }

    /**
     * Turns any exception that escapes fileOperation into error JSON.
     */
    protected String doPost(IHTTPSession session) {
        String result;
        try {
            result = fileOperation(session);
        } catch (Exception x) {
            result = setError(x);
        }
        return result;
    }

    /**
     * parseBody must run first. It fills body with the form fields and, for multipart uploads,
     * with temp file paths keyed by field name. The JSON command is read from the postData field.
     */
    private String fileOperation(IHTTPSession session) throws IOException {
        String responseString = null;
        try {
            Map<String, String> body = new HashMap<>();
            session.parseBody(body);
            // Uploads are recognized by the URI, not by an action value.
            if (session.getUri().contains("upload")) {
                responseString = uploadFiles(session, body);
            } else {
                JSONObject jObj = new JSONObject(body.get("postData"));
                // An unknown action makes valueOf throw IllegalArgumentException, which the catch
                // below handles.
                Mode mode = HttpFileServer.Mode.valueOf(jObj.getString("action"));

                switch (mode) {
                    case copy:
                        responseString = copy(jObj);
                        break;
                    case createFolder:
                        responseString = createFolder(jObj);
                        break;
                    case remove:
                        responseString = remove(jObj);
                        break;
                    case list:
                        responseString = list(jObj.getString("path"));
                        break;
                    case move:
                        responseString = move(jObj);
                        break;
                    case rename:
                        responseString = rename(jObj);
                        break;
                    // Mode values with no case here leave responseString null, so the generic
                    // error below becomes the reply.
                    default:
                        setError(new Exception("Hata"));
                        break;

                }
                if (responseString == null)
                    responseString = error("generic error : responseString is null");
            }
        } catch (Exception e) {
            Timber.e(e);
            setError(e);
        }
        return responseString;
    }

    /**
     * newPath is appended to the base path as a plain string, so it must start with a separator,
     * as in /docs. Success requires that the result stays inside the base and that mkdir reports
     * success.
     */
    private String createFolder(JSONObject jObj) {
        String result;
        try {
            String newPath = jObj.getString("newPath");
            File file = new File(REPOSITORY_BASE_PATH + newPath);
            result = isInsideBase(file) && FileUtils.mkdir(file) ? success() : error("");
        } catch (Exception e) {
            Timber.e(e);
            result = error(e.getMessage());
        }
        return result;
    }

    /**
     * Collects every parameter whose name contains "file". Each one's value is the original file
     * name, and body maps the same name to the temp path written by parseBody.
     */
    private String uploadFiles(IHTTPSession session, Map<String, String> body) {
        Map<String, String> parameters = session.getParms();
        String[] paramatersArray = new String[parameters.size()];
        parameters.keySet().toArray(paramatersArray);
        List<String> fileList = new ArrayList<>();
        for (String parameterName : paramatersArray) {
            if (parameterName.contains("file")) {
                fileList.add(parameterName);
            }
        }
        String result;
        String destination = parameters.get("destination");
        // Runs parameters.size()-1 times, once per parameter other than destination, taking names
        // from the front of fileList in keySet order. The last name is never removed. For example,
        // destination, file-0 and file-1 give two passes, copying file-0 and then file-1. An empty
        // fileList with more than one parameter makes get(0) throw.
        for (int i = 0; i < parameters.size() - 1; i++) {
            String tempName = fileList.get(0);
            if (fileList.size() > 1)
                fileList.remove(0);
            String fileName = parameters.get(tempName);
            String tempFilePath = body.get(tempName);
            if (tempFilePath == null) {
                result = error("Error");
                return result;
            }
            // The target is base + destination + "/" + name. An existing file is never
            // overwritten. The loop stops with an error at the first problem, and files copied
            // earlier are kept.
            File destinationFile = new File(REPOSITORY_BASE_PATH + destination + "/" + fileName);
            if (!isInsideBase(destinationFile)) {
                result = error("Invalid path");
                return result;
            }
            if (destinationFile.exists()) {
                result = error("File exists");
                return result;
            }
            File sourceFile = new File(tempFilePath);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(sourceFile);
                outputStream = new FileOutputStream(destinationFile);
                // Copies the temp file in 64 KiB chunks until read reports end of stream.
                byte[] buf = new byte[65536];
                int len;
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }
                // Closes both streams before notifyAndroid so the written file is complete. The
                // finally block closes them again, which has no further effect on file streams.
                inputStream.close();
                outputStream.close();
                FileUtils.notifyAndroid(destinationFile);
            } catch (Exception e) {
                Timber.e(e);
                return result = error(e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                }
            }
        }
        result = success();
        return result;
    }

    /**
     * Each item is appended to the base path as-is. Removal stops at the first invalid or
     * undeletable item, so items deleted before it stay deleted.
     */
    private String remove(JSONObject jObj) {
        String result;
        try {
            JSONArray jsonArray = jObj.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                File file = new File(REPOSITORY_BASE_PATH + jsonArray.get(i));
                if (!isInsideBase(file)) {
                    return error("Invalid path");
                }
                if (!FileUtils.deleteFile(file)) {
                    // Notifies even when deletion fails, before returning the error.
                    FileUtils.notifyAndroid(file);
                    return error("Delete failed");
                }
                FileUtils.notifyAndroid(file);
            }
            result = success();
        } catch (Exception ex) {
            Timber.e(ex);
            result = error(ex.getMessage());
        }
        return result;
    }

    /**
     * With exactly one item, the copy is named singleFilename; otherwise each copy keeps its own
     * name under newPath. For example, items ["/a.txt"], newPath "/docs" and singleFilename
     * "b.txt" give base/docs/b.txt. singleFilename is read with getString, so it must be present
     * even for multi-item copies, or a JSONException ends the call.
     */
    private String copy(JSONObject jObj) {
        String result;
        try {
            JSONArray jsonArray = jObj.getJSONArray("items");
            String newPath = jObj.getString("newPath");
            String singleFileName = jObj.getString("singleFilename");

            for (int i = 0; i < jsonArray.length(); i++) {
                String oldPath = (String) jsonArray.get(i);
                File file = new File(REPOSITORY_BASE_PATH + oldPath);
                File dest = new File(REPOSITORY_BASE_PATH + newPath + "/" + (jsonArray.length() == 1 ? singleFileName : file.getName()));
                if (!isInsideBase(file) || !isInsideBase(dest)) {
                    return result = error("Invalid path");
                }
                if (file.isDirectory()) {
                    try {
                        FileUtils.copyDirectory(file, dest, null, false, null);
                    } catch (IOException e) {
                        Timber.e(e);
                        return result = error(e.getMessage());
                    }
                } else {
                    try {
                        FileUtils.copyFile(file, dest, false, null);
                    } catch (IOException e) {
                        Timber.e(e);
                        return result = error(e.getMessage());
                    }
                }
                // Both source and destination are reported so the media index reflects the new
                // copy.
                FileUtils.notifyAndroid(file);
                FileUtils.notifyAndroid(dest);
            }
            result = success();
        } catch (Exception e) {
            Timber.e(e);
            result = error(e.getMessage());
        }
        return result;
    }

    /**
     * A move is a copy followed by a delete. Each item is copied under its own name into newPath,
     * and the source is deleted only after its copy succeeds. If the delete fails, both the source
     * and the copy remain.
     */
    private String move(JSONObject jObj) {
        String result;
        try {
            JSONArray jsonArray = jObj.getJSONArray("items");
            String newPath = jObj.getString("newPath");
            for (int i = 0; i < jsonArray.length(); i++) {
                String oldPath = (String) jsonArray.get(i);
                File file = new File(REPOSITORY_BASE_PATH + oldPath);
                File dest = new File(REPOSITORY_BASE_PATH + newPath + "/" + file.getName());
                if (!isInsideBase(file) || !isInsideBase(dest)) {
                    return result = error("Invalid path");
                }

                if (file.isDirectory()) {
                    try {
                        FileUtils.copyDirectory(file, dest, null, false, null);
                    } catch (IOException e) {
                        Timber.e(e);
                        return result = error(e.getMessage());
                    }
                } else {
                    try {
                        FileUtils.copyFile(file, dest, false, null);
                    } catch (IOException e) {
                        Timber.e(e);
                        return result = error(e.getMessage());
                    }
                }
                if (!FileUtils.deleteFile(file)) {
                    FileUtils.notifyAndroid(file);
                    FileUtils.notifyAndroid(dest);
                    return error("Delete failed");
                }
                FileUtils.notifyAndroid(file);
                FileUtils.notifyAndroid(dest);
            }
            result = success();
        } catch (Exception e) {
            Timber.e(e);
            result = error(e.getMessage());
        }
        return result;
    }

    /**
     * Resolves item and newItemPath as children of the base. The rename happens only when the
     * destination does not exist yet, and the reply is success either way.
     */
    private String rename(JSONObject jObj) {
        String result;
        try {
            String path = jObj.getString("item");
            String newpath = jObj.getString("newItemPath");
            File srcFile = new File(REPOSITORY_BASE_PATH, path);
            File destFile = new File(REPOSITORY_BASE_PATH, newpath);
            if (!isInsideBase(srcFile) || !isInsideBase(destFile)) {
                return error("Invalid path");
            }
            if (!destFile.exists()) {
                srcFile.renameTo(destFile);
                FileUtils.notifyAndroid(srcFile);
                FileUtils.notifyAndroid(destFile);
            }
            result = success();
        } catch (Exception e) {
            Timber.e(e);
            result = error(e.getMessage());
        }
        return result;
    }

    /**
     * Builds one ServerFile per child, with fixed rights text, the formatted modification time,
     * the size and a dir or file type. It then serializes the list inside a ServerFileResult with
     * Gson.
     */
    private String list(String path) {
        String result;
        try {
            List<ServerFile> resultList = new ArrayList<>();
            try {
                SimpleDateFormat dt = new SimpleDateFormat(DATE_FORMAT);
                File file = new File(REPOSITORY_BASE_PATH, path);
                if (!isInsideBase(file)) {
                    throw new IOException("Invalid path");
                }
                // listFiles returns null for a non-directory or unreadable path. The loop then
                // throws, and the inner catch handles it.
                File[] list = file.listFiles();
                for (File ch : list) {
                    ServerFile serverFile = new ServerFile();
                    serverFile.setName(ch.getName());
                    serverFile.setRights("drwxr-xr-x");
                    serverFile.setDate(dt.format(ConvertUtils.longToDate(ch.lastModified())));
                    // Casting to int wraps sizes above 2147483647 bytes, so a 3 GiB file gets a
                    // negative size.
                    serverFile.setSize((int) ch.length());
                    serverFile.setType(ch.isDirectory() ? "dir" : "file");
                    resultList.add(serverFile);
                }
            } catch (Exception ex) {
                Timber.e(ex);
                setError(ex);
            }
            ServerFileResult serverFileResult = new ServerFileResult();
            serverFileResult.setResult(resultList);
            result = gson.toJson(serverFileResult);
        } catch (Exception e) {
            Timber.e(e);
            result = error(e.getMessage());
        }
        return result;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The trailing
     * separator stops a sibling such as /storage/emulated/0abc from matching a base of
     * /storage/emulated/0. A null base becomes "", which canonicalizes to the working directory.
     * If canonicalization fails, the result is false.
     */
    private boolean isInsideBase(File file) {
        try {
            File base = new File(REPOSITORY_BASE_PATH == null ? "" : REPOSITORY_BASE_PATH).getCanonicalFile();
            File target = file.getCanonicalFile();
            String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
            return target.equals(base) || target.getPath().startsWith(basePath);
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * Returns the error JSON carrying the throwable's message.
     */
    private String setError(Throwable x) {
        String result;
        try {
            newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_JSON, x.getMessage());
            result = error(x.getMessage());
        } catch (Exception ex) {
            Timber.e(ex);
            result = error(ex.getMessage());
        }
        return result;
    }

    /**
     * Wraps a ServerResponse with success false and the message inside a ServerResponseResult,
     * then serializes it with Gson. Returns an empty string if serialization fails.
     */
    private String error(String msg) {
        String result = "";
        try {
            ServerResponse response = new ServerResponse();
            response.setSuccess(false);
            response.setError(msg);
            ServerResponseResult serverResponseResult = new ServerResponseResult();
            serverResponseResult.setResult(response);
            result = gson.toJson(serverResponseResult);
        } catch (Exception e) {
            Timber.e(e);
            newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_JSON, e.getMessage());
        }
        return result;
    }

    /**
     * Same shape as error, but with success true and a null error message.
     */
    private String success() {
        String result = "";
        try {
            ServerResponse response = new ServerResponse();
            response.setSuccess(true);
            response.setError(null);
            ServerResponseResult serverResponseResult = new ServerResponseResult();
            serverResponseResult.setResult(response);
            result = gson.toJson(serverResponseResult);
        } catch (Exception e) {
            Timber.e(e);
            newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_JSON, e.getMessage());
        }
        return result;
    }
}
