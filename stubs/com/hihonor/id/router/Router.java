// Stand-in for the Honor account app's router: binds the service directly.
package com.hihonor.id.router;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public final class Router {
    private Router() {
    }

    public static boolean bindService(Context context, Intent service, ServiceConnection conn, int flags) {
        return context.bindService(service, conn, flags);
    }
}
