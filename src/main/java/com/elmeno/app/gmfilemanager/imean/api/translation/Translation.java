/*
 * Stored translation returned by AddTranslate: its Id, value, key, language, author, creation
 * date, vote total and approval flag, plus a TranslateList of TranslateInfo entries. Only that
 * list has a getter; the scalar fields are kept only for toString.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Translation {

    @SerializedName("VoteTotal")
    private int voteTotal;

    @SerializedName("UserId")
    private int userId;

    @SerializedName("Value")
    private String value;

    @SerializedName("KeyId")
    private int keyId;

    @SerializedName("Id")
    private int id;

    @SerializedName("CreateDate")
    private String createDate;

    @SerializedName("LanguageId")
    private int languageId;

    /**
     * An int rather than a boolean, so whatever number the server sends is kept as it is.
     */
    @SerializedName("IsApproved")
    private int isApproved;

    /**
     * Not included in toString, and null when the reply omits it.
     */
    @SerializedName("TranslateList")
    private List<TranslateInfo> translateList;


    public List<TranslateInfo> getTranslateList() {
        return translateList;
    }

    @Override
    public String toString() {
        return
                "AddTranslateRequest{" +
                        "voteTotal = '" + voteTotal + '\'' +
                        ",userId = '" + userId + '\'' +
                        ",value = '" + value + '\'' +
                        ",keyId = '" + keyId + '\'' +
                        ",id = '" + id + '\'' +
                        ",createDate = '" + createDate + '\'' +
                        ",languageId = '" + languageId + '\'' +
                        ",isApproved = '" + isApproved + '\'' +
                        "}";
    }
}
