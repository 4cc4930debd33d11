/*
 * Payload returned after a vote: the stored Rate and a list of TranslateInfo entries for the
 * translations.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddRateResult {

    @SerializedName("TranslateList")
    private List<TranslateInfo> translateList;

    /**
     * Parsed by Gson, but it is reachable only through toString.
     */
    @SerializedName("Rate")
    private Rate rate;

    public List<TranslateInfo> getTranslateList() {
        return translateList;
    }

    @Override
    public String toString() {
        return
                "Result{" +
                        "translateList = '" + translateList + '\'' +
                        ",rate = '" + rate + '\'' +
                        "}";
    }
}
