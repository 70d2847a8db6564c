/*
 * Holds a tag's id and name and flattens them into a Parcel and back.
 */
package com.tools.qincome.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hot search tag. Parcelable because the list travels in a fragment's arguments.
 */
public class SearchTagModel implements Parcelable {

    public int id;
    public String name;

    /**
     * Must read id then name, the order writeToParcel writes them; a mismatch would assign the
     * wrong values to the fields.
     */
    public SearchTagModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild items from a Parcel.
     */
    public static final Creator<SearchTagModel> CREATOR = new Creator<SearchTagModel>() {
        @Override
        public SearchTagModel createFromParcel(Parcel in) {
            return new SearchTagModel(in);
        }

        @Override
        public SearchTagModel[] newArray(int size) {
            return new SearchTagModel[size];
        }
    };
}
