/*
 * Mutable holder for a list of float values plus a storage name and an int icon id, exposed
 * through plain getters and setters.
 */
package com.elmeno.app.gmfilemanager.models;

import java.util.ArrayList;
import java.util.List;

public class AnalyseModel {
    /**
     * Starts as an empty list, not null, until setData replaces the reference.
     */
    List<Float> data = new ArrayList<>();
    String storageName;
    int storageIcon;

    public List<Float> getData() {
        return data;
    }

    public void setData(List<Float> data) {
        this.data = data;
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public int getStorageIcon() {
        return storageIcon;
    }

    public void setStorageIcon(int storageIcon) {
        this.storageIcon = storageIcon;
    }
}
