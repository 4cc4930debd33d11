/*
 * Project summary returned by GetProjectById: a name, an icon URL, a language name and a
 * contributor count, all read-only through getters. Gson fills the private fields, and a missing
 * key leaves a String null and contributorCount 0.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectInfo {
    
    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("IconUrl")
    @Expose
    private String iconUrl;

    @SerializedName("LanguageName")
    @Expose
    private String languageName;

    @SerializedName("ContributorCount")
    @Expose
    private int contributorCount;

    public String getLanguageName() {
		return languageName;
	}
    
    public int getContributorCount() {
		return contributorCount;
	}

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
