/*
 * Parcelable record of one video file: a name, a path, a lock flag and a duration that the
 * constructor leaves at 0 until setDuration is called. Sorting uses the name alone, and equality
 * ignores the duration, so two videos that differ only in length compare equal.
 */
package com.brinorix.dvrmanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DVRVideo implements Comparable, Parcelable {
    private String name;
    private String path;
    public int mDuration;
    public boolean mLocked;

    public DVRVideo(String name, String path, boolean lock) {
        this.name = name;
        this.path = path;
        this.mLocked = lock;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    @Override
    public int compareTo(Object o) {
        // Case-sensitive ordering through String.compareTo, so "B" sorts before "a". A
        // non-DVRVideo argument throws ClassCastException.
        return this.name.compareTo(((DVRVideo) o).getName());
    }

    @Override
    public String toString() {
        return "DVRVideo{path= " + path + ", name='" + name + ", lock=" + mLocked + ", bitmap=" + "}";
    }

    @Override
    public boolean equals(Object obj) {
        boolean rv = false;
        if (obj instanceof DVRVideo) {
            final DVRVideo u = (DVRVideo) obj;
            rv = (this.name.equals(u.name)) && (this.path.equals(u.path)) && (this.mLocked == u.mLocked);
        } else {
            // Null and every other type end up in Object's identity check, which is always false
            // for them.
            rv = super.equals(obj);
        }
        return rv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (name, path, lock byte, duration) must match the private constructor
        // exactly. The lock is written as 1 or 0 and read back as true for any non-zero byte.
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeByte(this.mLocked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mDuration);
    }

    public static final Parcelable.Creator<DVRVideo> CREATOR = new Parcelable.Creator<DVRVideo>() {
        public DVRVideo createFromParcel(Parcel source) {
            return new DVRVideo(source);
        }

        public DVRVideo[] newArray(int size) {
            return new DVRVideo[size];
        }
    };

    private DVRVideo(Parcel source) {
        this.name = source.readString();
        this.path = source.readString();
        this.mLocked = source.readByte() != 0;
        this.mDuration = source.readInt();
    }
}
