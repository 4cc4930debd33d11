/*
 * Base class for the replies that the Single endpoints return. Each subclass adds its own Result
 * field, and Gson fills the inherited fields and the subclass fields from the same JSON object.
 * getHasError and getValidationMessages are the only accessors; toString is the only reader of the
 * other fields.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fields shared by the API's response envelopes.
 */

public class Response2 {

    @SerializedName("InfoMessages")
    private List<Object> infoMessages;

    @SerializedName("ItemCount")
    private int itemCount;

    @SerializedName("ValidationMessages")
    private List<String> validationMessages;

    /**
     * Typed Object so Gson keeps whatever JSON arrives, turning it into a String, a map or a list
     * rather than failing on a type mismatch.
     */
    @SerializedName("ErrorMessage")
    private Object errorMessage;

    /**
     * Defaults to false when the key is missing, so a reply without HasError reads as having no
     * error.
     */
    @SerializedName("HasError")
    private boolean hasError;

    @SerializedName("Exception")
    private Object exception;

    @SerializedName("$id")
    private String objectId;

    public boolean getHasError() {
        return hasError;
    }

    /**
     * Returns null when the reply has no ValidationMessages key, so check for null before
     * iterating.
     */
    public List<String> getValidationMessages() {
        return validationMessages;
    }

    @Override
    public String toString() {
        return
                "Response{" +
                        "infoMessages = '" + infoMessages + '\'' +
                        ",itemCount = '" + itemCount + '\'' +
                        ",errorMessage = '" + errorMessage + '\'' +
                        ",hasError = '" + hasError + '\'' +
                        ",exception = '" + exception + '\'' +
                        ",$id = '" + objectId + '\'' +
                        ",validationMessages = '" + validationMessages + '\'' +
                        "}";
    }
}
