/*
 * Reply to AddUser: the Response2 envelope with the server's User record under Result.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import com.google.gson.annotations.SerializedName;

public class AddUserResponse extends Response2 {

    @SerializedName("Result")
    private User result;

    public User getResult() {
        return result;
    }

}
