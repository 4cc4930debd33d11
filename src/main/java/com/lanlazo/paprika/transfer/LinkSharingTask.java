/*
 * Receives files shared by link. doTransfer first loads cached credentials from the "link_sharing"
 * preferences. If no auth key is cached, it looks the key up on the API server; if no share server
 * is known, it registers. It then sets the download base address. The inner session's sendRequest
 * authenticates with uid and access token, refreshing or re-registering as needed. It then fetches
 * the file list for the key and builds the remote file entries and a threaded transport. Every
 * credential obtained is written back to the same preferences, so later runs can reuse it.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.storage.HashUtils;
import com.lanlazo.paprika.transfer.device.BaseDeviceInfo;
import com.lanlazo.paprika.transfer.http.ThreadedTransfer;
import com.lanlazo.paprika.transfer.job.TransferSession;

public class LinkSharingTask extends ReceiveTask {
    /**
     * These credentials and the server base are shared by doTransfer, registerWithServer and the
     * inner session, and are read from and saved to the "link_sharing" preferences.
     */
    private String samsungUid;
    private String refreshToken;
    private String accessToken;
    private String shareServer;
    private String authKey;

    @Override
    public void onTransferEvent(BaseTask.UrlProvider transferrable) {
        super.onTransferEvent(transferrable);
        // Forces skipExisting back to false after the parent handler runs, whatever the parent
        // set.
        this.skipExisting = false;
    }

    final class LinkSharingTransferState extends TransferSession {
        public LinkSharingTransferState(Context context, String key) {
            super(context, key);
            this.bodyless = true;
        }

        @Override
        public final void sendRequest(String phase, String diffKey, BaseDeviceInfo deviceInfo)
                throws IOException, JSONException {
            // A null phase is treated as "transfer". Only "transfer" and "query" make network
            // calls; any other phase just records the state and returns.
            if (phase == null)
                phase = "transfer";
            state = phase;

            if (!phase.equals("transfer") && !phase.equals("query")) {
                return;
            }
            // At most two passes. A 400 on the file-info request clears the access token, so the
            // second pass re-authenticates; any other IOException propagates.
            for (int retry = 0; retry < 2; retry++) {
                if (samsungUid == null || accessToken == null) {
                    // Refresh the access token if possible, otherwise register again.
                    if (samsungUid != null && refreshToken != null) {
                        // The refresh goes through the outer task's session with the auth key, uid
                        // and refresh token. The new access token is persisted so it survives this
                        // run.
                        LinkSharingTask.this.session.apiKey = null;
                        LinkSharingTask.this.session.setHeader("Authorization", authKey);
                        LinkSharingTask.this.session.setHeader("Uid", samsungUid);
                        LinkSharingTask.this.session.setHeader("Refresh-Token", refreshToken);
                        try {
                            URL registerUrl = new URL(new URL(shareServer), "/authorization");
                            JSONObject json = new JSONObject();
                            json = LinkSharingTask.this.session.requestJson(registerUrl, json);
                            accessToken = json.optString("access_token", null);

                            SharedPreferences.Editor editor = LinkSharingTask.this.context.getSharedPreferences("link_sharing", 0).edit();
                            editor.putString("access_token", accessToken);
                            editor.commit();
                        } catch (IOException e) {
                            // A 400 means the stored uid and refresh token were rejected, so both
                            // are cleared; other errors are rethrown.
                            if (LinkSharingTask.this.session.responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                                samsungUid = null;
                                refreshToken = null;
                            } else
                                throw e;
                        }
                    } else {
                        registerWithServer();
                    }
                }
                apiKey = null;
                this.setHeader("Authorization", authKey);
                this.setHeader("Uid", samsungUid);
                this.setHeader("Access-Token", accessToken);
                try {
                    JSONObject json = null;
                    URL fileInfoUrl = new URL(new URL(LinkSharingTask.this.serverAddress), LinkSharingTask.this.key.toUpperCase(Locale.ENGLISH));
                    json = this.requestJson(fileInfoUrl, json);

                    // isNull is true for a missing key as well as a JSON null, so in both cases
                    // remoteFiles stays null and no transport is created.
                    remoteFiles = null;
                    if (!json.isNull("contents")) {
                        JSONArray dumbJson = json.getJSONArray("contents");
                        remoteFiles = new RemoteFileInfo[dumbJson.length()];

                        for (int i = 0; i < dumbJson.length(); i++) {
                            JSONObject dumbJson2 = (JSONObject) dumbJson.get(i);
                            // A missing size becomes -1. A missing name or original throws
                            // JSONException, which aborts the whole request.
                            remoteFiles[i] = new RemoteFileInfo(
                                    dumbJson2.getString("name"),
                                    dumbJson2.getString("original"),
                                    dumbJson2.optLong("size", -1), -1, 0);
                        }

                        transport = new ThreadedTransfer(LinkSharingTask.this.context);
                    }
                    String code = json.optString("rcode", null);

                    // This rcode marks the state wrong_key, but the loop still breaks as if it had
                    // succeeded.
                    if ("4000201016".equals(code))
                        state = "wrong_key";

                    break;
                } catch (IOException e) {
                    accessToken = null;

                    if (responseCode != HttpURLConnection.HTTP_BAD_REQUEST)
                        throw e;
                }
            }
        }
    }

    /**
     * Any exception from the lookup, including missing play services, yields null.
     */
    private static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            // The advertising id is unavailable; fall through with null.
            e.printStackTrace();
        }
        return (adInfo != null) ? adInfo.getId() : null;
    }

    /**
     * Lets doTransfer skip the key search on later runs.
     */
    static void saveCredentials(Context context, String authKey, String deviceId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("link_sharing", 0).edit();
        editor.putString("auth_key", authKey);
        editor.putString("device_id", deviceId);
        editor.commit();
    }

    private void registerWithServer() throws IOException, JSONException {
        String adId = getAdvertisingId(context);

        session.apiKey = null;
        session.setHeader("Authorization", authKey);

        JSONObject requestJson = new JSONObject();
        JSONObject extUserInfo = new JSONObject();
        extUserInfo.put("ext_uid", HashUtils.md5(adId));
        extUserInfo.put("ext_did", TransferKeys.getDeviceId());

        extUserInfo.put("ext_dvc_type", 1);
        extUserInfo.put("ext_os_type", 1);
        requestJson.put("ext_user_info", extUserInfo);

        JSONObject pkgInfo = new JSONObject();
        pkgInfo.put("pv", "0.0.1");
        pkgInfo.put("vc", "001");
        requestJson.put("pkg", pkgInfo);

        URL registerUrl = new URL("https://partner.samsungcloud.com/register");
        JSONObject responseJson = session.requestJson(registerUrl, requestJson);

        samsungUid = responseJson.optString("uid", null);
        refreshToken = responseJson.optString("refresh_token", null);
        accessToken = responseJson.optString("access_token", null);

        JSONArray urlsJson = responseJson.optJSONArray("urls");
        // When "urls" is absent or empty, shareServer keeps its previous value, which may be null.
        if (urlsJson != null && urlsJson.length() > 0) {
            JSONObject urlDesc = urlsJson.getJSONObject(0);
            String scheme = urlDesc.optString("scheme", "https");
            String address = urlDesc.optString("address", "partner.samsungcloud.com");
            int port = urlDesc.optInt("port", 443);
            shareServer = scheme + "://" + address + ":" + Integer.toString(port);
        }

        // Every value is persisted, nulls included, so the next doTransfer starts from exactly
        // this state.
        SharedPreferences.Editor editor = context.getSharedPreferences("link_sharing", 0).edit();
        editor.putString("samsung_uid", samsungUid);
        editor.putString("refresh_token", refreshToken);
        editor.putString("access_token", accessToken);
        editor.putString("share_server", shareServer);
        editor.commit();
    }

    @Override
    protected final TransferSession createJob(String key) {
        return new LinkSharingTransferState(context, key);
    }

    @Override
    protected String getCategory() {
        return "download_linksharing";
    }

    protected LinkSharingTask() {
        super(null, null);
    }

    /**
     * Must run before sendRequest, since it sets serverAddress and fills the credentials that
     * sendRequest reads.
     */
    @Override
    protected final void doTransfer() throws BaseTask.AbortException, IOException, JSONException {
        SharedPreferences preferences = context.getSharedPreferences("link_sharing", 0);

        authKey = preferences.getString("auth_key", null);
        serverName = preferences.getString("device_id", null);
        shareServer = preferences.getString("share_server", null);
        refreshToken = preferences.getString("refresh_token", null);
        accessToken = preferences.getString("access_token", null);
        samsungUid = preferences.getString("samsung_uid", null);

        if (authKey == null) {
            JSONObject json = null;
            try {
                // URLEncoder turns spaces into "+", which is replaced with "%20" for a path
                // segment, so "a b" becomes "a%20b".
                URL url = new URL(apiUrl, "key/search/" + URLEncoder.encode(key, "UTF-8").replace("+", "%20"));
                json = session.requestJson(url, json);
                // A response not marked is_link_sharing, or a 404, aborts with code 532; other IO
                // errors propagate.
                if (json.optBoolean("is_link_sharing", false) == false)
                    throw new BaseTask.AbortException(532);
                authKey = json.optString("authz_key", null);
                serverName = json.optString("device_id", null);
                saveCredentials(context, authKey, serverName);
            } catch (IOException e) {
                if (session.responseCode == HttpURLConnection.HTTP_NOT_FOUND)
                    throw new BaseTask.AbortException(532);
                else
                    throw e;
            }
        }
        // Registration runs only when no share server is cached; otherwise sendRequest handles
        // refreshing the tokens.
        if (shareServer == null)
            registerWithServer();

        // The trailing slash matters. Relative URL resolution in sendRequest appends the key after
        // "/download/", whereas without the slash it would replace the "download" segment.
        serverAddress = shareServer + "/download/";
    }
}
