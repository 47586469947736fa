/*
 * Setup hook that receives either the Application or a plain Context.
 */
package com.hihonor.adsdk.base.init;

import android.app.Application;
import android.content.Context;

public interface AppInitializer {
    void initApplication(Application application);
    void initContext(Context context);
}
