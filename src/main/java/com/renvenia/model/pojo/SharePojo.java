/*
 * Carries the share fields, all strings, as a Parcelable so they can travel in an Intent.
 * writeToParcel and the Parcel constructor write and read the nine fields in one fixed order.
 * CREATOR is the hook Android uses to rebuild the object; the getters and setters are plain field
 * access.
 */
package com.renvenia.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What to share, handed to ShareActivity as the "SHARE_POJO" extra. shareFrom names the calling
 * page ("live", "pay", "h5" ...), shareBmp a local image file.
 */
public class SharePojo implements Parcelable {
    private String shareId;
    private String shareTitle;
    private String shareUrl;
    private String shareDes;
    private String shareDesForWeibo;
    private String shareBmp;
    private String shareBmpType;
    private String shareFrom;
    private String shareWay;

    public SharePojo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field on
     * one side only shifts every later value into the wrong field. Null strings come back as null.
     */
    protected SharePojo(Parcel in) {
        shareId = in.readString();
        shareTitle = in.readString();
        shareUrl = in.readString();
        shareDes = in.readString();
        shareDesForWeibo = in.readString();
        shareBmp = in.readString();
        shareBmpType = in.readString();
        shareFrom = in.readString();
        shareWay = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareId);
        dest.writeString(shareTitle);
        dest.writeString(shareUrl);
        dest.writeString(shareDes);
        dest.writeString(shareDesForWeibo);
        dest.writeString(shareBmp);
        dest.writeString(shareBmpType);
        dest.writeString(shareFrom);
        dest.writeString(shareWay);
    }

    /**
     * Nothing here is a file descriptor, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this by name when unparcelling, so it must stay a public static final field
     * called CREATOR.
     */
    public static final Creator<SharePojo> CREATOR = new Creator<SharePojo>() {
        @Override
        public SharePojo createFromParcel(Parcel in) {
            return new SharePojo(in);
        }

        @Override
        public SharePojo[] newArray(int size) {
            // Used when a SharePojo array is read from a parcel; the caller fills the empty slots.
            return new SharePojo[size];
        }
    };

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareDes() {
        return shareDes;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public String getShareDesForWeibo() {
        return shareDesForWeibo;
    }

    public void setShareDesForWeibo(String shareDesForWeibo) {
        this.shareDesForWeibo = shareDesForWeibo;
    }

    public String getShareBmp() {
        return shareBmp;
    }

    public void setShareBmp(String shareBmp) {
        this.shareBmp = shareBmp;
    }

    public String getShareBmpType() {
        return shareBmpType;
    }

    public String getShareFrom() {
        return shareFrom;
    }

    public void setShareFrom(String shareFrom) {
        this.shareFrom = shareFrom;
    }

    public String getShareWay() {
        return shareWay;
    }
}
