/*
 * Parcelable record of one photo file holding a name, a path and a lock flag. Lists of these sort
 * by name, and two are equal only when all three fields match.
 */
package com.brinorix.dvrmanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DVRPhoto implements Comparable, Parcelable {
    private String name;
    private String path;
    public boolean mLocked;

    public DVRPhoto(String name, String path, boolean lock) {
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

    @Override
    public int compareTo(Object o) {
        // Ordering is String.compareTo on names, so it is case-sensitive: "B" (66) sorts before
        // "a" (97). An argument of any other type throws ClassCastException.
        return this.name.compareTo(((DVRPhoto) o).getName());
    }

    @Override
    public String toString() {
        return "DVRPhoto{path= " + path + ", name='" + name + ", lock=" + mLocked + ", bitmap=" + "}";
    }

    @Override
    public boolean equals(Object obj) {
        boolean rv = false;
        if (obj instanceof DVRPhoto) {
            final DVRPhoto u = (DVRPhoto) obj;
            rv = (this.name.equals(u.name)) && (this.path.equals(u.path)) && (this.mLocked == u.mLocked);
        } else {
            // Any other object, including null, falls through to Object.equals, which compares
            // identity, so this branch always yields false.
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
        // The private constructor reads these fields in the same order, so any field added here
        // must be read there at the same position.
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeByte(this.mLocked ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<DVRPhoto> CREATOR = new Parcelable.Creator<DVRPhoto>() {
        public DVRPhoto createFromParcel(Parcel source) {
            return new DVRPhoto(source);
        }

        public DVRPhoto[] newArray(int size) {
            return new DVRPhoto[size];
        }
    };

    private DVRPhoto(Parcel source) {
        this.name = source.readString();
        this.path = source.readString();
        this.mLocked = source.readByte() != 0;
    }
}
