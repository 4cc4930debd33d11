/*
 * Reply to AddRate: the Response2 envelope plus a Result holding the stored rate and the
 * translations.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import com.google.gson.annotations.SerializedName;

public class AddRateResponse extends Response2 {

    @SerializedName("Result")
    private AddRateResult result;

    public AddRateResult getResult() {
        return result;
    }
}
