/*
 * Runs one server request behind device and user authentication, turning failures into abort codes
 * and status updates. Each task is bound at construction to a process-wide session state, and
 * prepareSession hands that state to the ApiClient. run checks the login requirement, then runTask
 * loops under runWithRetry, calling ensureAuthorized before each performRequest from the subclass.
 * While holding the session's auth lock, ensureAuthorized registers the device when needed,
 * fetches a device access token, logs the user in if a user id is stored and reports device
 * details. Push values received through onTransferEvent go into the device create and update
 * requests.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.device.DeviceIdentity;
import com.lanlazo.paprika.transfer.job.ApiClient;

public abstract class AuthTask extends BaseTask {

    /**
     * Event values that onTransferEvent copies into this task, to be sent by registerDevice and
     * updateDevice.
     */
    public interface PushRegistration extends TaskOptions.Values {
        String getProfileName();
        String getPushId();
        String getOneSignalId();
    }

    /**
     * One session state per process, created by the first AuthTask, so every task shares
     * credentials and the auth lock unless onSessionState replaces it.
     */
    private static SessionState sharedState;

    /**
     * State this task reads and writes credentials on; it starts as the shared state, and
     * replacing it through onSessionState also changes which auth lock ensureAuthorized takes.
     */
    protected SessionState session2;
    /**
     * Response of the last device/update call, null until updateDevice has run.
     */
    protected JSONObject deviceUpdate;

    /**
     * Null until a PushRegistration event arrives; org.json's put with a null value removes the
     * key, so unset values are left out of device requests.
     */
    private String profileName;
    private String pushId;
    private String oneSignalId;

    AuthTask(Context context) {
        super(context);

        // Locking on the class keeps two tasks built on different threads from each creating a
        // shared state.
        synchronized (SessionState.class) {
            if (sharedState == null) {
                sharedState = new SharedSessionState(context);
            }
        }

        session2 = sharedState;
    }

    /**
     * Stores whatever id and password the server returns; a missing field comes back from
     * optString as null, so credentials can end up null here.
     */
    private void registerDevice() throws IOException, JSONException {
        DeviceIdentity deviceIdentity = DeviceIdentity.getInstance(getContext());

        JSONObject request = new JSONObject();
        request.put("profile_name", profileName);
        request.put("push_id", pushId);
        request.put("onesignal_id", oneSignalId);
        URL url = new URL(apiUrl, "device/create");
        JSONObject response = session.requestJsonWithParams(url, request, deviceIdentity);
        String id = response.optString("device_id", null);
        String password = response.optString("password", null);
        session2.setDeviceCredentials(id, password);
        updateStatusWithExtra(10, 2561, id);
    }

    /**
     * A response without access_token leaves the stored token as it was. On 401 the device
     * credentials and token are wiped and the method returns normally, so the caller sees a null
     * token; other IO errors propagate.
     */
    private void refreshAuthToken() throws IOException, JSONException {
        try {
            DeviceIdentity.getInstance(getContext());

            JSONObject request = new JSONObject();
            request.put("device_uid", DeviceIdentity.uid);
            request.put("client_token_object_id", session2.hashCode());
            URL url = new URL(apiUrl, "auth/device");
            JSONObject response = session.requestJson(url, request);
            if (response.has("access_token")) {
                String token = response.getString("access_token");
                session2.accessToken = token;
                updateStatusWithExtra(10, 2562, token);
            }
        } catch (IOException e) {
            if (session.responseCode == 401) {
                session2.setDeviceCredentials(null, null);
                session2.accessToken = null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public String getStatusName(int code) {
        switch (code) {
            case 10: return "PREPARING";
            case 517: return "ERROR_REQUIRED_LOGIN";
            case 518: return "ERROR_SERVER_AUTHENTICATAION";
            case 2561: return "PREPARING_UPDATED_DEVICE_ID";
            case 2562: return "PREPARING_UPDATED_AUTH_TOKEN";
            default: return super.getStatusName(code);
        }
    }

    /**
     * Picks the endpoint from the login type, with NONE and any other type going to the password
     * login. Success needs access_token and no error; it then sets verified from verified == 1 and
     * subscribed when both subscription fields exist. Any other response, or an IO failure, calls
     * clear(), which drops the user login but keeps device credentials and the access token.
     */
    protected JSONObject loginUser() throws AbortException, IOException, JSONException {
        try {
            JSONObject request = new JSONObject();
            request.put("user_id", session2.getUserId());
            request.put("password", session2.getPassword());
            request.put("user_token", session2.getUserToken());

            String loginPath;
            switch (session2.getLoginType()) {
                case GOOGLE:
                    loginPath = "auth/user/google"; break;
                case FACEBOOK:
                    loginPath = "auth/user/facebook"; break;
                default:
                    loginPath = "auth/user/login"; break;
            }

            URL url = new URL(apiUrl, loginPath);
            JSONObject response = session.requestJson(url, request);

            // One retry only: the provider's token is stored through setLogin, which also nulls
            // the stored password, and the request is resent with the new user_token.
            if ("invalid_user_token".equals(response.optString("error", null))) {
                boolean fetched = false;
                if (session2.tokenProvider != null) {
                    String token = session2.tokenProvider.getToken();
                    if (token != null) {
                        session2.setLogin(session2.userId, session2.loginType, token);
                        fetched = true;
                    }
                }

                if (fetched) {
                    request.put("user_token", session2.getUserToken());
                    response = session.requestJson(new URL(apiUrl, loginPath), request);
                }
            }

            if (response.has("access_token") && !response.has("error")) {
                String token = response.getString("access_token");
                session2.accessToken = token;
                session2.setVerified(response.optInt("verified", 0) == 1);
                session2.setSubscribed(response.has("subscription_start") && response.has("subscription_end"));
                updateStatusWithExtra(10, 2562, token);
            } else {
                session2.clear();
            }
            return response;
        } catch (IOException e) {
            getClass().getName();
            session2.clear();
            // A 401 becomes abort code 518; ensureAuthorized swallows that abort so device-only
            // auth still goes on.
            if (session.responseCode == 401) {
                throw new AbortException(518, e.getMessage());
            } else {
                throw e;
            }
        }
    }

    @Override
    public void onTransferEvent(UrlProvider event) {
        super.onTransferEvent(event);

        if (event instanceof PushRegistration) {
            PushRegistration ev = (PushRegistration) event;
            profileName = ev.getProfileName();
            pushId = ev.getPushId();
            oneSignalId = ev.getOneSignalId();
        }
    }

    /**
     * Subclass request, run only after ensureAuthorized; an IOException with status 401 lets
     * runTask drop the token and try again.
     */
    protected abstract void performRequest() throws AbortException, IOException, JSONException;

    /**
     * Response code of the last request on the ApiClient; runTask reads it after a failure to
     * choose an abort code.
     */
    protected int getStatusCode() {
        return session.responseCode;
    }

    /**
     * Final, so subclasses keep attaching this task's session state to the client.
     */
    @Override
    protected final void prepareSession(ApiClient session) {
        super.prepareSession(session);
        session.setSession(session2);
    }

    @Override
    public void onSessionState(SessionState sessionState) {
        // Replaces only this task's state; the static shared state is left as it is.
        session2 = sessionState;
    }

    /**
     * Does nothing beyond the lock when an access token is already present. It waits up to 30
     * seconds for the auth lock, and on timeout or interrupt goes on without it.
     */
    protected void ensureAuthorized() throws IOException, JSONException {
        boolean locked;

        try {
            locked = session2.authLock.tryLock(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            locked = false;
        }

        try {
            // Checked after waiting for the lock, so a task that waited sees a token another task
            // just obtained and skips the whole exchange.
            if (session2.getAccessToken() == null) {
                if (session2.getDeviceId() == null) {
                    registerDevice();
                    refreshAuthToken();
                } else {
                    // With a known device id, a token is tried first; if the 401 path wiped the
                    // credentials, the device is registered again and the token fetched once more.
                    refreshAuthToken();
                    if (session2.getAccessToken() == null) {
                        registerDevice();
                        refreshAuthToken();
                    }
                }

                if (session2.getUserId() != null) {
                    try {
                        loginUser();
                    } catch (AbortException ignored) {
                    }
                }

                updateDevice();
            }
        } finally {
            // unlock on a ReentrantLock the thread does not hold throws
            // IllegalMonitorStateException, hence the flag.
            if (locked) {
                session2.authLock.unlock();
            }
        }
    }

    protected final void updateDevice() throws IOException, JSONException {
        DeviceIdentity deviceIdentity = DeviceIdentity.getInstance(getContext());

        JSONObject request = new JSONObject();
        request.put("profile_name", profileName);
        request.put("push_id", pushId);
        request.put("onesignal_id", oneSignalId);
        URL url = new URL(apiUrl, "device/update");
        deviceUpdate = session.requestJsonWithParams(url, request, deviceIdentity);
    }

    protected void runTask() throws AbortException {
        try {
            runWithRetry(new Callable<Void>() {
                @Override
                public Void call() throws AbortException, IOException, JSONException {
                    // Holds the currentTimeMillis of the last token drop; starting at 0 means the
                    // first 401 always retries. Example: a 401 drops the token, ensureAuthorized
                    // fetches a new one, and a second 401 within 300000 ms is rethrown.
                    long nanoTime = 0;
                    while (!cancelled.get()) {
                        ensureAuthorized();
                        // Stops with 517 before any request when isReady() is true and no user id
                        // is stored.
                        if (isReady() && TextUtils.isEmpty(session2.getUserId())) {
                            throw new AbortException(517);
                        }
                        try {
                            performRequest();
                            break;
                        } catch (IOException e) {
                            // On 401, drop the token and retry, at most once per five minutes
                            if (getStatusCode() == 401 && System.currentTimeMillis() - nanoTime > 300000) {
                                session2.accessToken = null;
                                nanoTime = System.currentTimeMillis();
                            } else {
                                throw e;
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            throw new AbortException(514, e.getMessage());
        } catch (IOException e) {
            int statusCode = getStatusCode();

            if (statusCode == 401) {
                throw new AbortException(518, e.getMessage());
            } else if (statusCode == 403) {
                if ("invalid_api_key".equals(e.getMessage())) {
                    throw new AbortException(513, e.getMessage());
                } else if ("invalid_auth_type".equals(e.getMessage())) {
                    throw new AbortException(517, e.getMessage());
                } else {
                    throw new AbortException(515, e.getMessage());
                }
            } else {
                throw new AbortException(515, e.getMessage());
            }
        } catch (AbortException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new AbortException(0, e.getMessage());
        }
    }

    @Override
    public void run() {
        // Same check as in runTask, made before starting so the task can report 2/517 then 1/259
        // without touching the network.
        if (isReady() && TextUtils.isEmpty(session2.getUserId())) {
            updateStatus(2, 517);
            updateStatus(1, 259);
            return ;
        }

        try {
            runTask();
            updateStatus(1, 257);
        } catch (AbortException e) {
            // An abort after cancellation reports 1/258 instead of the abort code.
            if (cancelled.get()) {
                updateStatus(1, 258);
            } else {
                updateStatus(2, e.code);
                updateStatus(1, 259);
            }
        }
    }
}
