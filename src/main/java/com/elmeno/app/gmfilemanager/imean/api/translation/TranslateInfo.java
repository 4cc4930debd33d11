/*
 * One proposed translation, holding its text, author, vote and creation dates. Gson fills it from
 * JSON, and it travels between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same seven fields in the same order, because a Parcel is read back
 * in sequence with no field names. Adding a field means changing both methods at the same
 * position.
 */
package com.elmeno.app.gmfilemanager.imean.api.translation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TranslateInfo implements Parcelable {

	/**
	 * A boxed Integer, so a missing or null Vote stays null rather than 0, and writeValue and
	 * readValue carry that null across the Parcel.
	 */
	@SerializedName("Vote")
	private Integer vote;

	/**
	 * Parcelled with writeParcelable, so a null user is read back as null.
	 */
	@SerializedName("User")
	private User user;

	@SerializedName("TranslateId")
	private int translateId;

	@SerializedName("Translate")
	private String translate;

	@SerializedName("CreateDate")
	private String createDate;

	@SerializedName("CreateDateDescription")
	private String createDateDescription;

	@SerializedName("$id")
	private String objectId;

	protected TranslateInfo(Parcel in) {
		// readValue returns Object, so the cast is needed, and the class loader lets it rebuild
		// the boxed value.
		this.vote = (Integer) in.readValue(Integer.class.getClassLoader());
		this.user = in.readParcelable(User.class.getClassLoader());
		this.translateId = in.readInt();
		this.translate = in.readString();
		this.createDate = in.readString();
		this.createDateDescription = in.readString();
		this.objectId = in.readString();
	}

	/**
	 * No-argument constructor, which Gson uses to create the instance before it sets the fields.
	 */
	public TranslateInfo() {
	}

	public String getCreateDateDescription() {
		return createDateDescription;
	}

	public Integer getVote() {
		return vote;
	}

	public User getUser() {
		return user;
	}

	public int getTranslateId() {
		return translateId;
	}

	public String getTranslate() {
		return translate;
	}

	@Override
	public String toString() {
		return
				"TranslateInfoListItem{" +
						"vote = '" + vote + '\'' +
						",user = '" + user + '\'' +
						",translateId = '" + translateId + '\'' +
						",translate = '" + translate + '\'' +
						",createDate = '" + createDate + '\'' +
						",$id = '" + objectId + '\'' +
						"}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.vote);
		dest.writeParcelable(this.user, flags);
		dest.writeInt(this.translateId);
		dest.writeString(this.translate);
		dest.writeString(this.createDate);
		dest.writeString(this.createDateDescription);
		dest.writeString(this.objectId);
	}

	/**
	 * Parcelable requires this static field; Android looks it up by name to rebuild instances,
	 * including the entries of a TranslateItem list.
	 */
	public static final Parcelable.Creator<TranslateInfo> CREATOR = new Parcelable.Creator<TranslateInfo>() {
		@Override
		public TranslateInfo createFromParcel(Parcel in) {
			return new TranslateInfo(in);
		}

		@Override
		public TranslateInfo[] newArray(int size) {
			return new TranslateInfo[size];
		}
	};
}
