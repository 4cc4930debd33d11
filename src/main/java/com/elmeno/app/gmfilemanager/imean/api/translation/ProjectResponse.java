/*
 * Reply to GetProjectById: the Response2 envelope with a ProjectInfo under Result, which is null
 * when that key is absent.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectResponse extends Response2 {

    @SerializedName("Result")
    @Expose
    private ProjectInfo result;
    
    public ProjectInfo getResult() {
        return result;
    }
}
