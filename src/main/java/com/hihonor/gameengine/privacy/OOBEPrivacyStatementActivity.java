/*
 * A pass-through activity that opens the privacy statement in BaseWebViewActivity and calls finish
 * within the same onCreate. With a network connection it loads the online agreement URL that
 * EnvironmentUtil builds for the current country. Offline it loads a bundled asset page whose
 * language folder comes from OOBELangCodeUtil. attachBaseContext and onConfigurationChanged pass
 * the context and configuration through LocaleUtil before handing them to the framework. The other
 * overrides only surround the framework callbacks with instrumentation hooks.
 */
package com.hihonor.gameengine.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.ui.activity.BaseWebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Locale;

import org.brivirel.log.HLog;

/**
 * OOBE 隐私政策 H5 协议页面
 */
@NBSInstrumented
public class OOBEPrivacyStatementActivity extends Activity {
    private static final String TAG = "OOBEPrivacyStatementActivity";

    /**
     * %1$s receives the language code from OOBELangCodeUtil, for example zh-cn, or common when no
     * bundled language matches.
     */
    private static final String PRIVACY_STATEMENT_URL_FORMAT =
            "file:///android_asset/oobe/1582/cn/b0/20251218/%1$s/agrFile.html";

    private void openPrivacyStatement() {
        // 如果联网优先使用AMS协议，否则使用OOBE预制协议
        String privacyStatementUrl = NetworkUtils.isNetworkAvailable() ?
                EnvironmentUtil.getAmsUrl(AgreementType.PRIVACY_STATEMENT, this, LocaleUtil.getCountry())
                : String.format(Locale.ROOT, PRIVACY_STATEMENT_URL_FORMAT, OOBELangCodeUtil.getLangCode());
        // The choice between online and offline is made once, at open time. If the network drops
        // after this point, nothing switches to the bundled page.
        BaseWebViewActivity.startActivity(this, privacyStatementUrl);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context makes the resources of this activity resolve with the locale
        // that LocaleUtil supplies.
        super.attachBaseContext(LocaleUtil.updateBaseContextLocale(newBase));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(LocaleUtil.updateConfig(newConfig));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        HLog.info(TAG, "onCreate: hashCode=" + hashCode());
        super.onCreate(savedInstanceState);
        // The web page is started before finish, so the user lands on it and this activity leaves
        // no screen of its own behind.
        openPrivacyStatement();
        // Calling finish inside onCreate means the remaining lifecycle callbacks seldom matter for
        // this activity.
        finish();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
