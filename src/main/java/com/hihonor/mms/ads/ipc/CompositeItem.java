/*
 * Pairs a command string with its extras Bundle and makes the pair Parcelable, so a list of them
 * can be placed in one Bundle for a composite call.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class CompositeItem implements Parcelable {
    public static final Parcelable.Creator<CompositeItem> CREATOR = new Parcelable.Creator<CompositeItem>() {
        @Override
        public CompositeItem createFromParcel(Parcel source) {
            return new CompositeItem(source);
        }

        @Override
        public CompositeItem[] newArray(int size) {
            return new CompositeItem[size];
        }
    };
    public String cmd;
    public Bundle extras;

    public CompositeItem(String cmd, Bundle extras) {
        this.cmd = cmd;
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.cmd);
        dest.writeBundle(this.extras);
    }

    public CompositeItem(Parcel in) {
        this.cmd = in.readString();
        // Reads the fields in the order writeToParcel wrote them; the bundle gets this class's
        // loader for unparcelling any custom values inside it.
        this.extras = in.readBundle(getClass().getClassLoader());
    }
}
