/*
 * Body of the AddTranslate call, which submits a value for one key in one language on behalf of a
 * user. The class has only setters, and Gson reads the private fields directly.
 */
package com.elmeno.app.gmfilemanager.imean.api.request;

import com.google.gson.annotations.SerializedName;

public class AddTranslateRequest {

    @SerializedName("UserId")
    private int userId;

    /**
     * Stays null if setValue is never called, and the default Gson leaves null fields out, so the
     * Value key would then be missing.
     */
    @SerializedName("Value")
    private String value;

    @SerializedName("KeyId")
    private int keyId;

    @SerializedName("LanguageId")
    private int languageId;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    @Override
 	public String toString(){
		return 
			"AddTranslateRequest{" + 
			",userId = '" + userId + '\'' + 
			",value = '" + value + '\'' + 
			",keyId = '" + keyId + '\'' + 
			",languageId = '" + languageId + '\'' +
			"}";
		}
}
