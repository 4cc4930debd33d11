/*
 * Body of the GetTranslationsByLanguage call, which selects one page of keys for a project and
 * language. Every field is an int, so any field left unset is sent as 0.
 */
package com.elmeno.app.gmfilemanager.imean.api.request;

import com.google.gson.annotations.SerializedName;

public class TranslateRequest {

    /**
     * Paging is done by the server; this object only forwards pageIndex and pageSize as given.
     */
    @SerializedName("PageIndex")
    private int pageIndex;

    @SerializedName("PageSize")
    private int pageSize;

    @SerializedName("ProjectId")
    private int projectId;

    /**
     * Sent as a plain int like the rest of the fields, but toString leaves it out, so logged
     * requests don't show it.
     */
    @SerializedName("ApproveFilter")
    private int approveFilter;

    @SerializedName("LanguageId")
    private int languageId;

    public void setApproveFilter(int approveFilter) {
        this.approveFilter = approveFilter;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    @Override
 	public String toString(){
		return 
			"TranslateRequest{" + 
			"pageSize = '" + pageSize + '\'' + 
			",projectId = '" + projectId + '\'' + 
			",pageIndex = '" + pageIndex + '\'' + 
			",languageId = '" + languageId + '\'' + 
			"}";
		}
}
