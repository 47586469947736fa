/*
 * Loading stage that makes the Cocos game runtime and its core available before later stages run.
 * If GameRuntime holds no runtime yet, execute() creates one. Otherwise it ensures a cache
 * subdirectory named after the package exists. In both cases it then calls loadCore. Both steps
 * finish through listeners: success stores the core handle on GameRuntime and calls onLoadFinish
 * so the manager moves on, and any failure becomes an error code and message for onLoadFailed.
 */
package org.brivirel.game.loading;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cocos.game.CocosGameCoreHandle;
import com.cocos.game.CocosGameRuntimeV2;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.FileUtils;
import com.hihonor.quickgame.R;

import java.io.File;

import org.brivirel.bridge.ApplicationContext;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

public class GameLoadingStageDownloadCore implements IGameLoadingStage {
    private static final String LOG_TAG = "StageDownloadCore";
    private static final String NO_PERMISSION_MESSAGE = "no permission to create file";

    private Context context;
    private final StageCallback callback;

    public GameLoadingStageDownloadCore(Context context,
                                        StageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private void initCocosRuntime(Bundle optionBundle) {
        HLog.debug(LOG_TAG, "initCocosRuntime start");
        // Reported before the runtime check, so the UI shows the install step in both branches.
        callback.onStartNewStage(GameLoadingManager.LoadingCallback.STAGE_INSTALL_CORE);

        if (GameRuntime.getInstance().getCocosGameRuntime() == null) {
            GameRuntime.getInstance().createCocosGameRuntime(context.getApplicationContext(), GameRuntime.getInstance().getPackageName(),
                    new CocosGameRuntimeV2.RuntimeCreateListener() {

                        @Override
                        public void onSuccess(CocosGameRuntimeV2 cocosGameRuntime) {
                            startLoadCore(optionBundle);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // The no-space error is used only when every condition holds: the
                            // cache directory's canonical path is null, the error is an
                            // IllegalAccessException, and its non-null message contains
                            // NO_PERMISSION_MESSAGE. Any other creation failure reports
                            // ERROR_LOAD_COCOS_CORE_FAILED with error.toString().
                            if (FileUtils.getCanonicalPath(new ApplicationContext(context.getApplicationContext(), GameRuntime.getInstance().getPackageName()).getCacheDir()) == null
                                    && error instanceof IllegalAccessException
                                    && error.getMessage() != null
                                    && error.getMessage().contains(NO_PERMISSION_MESSAGE)) {
                                callback.onLoadFailed(GameLoadingManager.ERROR_DOWNLOAD_NO_SPACE_LEFT, context.getString(R.string.no_space_left_on_device_click_clean_up), null);
                            } else {
                                callback.onLoadFailed(GameLoadingManager.ERROR_LOAD_COCOS_CORE_FAILED, error.toString(), null);
                            }

                        }
                    });
        } else {
            // A runtime already exists, so only the per-package cache subdirectory is ensured
            // before loading the core.
            FileUtils.mkdirs(new File(context.getApplicationContext().getCacheDir(), GameRuntime.getInstance().getPackageName()));
            startLoadCore(optionBundle);
        }
        HLog.debug(LOG_TAG, "initCocosRuntime end");
    }

    private void startLoadCore(Bundle optionBundle) {
        // Uses the runtime held by GameRuntime, not the one passed to the creation listener.
        GameRuntime.getInstance().getCocosGameRuntime().loadCore(optionBundle, new CocosGameRuntimeV2.CoreLoadListener() {

            @Override
            public void onFailure(Throwable error) {
                HLog.err(LOG_TAG, "loadCore failure: ", error);
                String msg;
                GameRuntime runtime = GameRuntime.getInstance();
                AppItem appItem = runtime != null ? runtime.getAppItem() : null;
                // Prefers a localized message naming the game. Without an app item or name, it
                // falls back to the error text, or to an empty string when error is null.
                if (appItem != null && !TextUtils.isEmpty(appItem.getAppName())) {
                    msg = context.getString(R.string.failed_get_data_try_again, appItem.getAppName());

                } else {
                    String errorMsg = error != null ? error.toString() : "";
                    msg = errorMsg;
                }
                callback.onLoadFailed(GameLoadingManager.ERROR_LOAD_COCOS_CORE_FAILED, msg, null);
            }

            @Override
            public void onSuccess(CocosGameCoreHandle coreHandle) {
                HLog.debug(LOG_TAG, "loadCore success version: " + coreHandle.getCoreVersion());
                // Stored before onLoadFinish, which synchronously executes the next stage in the
                // manager.
                GameRuntime.getInstance().setCoreHandle(coreHandle);
                callback.onLoadFinish();
            }
        });
    }

    @Override
    public void execute(Bundle optionBundle) {
        // Despite the log text, no core version is read; every run goes through initCocosRuntime.
        HLog.info(LOG_TAG, "null mCoreVersion, use default core");
        initCocosRuntime(optionBundle);
    }

    /**
     * Only logs. Listeners already registered are not detached, so their results still reach the
     * callback.
     */
    @Override
    public void cancel() {
        HLog.err(LOG_TAG, "cancel");
    }

}
