// Stand-in for the ads kit's network helper (not here): asks the connectivity manager
// about the kit's context's active network.
package com.hihonor.mms.ads.ppskit.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hihonor.mms.ads.ppskit.base.PpsHnAds;

public final class NetworkUtils2 {
    private NetworkUtils2() {
    }

    public static boolean isNetworkAvailable() {
        Context context = PpsHnAds.get().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
