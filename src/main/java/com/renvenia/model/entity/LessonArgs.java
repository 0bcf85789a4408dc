/*
 * Bundles lesson arguments (book id, title, description, total, price, version name, and bought
 * and unlock flags) so Android can pass them between components as a Parcelable. writeToParcel and
 * the private Parcel constructor must keep the same field order, and CREATOR rebuilds an instance
 * from that Parcel.
 */
package com.renvenia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LessonArgs implements Parcelable {

    public String bookId;
    public String title;
    public String desc;
    public String total;
    public String price;
    public boolean isBought;
    public boolean isOpenLock;
    /**
     * Gson reads version_name, version or versionName into this field.
     */
    @SerializedName(value = "version_name", alternate = {"version", "versionName"})
    public String versionName;

    public static final Creator<LessonArgs> CREATOR = new Creator<LessonArgs>() {
        @Override
        public LessonArgs createFromParcel(Parcel in) {
            return new LessonArgs(in);
        }

        @Override
        public LessonArgs[] newArray(int size) {
            return new LessonArgs[size];
        }
    };

    public LessonArgs() {
    }

    /**
     * Reads in the order writeToParcel writes, where versionName comes before price rather than in
     * declaration order. Reordering either side shifts every later value.
     */
    private LessonArgs(Parcel in) {
        bookId = in.readString();
        title = in.readString();
        desc = in.readString();
        total = in.readString();
        versionName = in.readString();
        price = in.readString();
        // Any non-zero byte counts as true; writeToParcel only writes 1 or 0.
        isBought = in.readByte() != 0;
        isOpenLock = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(total);
        dest.writeString(versionName);
        dest.writeString(price);
        dest.writeByte((byte) (isBought ? 1 : 0));
        dest.writeByte((byte) (isOpenLock ? 1 : 0));
    }
}
