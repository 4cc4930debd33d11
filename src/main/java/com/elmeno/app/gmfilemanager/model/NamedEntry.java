package com.elmeno.app.gmfilemanager.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A Facebook profile read by Gson from the "me" request, which asks for the fields id and name.
 */
public class NamedEntry {

    @Expose
    @SerializedName("name")
    private String displayName;

    @Expose
    @SerializedName("id")
    private String description;

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }
}
