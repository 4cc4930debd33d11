/*
 * Deletes one or more server keys using AuthTask's auth and retry loop. A single key goes to
 * key/delete/ plus the URL-encoded key, and the key in the response object is taken as deleted.
 * Several keys are posted as a JSON array, and response entries with code 200 are collected. The
 * result is exposed through getExtra(256), and a 404 or a missing result becomes abort 522.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteKeyTask extends AuthTask {
    private String[] keys;
    private String[] deletedKeys;

    public DeleteKeyTask(Context context, String key) {
        super(context);
        keys = new String[1];
        keys[0] = key;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show up; a one-element array takes
     * the single-key path.
     */
    public DeleteKeyTask(Context context, String[] keys) {
        super(context);
        this.keys = keys;
    }

    @Override
    public String getStatusName(int code) {
        switch (code) {
            case 522: return "ERROR_NO_EXIST_KEY";
            default: return super.getStatusName(code);
        }
    }

    /**
     * Code 256 returns the deleted keys, null until performRequest has stored a result.
     */
    @Override
    public Object getExtra(int code) {
        switch (code) {
            case 256:
                return deletedKeys;
            default:
                return super.getExtra(code);
        }
    }

    @Override
    protected final void performRequest() throws AbortException, IOException, JSONException {
        try {
            // Example: keys {"a","b"} posts {"keys":["a","b"]}; the response
            // [{"key":"a","code":200},{"key":"b","code":404}] gives deletedKeys ["a"].
            if (keys.length == 1) {
                URL url = new URL(apiUrl, "key/delete/" + URLEncoder.encode(keys[0], "UTF-8"));
                JSONObject response = session.requestJson(url, null);
                String key = response.optString("key", null);

                if (key != null) {
                    deletedKeys = new String[1];
                    deletedKeys[0] = key;
                }
            } else {
                URL url = new URL(apiUrl, "key/delete");

                JSONObject request = new JSONObject();
                JSONArray array = new JSONArray();
                for (String k : keys) {
                    array.put(k);
                }
                request.put("keys", array);

                JSONArray response = session.requestJsonArray(url, request);
                List<String> claimedKeys = new ArrayList<>();
                for (int i = 0, length = response.length(); i < length; i++) {
                    JSONObject o = response.optJSONObject(i);
                    String key = o.optString("key", null);
                    int code = o.optInt("code", 0);

                    if (code == 200) {
                        claimedKeys.add(key);
                    }
                }

                // When no entry has code 200, this is a zero-length array rather than null, so the
                // check below does not abort.
                deletedKeys = claimedKeys.toArray(new String[claimedKeys.size()]);
            }
        } catch (IOException e) {
            // 404 from either endpoint becomes 522; other IO errors go back to AuthTask's retry
            // handling.
            if (session.responseCode == 404) {
                throw new AbortException(522, e.getMessage());
            } else {
                throw e;
            }
        }

        // Reached by the single-key path when the response has no key field.
        if (deletedKeys == null) {
            throw new AbortException(522);
        }
    }

    @Override
    protected String getCategory() {
        return "task_delete_key";
    }
}
