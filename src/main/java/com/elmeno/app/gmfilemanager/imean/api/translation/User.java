/*
 * Account record sent to AddUser and returned inside replies; it also travels between Android
 * components as a Parcelable. toString writes Gson JSON and fromJson reads it back, so
 * fromJson(user.toString()) restores the same field values. The Parcel constructor and
 * writeToParcel must list the six fields in the same order.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class User implements Parcelable {

    @SerializedName("UserName")
    private String userName;

    @SerializedName("AccountId")
    private String accountId;

    @SerializedName("PictureUrl")
    private String pictureUrl;

    /**
     * Has no setter, so it is set only by Gson or from a Parcel, and stays 0 on a User built
     * locally.
     */
    @SerializedName("Id")
    private int id;

    @SerializedName("AccountType")
    private int accountType;

    @SerializedName("Email")
    private String email;


    /**
     * Parses a user from JSON; returns null if parsing fails.
     */
    public static User fromJson(String json) {
        try {
            // Built with default settings, the same as the Gson in toString, so that method's
            // output parses back here.
            Gson gson = new Gson();
            // Any exception here, not only a JSON syntax error, ends in the null return below.
            return gson.fromJson(json, User.class);
        } catch (Exception e) {
        }
        return null;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    protected User(Parcel in) {
        this.userName = in.readString();
        this.accountId = in.readString();
        this.pictureUrl = in.readString();
        this.id = in.readInt();
        this.accountType = in.readInt();
        this.email = in.readString();
    }

    public User() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public int getId() {
        return id;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
	    // Gson serialises the private fields under their SerializedName keys and leaves out null
	    // ones.
	    return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.accountId);
        dest.writeString(this.pictureUrl);
        dest.writeInt(this.id);
        dest.writeInt(this.accountType);
        dest.writeString(this.email);

    }

    /**
     * Android looks up this static field by name to rebuild Users, including the one nested in
     * TranslateInfo.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
