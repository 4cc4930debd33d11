/*
 * One page of results for GetTranslationsByLanguage, nested as Result inside TranslateResponse. It
 * carries the paging numbers and a Count, but only the TranslateItem list has a getter; the other
 * fields appear only in toString.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TranslatePage {

    @SerializedName("PageSize")
    private int pageSize;

    @SerializedName("Count")
    private int count;

    @SerializedName("PageIndex")
    private int pageIndex;

    @SerializedName("HasError")
    private boolean hasError;

    @SerializedName("$id")
    private String objectId;

    @SerializedName("Result")
    private List<TranslateItem> result;

    /**
     * Null when the server sends no Result list.
     */
    public List<TranslateItem> getResult() {
        return result;
    }


    @Override
    public String toString() {
        return
                "Result{" +
                        "pageSize = '" + pageSize + '\'' +
                        ",count = '" + count + '\'' +
                        ",pageIndex = '" + pageIndex + '\'' +
                        ",hasError = '" + hasError + '\'' +
                        ",$id = '" + objectId + '\'' +
                        ",result = '" + result + '\'' +
                        "}";
    }
}
