package com.elmeno.app.gmfilemanager.imean.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A language of the translation project, read from GetLanguages; it is Parcelable so the chosen
 * language can be handed to the translate screen.
 */
public class Language implements Parcelable {
    /**
     * Builds languages from a parcel by delegating to the Parcel constructor, so field order must
     * match writeToParcel.
     */
    public static final Creator<Language> CREATOR = new Creator<Language>() {

        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("Code")
    @Expose
    private String code;

    @SerializedName("FlagUrl")
    @Expose
    private String flagUrl;

    @SerializedName("IconUrl")
    @Expose
    private String iconUrl;

    @SerializedName("TranslatedCount")
    @Expose
    private int translatedCount;

    @SerializedName("SkippedCount")
    @Expose
    private int skippedCount;

    @SerializedName("TotalCount")
    @Expose
    private int totalCount;

    public Language() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    protected Language(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.code = in.readString();
        this.flagUrl = in.readString();
        this.iconUrl = in.readString();
        this.translatedCount = in.readInt();
        this.skippedCount = in.readInt();
        this.totalCount = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getTranslatedCount() {
        return translatedCount;
    }

    public int getSkippedCount() {
        return skippedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.flagUrl);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.translatedCount);
        dest.writeInt(this.skippedCount);
        dest.writeInt(this.totalCount);
    }
}
