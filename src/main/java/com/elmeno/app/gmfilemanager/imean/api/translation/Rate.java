/*
 * One stored vote as the server returns it inside AddRateResult: the voter, the translation, the
 * vote value and the record's own Id. It has no getters, so its data can be read only through
 * toString.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import com.google.gson.annotations.SerializedName;

public class Rate {

    @SerializedName("Vote")
    private int vote;

    @SerializedName("UserId")
    private int userId;

    @SerializedName("TranslateId")
    private int translateId;

    @SerializedName("Id")
    private int id;

    @Override
    public String toString() {
        return
                "Rate{" +
                        "vote = '" + vote + '\'' +
                        ",userId = '" + userId + '\'' +
                        ",translateId = '" + translateId + '\'' +
                        ",id = '" + id + '\'' +
                        "}";
    }
}
