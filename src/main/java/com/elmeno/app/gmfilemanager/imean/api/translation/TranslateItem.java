/*
 * One translation key: its default text, its key id and the translations proposed for it. It
 * arrives inside a TranslatePage and is parcelled for passing between Android components. The list
 * starts empty, so a JSON object without TranslateInfoList leaves an empty list rather than null.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TranslateItem implements Parcelable {

	@SerializedName("TranslateInfoList")
	private List<TranslateInfo> translateInfoList = new ArrayList<>();

	@SerializedName("DefaultValue")
	private String defaultValue;

	@SerializedName("KeyId")
	private int keyId;

	@SerializedName("$id")
	private String objectId;

	/**
	 * Reads must match the order in writeToParcel: string, list, int, string.
	 */
	protected TranslateItem(Parcel in) {
		this.defaultValue = in.readString();
		// readList appends to an existing list, so the list has to be created before reading.
		this.translateInfoList = new ArrayList<>();
		// Each element is rebuilt through TranslateInfo.CREATOR, using this class loader.
		in.readList(this.translateInfoList, TranslateInfo.class.getClassLoader());
		this.keyId = in.readInt();
		this.objectId = in.readString();
	}

	public TranslateItem() {
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public List<TranslateInfo> getTranslateInfoList() {
		return translateInfoList;
	}

	/**
	 * Stores the caller's list reference without copying it, so later changes to that list show up
	 * here.
	 */
	public void setTranslateInfoList(List<TranslateInfo> translateInfoList) {
		this.translateInfoList = translateInfoList;
	}

	public int getKeyId() {
		return keyId;
	}

	@Override
	public String toString() {
		return "ResultItem{" +
				"defaultValue = '" + defaultValue + '\'' +
				",translateInfoList = '" + translateInfoList + '\'' +
				",keyId = '" + keyId + '\'' +
				",$id = '" + objectId + '\'' +
				"}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.defaultValue);
		// writeList writes each element with writeValue, so each TranslateInfo is written as a
		// Parcelable.
		dest.writeList(this.translateInfoList);
		dest.writeInt(this.keyId);
		dest.writeString(this.objectId);
	}

	public static final Parcelable.Creator<TranslateItem> CREATOR = new Parcelable.Creator<TranslateItem>() {
		@Override
		public TranslateItem createFromParcel(Parcel in) {
			return new TranslateItem(in);
		}

		@Override
		public TranslateItem[] newArray(int size) {
			return new TranslateItem[size];
		}
	};
}
