/*
 * Gson base model holding the info and validation message lists common to responses; both start as
 * empty lists.
 */
package com.elmeno.library.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseResponse {

    @SerializedName("InfoMessages")
    @Expose
    private List<String> infoMessages = new ArrayList<String>();
    @SerializedName("ValidationMessages")
    @Expose
    private List<String> validationMessages = new ArrayList<String>();
}
