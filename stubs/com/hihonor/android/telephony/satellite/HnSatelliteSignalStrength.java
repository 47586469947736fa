/*
 * Stand-in for the Honor ROM's satellite signal strength (device framework, not on the JVM): a parcelable
 * with no content, as IHnSatelliteStateCallback passes it; this device has no satellite modem.
 */
package com.hihonor.android.telephony.satellite;

import android.os.Parcel;
import android.os.Parcelable;

public final class HnSatelliteSignalStrength implements Parcelable {
    public static final Creator<HnSatelliteSignalStrength> CREATOR = new Creator<HnSatelliteSignalStrength>() {
        @Override
        public HnSatelliteSignalStrength createFromParcel(Parcel source) {
            return new HnSatelliteSignalStrength();
        }

        @Override
        public HnSatelliteSignalStrength[] newArray(int size) {
            return new HnSatelliteSignalStrength[size];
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
