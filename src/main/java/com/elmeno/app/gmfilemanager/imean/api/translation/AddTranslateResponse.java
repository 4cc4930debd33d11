/*
 * Reply to AddTranslate: the Response2 envelope plus the stored Translation, which carries its own
 * TranslateList.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import com.google.gson.annotations.SerializedName;

public class AddTranslateResponse extends Response2 {

    @SerializedName("Result")
    private Translation result;

    public Translation getResult() {
        return result;
    }
}
