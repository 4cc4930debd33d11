/*
 * Reply to GetLanguages, which is parsed through a plain Call rather than a Single. It declares
 * its own message lists instead of extending Response2, and the default Gson built by
 * GsonConverterFactory ignores @Expose.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import com.elmeno.app.gmfilemanager.imean.model.Language;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguagesResponse {

    /**
     * Stays null when the reply has no Result key.
     */
    @SerializedName("Result")
    @Expose
    private List<Language> result = null;

    @SerializedName("InfoMessages")
    @Expose
    private List<String> infoMessages = null;

    @SerializedName("ValidationMessages")
    @Expose
    private List<String> validationMessages = null;

    public List<Language> getResult() {
        return result;
    }

}
