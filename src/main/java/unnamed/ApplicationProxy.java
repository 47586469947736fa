package unnamed;

import android.app.Application;
import android.content.Context;

import com.hihonor.gameengine.BuildConfig;
import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.blockcanary.BlockCanary;
import com.hihonor.gameengine.common.environment.EncryptedKeyProvider;
import com.hihonor.gameengine.common.provider.GlobalContext;
import com.hihonor.gameengine.common.provider.ProviderManager;
import com.hihonor.gameengine.common.utils.HonorOAIDUtils;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.hastatistics.HAStatisticsHelper;
import com.hihonor.gameengine.hastatistics.HnAttributionHelper;
import com.hihonor.gameengine.impl.StatisticsProviderImpl;
import com.hihonor.gameengine.impl.PlatformSysOpProviderImpl;
import com.hihonor.gameengine.providers.AccountProviderImpl;
import com.hihonor.gameengine.providers.HonorEngineProvider;
import com.hihonor.gameengine.providers.RpkProviderImpl;
import com.hihonor.gameengine.stopserve.ActivityCollector;
import com.tencent.mmkv.MMKV;

import org.brivirel.bridge.ApplicationContext;
import org.brivirel.bridge.ApplicationProvider;
import org.brivirel.common.supportSDK.SupportSdkUtils;
import org.brivirel.common.utils.InitUtil;
import org.brivirel.log.HLog;
import org.brivirel.runtime.Runtime;

/**
 * Base of the per-process Application delegates that EngineApplication creates. It does the
 * start-up work every process needs: the global and runtime contexts, the key-value store, logging,
 * network and locale helpers, the crash reporter and the providers. The SDKs that collect data
 * (analytics, attribution, OAID, the support SDK) start in initOthersSdk, once the user has signed
 * the privacy agreement.
 */
public class ApplicationProxy extends Application {
    private static final String TAG = "ApplicationProxy";

    protected final Application mRealApplication;

    public ApplicationProxy(Application realApplication) {
        mRealApplication = realApplication;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setGlobalContext();
        Runtime.getInstance().setContext(mRealApplication);
        MMKV.initialize(mRealApplication);
        HLog.init(BuildConfig.VERSION_CODE);
        NetworkUtils.init(mRealApplication);
        ImageUtil.setAppContext(mRealApplication);
        LocaleUtil.init(mRealApplication);
        registerProviders();
        PlatformStatisticsManager.setThreadCrashReporter();
        EncryptedKeyProvider.INSTANCE.initData();
        BlockCanary.init(mRealApplication);
        ActivityCollector.getInstance().watchActivity(mRealApplication);
        InitUtil.runOnUserPrivacySigned(this::initOthersSdk);
    }

    /**
     * Starts the SDKs that may only run after the privacy agreement is signed; runs on the io
     * executor.
     */
    public void initOthersSdk() {
        HLog.info(TAG, "initOthersSdk: start");
        HonorOAIDUtils.INSTANCE.init(mRealApplication);
        HAStatisticsHelper.getInstance().init(mRealApplication);
        HnAttributionHelper.getInstance().init(mRealApplication);
        SupportSdkUtils.getInstance().initSupportSdk(mRealApplication);
    }

    private void setGlobalContext() {
        try {
            GlobalContext.INSTANCE.setContext(mRealApplication);
        } catch (IllegalStateException e) {
            // the context is set once per process; a second Application in the same process keeps it
            HLog.warn(TAG, "global context already set");
        }
    }

    private static void registerProviders() {
        ProviderManager manager = ProviderManager.getDefault();
        manager.addProvider("statistics", new StatisticsProviderImpl());
        manager.addProvider("EngineProvider", new HonorEngineProvider());
        manager.addProvider("AccountProvider", new AccountProviderImpl());
        manager.addProvider("RpkProvider", new RpkProviderImpl());
        manager.addProvider("sysop", new PlatformSysOpProviderImpl());
        manager.addProvider(ApplicationProvider.NAME, ApplicationContext.getApplicationProvider());
    }
}
