/*
 * Loads text files in the background as pages and saves text back as UTF-8. loadText opens the Uri
 * through openStream and samples its first bytes to detect the charset with ICU's CharsetDetector.
 * It then opens the Uri again, decodes it with that charset and splits the lines into pages of 50.
 * The page list, or null on any failure, goes to the TextLoadListener on the main thread. saveText
 * writes the whole text to a file path and reports success as a boolean.
 */
package com.elmeno.app.gmfilemanager.texteditor;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.thefinestartist.utils.content.ContextUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class TextFileEditor implements TextEditor {

    private TextLoadListener loadListener;

    public TextFileEditor(TextLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void loadText(final Uri uri) {
        // Runs on the shared thread pool, so several loads may run at once.
        new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<String> doInBackground(Object[] params) {
                return loadLines(params);
            }

            // Returns null when the Uri can't be opened, no charset matches or reading fails;
            // otherwise it returns the pages in order.
            protected List<String> loadLines(Object... params) {

                List<String> textPageList = new ArrayList<>();

                try {

                    InputStream inputStream = openStream(uri);
                    if (inputStream == null) {
                        return null;
                    }

                    // Detection sees at most the first 500 bytes, from a single read that may
                    // return fewer.
                    byte[] buf = new byte[500];

                    inputStream.read(buf);
                    inputStream.close();


                    CharsetDetector detector = new CharsetDetector();
                    detector.setText(buf);

                    CharsetMatch found = detector.detect();
                    if (found == null) {
                        return null;
                    }


                    // Opened again because the first stream was consumed by detection. If this
                    // open fails, null is returned.
                    inputStream = openStream(uri);
                    if (inputStream == null) {
                        return null;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, found.getName()));

                    // Split the text into pages of 50 lines
                    StringBuilder lines = new StringBuilder();
                    String line = reader.readLine();
                    int i = 0;
                    while (line != null) {
                        lines.append(new String(line.getBytes())).append("\n");
                        i++;
                        line = reader.readLine();
                        // Every 50th line closes a page: 120 lines give pages of 50, 50 and 20,
                        // each line ending in a newline.
                        if (i % 50 == 0) {
                            textPageList.add(lines.toString());
                            lines = new StringBuilder();

                        }
                    }

                    // Adds the last partial page; with exactly 100 lines nothing is left over, so
                    // no empty page is added.
                    if (lines.length() > 0) {

                        textPageList.add(lines.toString());
                    }

                    reader.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    // On an IOException no pages are returned.
                    return null;
                }
                return textPageList;
            }


            @Override
            protected void onPostExecute(Object o) {
                // The raw AsyncTask result is cast back to the page list.
                deliverResult((List<String>) o);

            }

            // Runs on the main thread; the listener also receives null results.
            protected void deliverResult(List<String> contents) {
                super.onPostExecute(contents);
                loadListener.onTextLoaded(contents);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns false for a null path or on an IOException; otherwise the file is overwritten with
     * the text encoded as UTF-8, whatever charset it was loaded with.
     */
    public boolean saveText(String path, String text) {
        boolean success = false;
        if (path == null) {
            return false;
        }
        File filename = new File(path);

        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(filename.getPath()), "UTF-8"));

            writer.write(text);
            writer.flush();
            writer.close();

            success = true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }


    /**
     * Schemes are matched by prefix. Content Uris go through the app's content resolver and file
     * Uris open only if the file exists; any other scheme, or a failed open, gives null.
     */
    private InputStream openStream(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return null;
        }

        String scheme = uri.getScheme();

        if (scheme.startsWith("content")) {
            InputStream is;
            try {

                is = ContextUtil.getContentResolver().openInputStream(uri);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return is;
        } else if (scheme.startsWith("file")) {
            File file = new File(uri.getPath());

            if (file.exists()) {
                InputStream is;
                try {
                    is = new FileInputStream(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return is;
            }
        }
        return null;
    }

    @Override
    public void addMenuItems(Menu menu) {
        // Adds one Save item with id R.id.save, always shown as an action.
        menu.add(0, R.id.save, 0, GmFileManagerApplication.getAppContext().getString(R.string.save))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
}
