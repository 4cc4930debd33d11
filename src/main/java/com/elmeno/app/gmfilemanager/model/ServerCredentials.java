package com.elmeno.app.gmfilemanager.model;

/**
 * Account details of a signed-in cloud user; the callers decide what each field carries.
 */
public class ServerCredentials {
    private String username;
    private String password;
    private String serverUrl;

    public ServerCredentials() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
