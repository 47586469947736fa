/*
 * Mirrors the system's minors-mode settings from Settings.Secure into the MMKV cache in
 * MinorsModelStorage and announces changes over EventBus. registerMinorsMode runs only where the
 * device reports support. It takes a snapshot and watches two settings, the enabled flag and the
 * age range. A change to either one saves both values again and posts a MinorsModelMessage naming
 * which setting changed. The getMMkv getters read the cache; the other getters read
 * Settings.Secure live.
 */
package org.brivirel.account.minors;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.hihonor.gameengine.common.enums.MinorsModelStateType;

import org.greenrobot.eventbus.EventBus;
import org.brivirel.account.minors.event.MinorsModelMessage;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class MinorsModelManager {
    private static final String AGE_RANGE_KEY = "minors_mode_age_range";
    private static final String MINORS_MODE_KEY = "minors_mode";
    /**
     * VALUE_OFF is the default for absent settings, so a missing key reads as unsupported,
     * disabled or age 0.
     */
    private static final int VALUE_OFF = 0;
    private static final int VALUE_ON = 1;
    private static final int VALUE_UNSET = -1;
    private static final String TAG = "MinorsModelManager";
    private static final String MINORS_MODE_ENABLED_KEY = "minors_mode_enabled";

    /**
     * Called by the observer created in startWatchingMinorsModeState.
     */
    public static void notifyMinorsChange(MinorsModelManager minorsModelManager, Context context, Message message) {
        minorsModelManager.postMinorsChangeState(context, message);
    }

    /**
     * Saves both values before posting, so subscribers that read the cache see the new state.
     * msg.obj is the MinorsModelStateType of the setting that changed.
     */
    private void postMinorsChangeState(Context context, Message msg) {
        HLog.info(TAG, "postMinorsChangeState enter");
        saveMinorsModeAndAgeRange(context);
        MinorsModelMessage event = new MinorsModelMessage();
        event.result = msg.obj;
        EventBus.getDefault().post(event);
    }

    private MinorsModelManager() {
    }

    public static MinorsModelManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * INSTANCE is built when the holder class is first initialized, which happens on the first
     * getInstance call, giving a lazily created single instance.
     */
    public static class InstanceHolder {
        private static final MinorsModelManager INSTANCE = new MinorsModelManager();

        public static MinorsModelManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns -1 whenever the cached flag is false, whatever age is stored. Otherwise it returns
     * the cached age, which is -1 if it was never written.
     */
    public int getMMkvMinorsModeAgeRange() {
        int age = -1;
        if (getMMkvMinorsModeEnabled()) {
            age = MinorsModelStorage.getInstance().getMMkvMinorsModeAgeRange();
            LogHelper.logInt("getMMkvMinorsModeAgeRange age: ", age, TAG);
        }
        return age;
    }

    public boolean getMMkvMinorsModeEnabled() {
        boolean modeEnabled = MinorsModelStorage.getInstance().getMMkvMinorsModeEnabled();
        LogHelper.logBoolean("getMMkvMinorsModeEnabled: ", modeEnabled, TAG);
        return modeEnabled;
    }

    public int getMinorsModeAgeRange(Context context) {
        // A live read; an absent key gives 0 here, unlike the cache's -1 default.
        int age = Settings.Secure.getInt(context.getContentResolver(), AGE_RANGE_KEY, VALUE_OFF);
        LogHelper.logInt("getMinorsModeAgeRange: ", age, TAG);
        return age;
    }

    public boolean getMinorsModeState(Context context) {
        int modeEnabled = Settings.Secure.getInt(context.getContentResolver(), MINORS_MODE_ENABLED_KEY, VALUE_OFF);
        boolean isEnabled = false;
        // Only the exact value 1 counts as enabled; 0, 2 or -1 all give false.
        if (modeEnabled == VALUE_ON) {
            isEnabled = true;
        }
        HLog.info(TAG, "getMinorsModeState isEnabled: " + isEnabled + " ,modeEnabled: " + modeEnabled);
        return isEnabled;
    }

    /**
     * True only when both minors_mode and minors_mode_enabled are exactly 1.
     */
    public boolean isSupportAndOpenMinorsMode(Context context) {
        if (isSupportMinorsMode(context)) {
            return getMinorsModeState(context);
        }
        return false;
    }

    public boolean isSupportMinorsMode(Context context) {
        int minorsMode = Settings.Secure.getInt(context.getContentResolver(), MINORS_MODE_KEY, VALUE_OFF);
        boolean isSupport = false;
        if (minorsMode == VALUE_ON) {
            isSupport = true;
        }
        HLog.info(TAG, "isSupportMinorsMode: " + isSupport + " ,minorsMode: " + minorsMode);
        return isSupport;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one; observer callbacks are delivered there. On unsupported devices nothing is saved or
     * registered.
     */
    public void registerMinorsMode(Context context) {
        HLog.info(TAG, "registerMinorsMode");
        if (isSupportMinorsMode(context)) {
            HLog.info(TAG, "registerMinorsMode: isSupport enter");
            saveMinorsModeAndAgeRange(context);
            Handler handler = new Handler();
            startWatchingMinorsModeState(context, handler, Settings.Secure.getUriFor(MINORS_MODE_ENABLED_KEY), MinorsModelStateType.MODEL_STATE_MINORS);
            startWatchingMinorsModeState(context, handler, Settings.Secure.getUriFor(AGE_RANGE_KEY), MinorsModelStateType.AGE_RANGE_MINORS);
        }
    }

    /**
     * The age is stored even when the mode is off; getMMkvMinorsModeAgeRange hides it behind the
     * enabled flag.
     */
    public void saveMinorsModeAndAgeRange(Context context) {
        int age = getMinorsModeAgeRange(context);
        MinorsModelStorage.getInstance().setMMkvMinorsModeAgeRange(age);
        boolean isEnabled = isSupportAndOpenMinorsMode(context);
        MinorsModelStorage.getInstance().setMMkvMinorsModeEnabled(isEnabled);
        HLog.info(TAG, "saveMinorsModeAndAgeRange: isEnabled: " + isEnabled + " ,age: " + age);
    }

    public void startWatchingMinorsModeState(Context  context, Handler handler, final Uri watchedUri, final MinorsModelStateType stateType) {
        // notifyForDescendants is false, so only changes to the exact URI are delivered.
        context.getContentResolver().registerContentObserver(watchedUri, false, new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, @Nullable Uri uri) {
                // A callback with a null uri fails this check and is ignored.
                boolean isEqual = watchedUri.equals(uri);
                LogHelper.logBoolean("onChange: isEqual: ", isEqual, TAG);
                if (isEqual) {
                    Message message = new Message();
                    message.obj = stateType;
                    MinorsModelManager.notifyMinorsChange(MinorsModelManager.this, context, message);
                }
            }
        });
    }
}
