/*
 * Body of the AddRate call, which Gson writes under the capitalised keys TranslateId, UserId and
 * Vote. Any field whose setter is never called goes out as 0, because int fields default to zero.
 */
package com.elmeno.app.gmfilemanager.imean.api.request;

import com.google.gson.annotations.SerializedName;

public class AddRateRequest {

    @SerializedName("TranslateId")
    private int translateId;

    @SerializedName("UserId")
    private int userId;

    @SerializedName("Vote")
    private int vote;

    public void setVote(int vote) {
        this.vote = vote;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTranslateId(int translateId) {
        this.translateId = translateId;
    }

    @Override
	public String toString() {
		return "AddRateResponse{" + 
				"vote = '" + vote + '\'' + 
				",userId = '" + userId + '\'' + 
				",translateId = '" + translateId + '\'' + 
				"}";
		}


}
