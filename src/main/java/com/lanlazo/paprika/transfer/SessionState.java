/*
 * Holds the device credentials, user login details, access token and flags that one auth flow
 * works on, plus the lock AuthTask takes while renewing them. AuthTask writes the package-private
 * fields directly and uses the setters for the rest.
 */
package com.lanlazo.paprika.transfer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SessionState {
    private String deviceId;
    private String devicePassword;

    /**
     * Asked by loginUser for a new token when the server answers invalid_user_token; when null, no
     * retry is made.
     */
    TokenProvider tokenProvider;
    String userId;
    private String password;
    /**
     * NONE sends loginUser to the password login endpoint.
     */
    LoginType loginType = LoginType.NONE;
    private String userToken;
    String accessToken;
    private boolean verified = false;
    boolean subscribed = false;

    /**
     * One lock per instance, so tasks on different states don't block each other; being reentrant,
     * the holding thread may take it again.
     */
    Lock authLock = new ReentrantLock();

    public SessionState() {}

    public SessionState(String deviceId, String devicePassword) {
        this.deviceId = deviceId;
        this.devicePassword = devicePassword;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Passes a null password, dropping any stored one.
     */
    public void setLogin(String userId, LoginType loginType, String token) {
        setLoginState(userId, null, loginType, token);
    }

    public void setDeviceCredentials(String deviceId, String devicePassword) {
        this.deviceId = deviceId;
        this.devicePassword = devicePassword;
    }

    public void setLoginState(String userId, String password, LoginType loginType, String token) {
        this.userId = userId;
        this.password = password;
        this.loginType = loginType;
        this.userToken = token;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    /**
     * Leaves the login type and user token as they were.
     */
    public void setUserCredentials(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Resets only the user login and its flags; device credentials, access token and token
     * provider stay, so device auth survives a failed user login.
     */
    public void clear() {
        userId = null;
        password = null;
        loginType = LoginType.NONE;
        userToken = null;
        subscribed = false;
        verified = false;
    }

    public String getPassword() {
        return password;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getUserToken() {
        return userToken;
    }


    public enum LoginType {
        NONE,
        GOOGLE,
        FACEBOOK,
    }

    public interface TokenProvider {
        String getToken();
    }
}
