/*
 * Before passing the unchanged request on, every request makes ConfigManager load configuration
 * with the request's context.
 */
package com.hihonor.gameengine.dispatcher.interceptor;

import com.hihonor.gameengine.dispatcher.interceptor.base.Interceptor;
import com.hihonor.gameengine.manager.ConfigManager;

/** for app upgrade */
public class AppUpgradeInterceptorImpl implements Interceptor {
    private static final String TAG = "AppUpgradeInterceptorImpl";

    @Override
    public void intercept(Chain chain) {
        ConfigManager.getInstance().loadConfig(chain.request().context, true, false);
        chain.proceedNextChain(chain.request());
    }
}
