// Stand-in for the Honor updater SDK (not served): the marker component whose enabled state tells the
// updater whether this app may be updated. It serves nothing.
package com.dorbebex.updater.upsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MarkAppCanUpdateService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
