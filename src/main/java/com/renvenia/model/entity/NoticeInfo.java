/*
 * Carries a notice's type, uid, kinshipId, content, title and uri between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel handle the six strings in the same order,
 * and CREATOR rebuilds instances from a Parcel.
 */
package com.renvenia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeInfo implements Parcelable {
    public String type;
    public String uid;
    public String kinshipId;
    public String content;
    public String title;
    public String uri;

    /**
     * The only constructor takes a Parcel, so new with no arguments is not available. Reordering
     * these reads without matching writeToParcel would swap field values.
     */
    public NoticeInfo(Parcel in) {
        type = in.readString();
        uid = in.readString();
        kinshipId = in.readString();
        content = in.readString();
        title = in.readString();
        uri = in.readString();
    }

    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel in) {
            return new NoticeInfo(in);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(uid);
        dest.writeString(kinshipId);
        dest.writeString(content);
        dest.writeString(title);
        dest.writeString(uri);
    }
}
