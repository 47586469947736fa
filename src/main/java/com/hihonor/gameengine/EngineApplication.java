/*
 * Application that picks a delegate Application for each process type in attachBaseContext: main,
 * game, or any other. It attaches the delegate to a wrapper context by reflection, then forwards
 * configuration, creation and memory callbacks to it. The delegate has to be chosen in
 * attachBaseContext so that it already exists when onCreate runs.
 */
package com.hihonor.gameengine;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.application.GameApplication;
import com.hihonor.gameengine.application.MainApplication;
import com.hihonor.gameengine.application.OthersApplication;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.coverage.UploadFileWorker;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.dorbebex.updater.upsdk.api.UpdateCallAPI;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Method;

import org.brivirel.account.minors.MinorsModelManager;

@NBSInstrumented
public class EngineApplication extends Application {
    // 描述当前进程
    private int currentProcessType = 0;
    /**
     * Set in attachBaseContext. The null checks in the callbacks cover the case where that method
     * stopped before this assignment.
     */
    private Application delegate;

    /**
     * ContextWrapper.attachBaseContext is protected, so it is looked up and invoked on the
     * delegate by reflection.
     */
    private static final String ATTACH_BASE_CONTEXT_METHOD = "attachBaseContext";

    private static final String TAG = "EngineApplication";

    /**
     * Only release builds switch the update SDK's market test mode off. Other build types are left
     * unchanged.
     */
    private void disableMarketTestModeInRelease() {
        if (EnvironmentUtil.isReleaseBuildType()) {
            UpdateCallAPI.setAppMarketTestMode(false);
        }
    }

    /**
     * Registers this Application, not the delegate, with the minors-mode manager singleton.
     */
    private void registerMinorsMode2() {
        MinorsModelManager.getInstance().registerMinorsMode(this);
    }

    /**
     * The instrumentation begin and end hooks bracket the whole method, so the end call must stay
     * last.
     */
    @Override
    public void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        // The base context is made locale-adjusted first. The process type is read only after
        // super has attached it, so that this can serve as the Context that ProcessUtils is given.
        super.attachBaseContext(LocaleUtil.updateBaseContextLocale(base));

        currentProcessType = ProcessUtils.getCurrentProcessType(this);
        Log.i(TAG, "currentProcessType: " + currentProcessType);
        switch (currentProcessType) {
            case ProcessUtils.TYPE_MAIN:
                delegate = new MainApplication(this);
                break;
            case ProcessUtils.TYPE_GAME:
                delegate = new GameApplication(this);
                break;
            // Any type other than main or game gets OthersApplication, so every process type
            // assigns a delegate.
            default:
                // 其他类型进程的处理逻辑
                delegate = new OthersApplication(this);
                break;
        }
        // 包装 context，使委托 Application 拿到的包名和 ApplicationContext 均指向本应用
        ContextWrapper notSDKWrapperContext = new ContextWrapper(this) {
            // This override ignores the requested packageName and always creates a context for
            // this application's own package.
            @Override
            public Context createPackageContext(String packageName, int flags)
                    throws PackageManager.NameNotFoundException {
                return super.createPackageContext(getPackageName(), flags);
            }

            @Override
            public Context getApplicationContext() {
                return EngineApplication.this;
            }

            @Override
            public String getPackageName() {
                return EngineApplication.this.getPackageName();
            }
        };
        // A reflection failure is logged and not rethrown, so startup goes on with a delegate
        // whose base context was not set.
        try {
            Method method = ContextWrapper.class.getDeclaredMethod(ATTACH_BASE_CONTEXT_METHOD, Context.class);
            method.setAccessible(true);
            method.invoke(delegate, notSDKWrapperContext);
        } catch (Exception e) {
            Log.e(TAG, "attachBaseContext error", e);
        }
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The locale-adjusted config, not newConfig, goes to both super and the delegate. The
        // toast helper's column setup is refreshed after both have seen it.
        Configuration config = LocaleUtil.updateConfig(newConfig);
        super.onConfigurationChanged(config);
        if (delegate != null) {
            delegate.onConfigurationChanged(config);
        }
        QuickGameToastUtils.updateUiColumnHelper();
    }

    @Override
    public void onCreate() {
        // The delegate's onCreate runs before minors mode, the market test setting and the
        // coverage task start, all inside the instrumentation brackets.
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        if (delegate != null) {
            delegate.onCreate();
        }
        registerMinorsMode2();
        disableMarketTestModeInRelease();
        UploadFileWorker.autoStartCoverageTask();
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    @Override
    public void onLowMemory() {
        // Memory callbacks go to super first and are then passed unchanged to the delegate.
        super.onLowMemory();
        if (delegate != null) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (delegate != null) {
            delegate.onTrimMemory(level);
        }
    }
}
