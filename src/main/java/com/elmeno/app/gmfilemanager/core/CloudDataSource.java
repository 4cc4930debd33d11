/*
 * Extends DataSource with cloud-only calls: paged asynchronous listing from a page token, the
 * provider name, setting an access token, starting authentication and setting the cloud record id.
 */
package com.elmeno.app.gmfilemanager.core;

public interface CloudDataSource extends DataSource {
    void getFilesAsync( String nextPageToken, int sortMode);
    String getProviderName();

    void setToken(String token);

    void authentication();

    void setCloudId(long cloudId);
}
