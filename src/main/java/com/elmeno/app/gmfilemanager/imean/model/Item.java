/*
 * Parcelable list item holding a selection flag, a count and a title. CREATOR rebuilds items from
 * a Parcel through the protected constructor, which must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.elmeno.app.gmfilemanager.imean.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents list item
 */
public class Item implements Parcelable {
    public static final Creator<Item> CREATOR = new Creator<Item>() {

        public Item createItem(Parcel parcel) {
            return new Item(parcel);
        }

        public Item[] createItemArray(int size) {
            return new Item[size];
        }

        // createFromParcel and newArray are the methods the platform calls; they forward to the
        // helpers above.
        public Item createFromParcel(Parcel in) {
            return createItem(in);
        }

        public Item[] newArray(int size) {
            return createItemArray(size);
        }
    };
    private boolean selected;
    private int count;
    private String title;

    public Item() {
    }

    protected Item(Parcel in) {
        // Reads a byte, an int and a string, in that order; any nonzero byte counts as selected.
        this.selected = in.readByte() != 0;
        this.count = in.readInt();
        this.title = in.readString();
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as byte 1 or 0 because the read side only tests for nonzero.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.count);
        dest.writeString(this.title);
    }
}
