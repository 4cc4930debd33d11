/*
 * Reply to GetTranslationsByLanguage. It has the same envelope keys as Response2 but declares them
 * itself, and it exposes only the outer item count and the nested TranslatePage.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TranslateResponse {

    @SerializedName("InfoMessages")
    private List<Object> infoMessages;

    @SerializedName("ItemCount")
    private int itemCount;

    @SerializedName("ErrorMessage")
    private Object errorMessage;

    @SerializedName("HasError")
    private boolean hasError;

    @SerializedName("Exception")
    private Object exception;

    @SerializedName("$id")
    private String objectId;

    @SerializedName("Result")
    private TranslatePage result;

    /**
     * Typed as a list of Object, so elements of any JSON type parse without a mismatch.
     */
    @SerializedName("ValidationMessages")
    private List<Object> validationMessages;

    /**
     * Read from the outer ItemCount key, which is separate from the Count inside TranslatePage;
     * both default to 0 when missing.
     */
    public int getItemCount() {
        return itemCount;
    }

    public TranslatePage getResult() {
        return result;
    }

    @Override
    public String toString() {
        return
                "TranslateResponse{" +
                        "infoMessages = '" + infoMessages + '\'' +
                        ",itemCount = '" + itemCount + '\'' +
                        ",errorMessage = '" + errorMessage + '\'' +
                        ",hasError = '" + hasError + '\'' +
                        ",exception = '" + exception + '\'' +
                        ",$id = '" + objectId + '\'' +
                        ",result = '" + result + '\'' +
                        ",validationMessages = '" + validationMessages + '\'' +
                        "}";
    }
}
