/*
 * Media item that can be sent through Android Parcels, carrying display fields plus an image path
 * and pixel width and height. The Parcel constructor and writeToParcel read and write the same
 * twelve fields in the same order, and CREATOR lets the platform rebuild instances from that
 * stream. Width and height start at 0 until DataService decodes the picture.
 */
package com.tools.qincome.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaModel implements Parcelable {

    public int id;
    public String title;
    public String picture;
    public String nickname;
    public int is_auth;
    public String details_url;
    public int merchant_id;
    public int join_number;
    public String avatar;

    /**
     * Has no accessor, but is still carried through the Parcel.
     */
    public String imagePath;

    /**
     * Stays 0 unless the picture is decoded, and it is written to the Parcel so the measured value
     * travels with the item.
     */
    @SuppressWarnings("unused") public int width;
    @SuppressWarnings("unused") public int height;

    public String getAvatar() {
        return avatar;
    }

    public String getDetails_url() {
        return details_url;
    }

    public int getId() {
        return id;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public int getMerchant_id() {
        return merchant_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicture() {
        return picture;
    }

    public String getTitle() {
        return title;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDetails_url(String details_url) {
        this.details_url = details_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    public void setMerchant_id(int merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getJoin_number() {
        return join_number;
    }

    public void setJoin_number(int join_number) {
        this.join_number = join_number;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field in
     * only one of the two methods shifts every later read onto the wrong value.
     */
    public MediaModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        picture = in.readString();
        join_number = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        is_auth = in.readInt();
        merchant_id = in.readInt();
        details_url = in.readString();
        imagePath = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(picture);
        dest.writeInt(join_number);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeInt(is_auth);
        dest.writeInt(merchant_id);
        dest.writeString(details_url);
        dest.writeString(imagePath);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Parcelable requires this so that readers such as getParcelableArrayListExtra can rebuild
     * items.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
