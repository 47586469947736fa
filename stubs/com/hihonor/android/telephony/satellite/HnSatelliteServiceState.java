/*
 * Stand-in for the Honor ROM's satellite service state (device framework, not on the JVM): a parcelable
 * with no content, as IHnSatelliteStateCallback passes it; this device has no satellite modem.
 */
package com.hihonor.android.telephony.satellite;

import android.os.Parcel;
import android.os.Parcelable;

public final class HnSatelliteServiceState implements Parcelable {
    public static final Creator<HnSatelliteServiceState> CREATOR = new Creator<HnSatelliteServiceState>() {
        @Override
        public HnSatelliteServiceState createFromParcel(Parcel source) {
            return new HnSatelliteServiceState();
        }

        @Override
        public HnSatelliteServiceState[] newArray(int size) {
            return new HnSatelliteServiceState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
