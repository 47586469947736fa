/*
 * Handles the service.fileSystemManager actions by dispatching each to a static
 * FileSystemManagerUtil helper. On every request it reloads the current user's game data and temp
 * paths from the runtime's user manager. If the data path is missing or empty it refuses the
 * request; otherwise it switches on the action string. Async actions return SUCCESS once the
 * helper returns, while sync actions return the helper's own Response.
 */
package org.brivirel.features.filesystem;

import android.os.Bundle;
import android.text.TextUtils;

import com.cocos.game.CocosGameUserManager;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * Pairs each action name with its mode; the five ASYNC actions are exactly those whose case in
 * invokeInner returns Response.SUCCESS after calling the helper, and the five SYNC actions return
 * the helper's Response.
 */
@FeatureExtensionAnnotation(
        name = FileSystemManagerFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(
                        name = FileSystemManagerFeature.ACTION_GET_SAVED_FILE_LIST,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(
                        name = FileSystemManagerFeature.ACTION_REMOVE_SAVED_FILE,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(
                        name = FileSystemManagerFeature.ACTION_READ_COMPRESSED_FILE,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(
                        name = FileSystemManagerFeature.ACTION_READ_COMPRESSED_FILE_SYNC,
                        mode = Extension.Mode.SYNC),
                @ActionAnnotation(
                        name = FileSystemManagerFeature.ACTION_READ_ZIP_ENTRY,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(
                        name = FileSystemManagerFeature.ACTION_ACCESS_FILE,
                        mode = Extension.Mode.SYNC),
                @ActionAnnotation(
                        name = FileSystemManagerFeature.ACTION_ACCESS_SYNC,
                        mode = Extension.Mode.SYNC),
                @ActionAnnotation(
                        name = FileSystemManagerFeature.ACTION_READ_FILE_SYNC,
                        mode = Extension.Mode.SYNC),
                @ActionAnnotation(
                        name = FileSystemManagerFeature.ACTION_WRITE_FILE,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(
                        name = FileSystemManagerFeature.ACTION_WRITE_FILE_SYNC,
                        mode = Extension.Mode.SYNC)

        })
public class FileSystemManagerFeature extends FeatureExtension {

    public static final String TAG = "FileSystemManagerFeature";
    // Action names are this prefix plus a dot and a verb, e.g.
    // "service.fileSystemManager.writeFile"; getName returns the same prefix.
    public static final String FEATURE_NAME = "service.fileSystemManager";
    public static final String ACTION_GET_SAVED_FILE_LIST = FEATURE_NAME + ".getSavedFileList";
    public static final String ACTION_REMOVE_SAVED_FILE = FEATURE_NAME + ".removeSavedFile";
    public static final String ACTION_READ_COMPRESSED_FILE = FEATURE_NAME + ".readCompressedFile";
    public static final String ACTION_READ_COMPRESSED_FILE_SYNC = FEATURE_NAME + ".readCompressedFileSync";
    public static final String ACTION_READ_ZIP_ENTRY = FEATURE_NAME + ".readZipEntry";
    public static final String ACTION_ACCESS_FILE = FEATURE_NAME + ".accessFile";
    public static final String ACTION_ACCESS_SYNC = FEATURE_NAME + ".accessSync";
    public static final String ACTION_READ_FILE_SYNC = FEATURE_NAME + ".readFileSync";
    public static final String ACTION_WRITE_FILE = FEATURE_NAME + ".writeFile";
    public static final String ACTION_WRITE_FILE_SYNC = FEATURE_NAME + ".writeFileSync";
    // Filled by loadGameDataPaths; it stays null until a CocosGameUserManager is found, and it
    // keeps the previously loaded Bundle if a later lookup does not return that type.
    private Bundle gameDataPaths;

    // Looks up the "rt_manager_user" manager and asks it for paths keyed by the current user ID
    // and package name; a null or differently typed manager fails the instanceof test and leaves
    // the field untouched.
    private void loadGameDataPaths() {
        final String packageName = GameRuntime.getInstance().getPackageName();
        final Object userManager = GameRuntime.getInstance().getCocosGameRuntime().getManager(
                "rt_manager_user", null
        );
        if (userManager instanceof CocosGameUserManager) {
            gameDataPaths = ((CocosGameUserManager) userManager).getGameDataPaths(
                    GameRuntime.getInstance().getUserID(), packageName
            );
        }
    }

    // Only adds a debug log to the base disposal; gameDataPaths is not cleared here.
    @Override
    public void dispose(boolean exit) {
        super.dispose(exit);
        HLog.debug(TAG, "dispose force:" + exit);

    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        // Reloaded on every call so the paths follow the current user and package, not those seen
        // by an earlier request.
        loadGameDataPaths();
        LogHelper.logDebug("invokeInner: action=", action, TAG);

        String userGameDataPath = null;
        String userGameTempPath = null;
        if (gameDataPaths != null) {
            // Missing keys yield "" rather than null; if the Bundle is absent, both paths stay
            // null.
            userGameDataPath = gameDataPaths.getString("rt_user_game_data_path", "");
            userGameTempPath = gameDataPaths.getString("rt_user_game_temp_path", "");
        }
        // TextUtils.isEmpty covers both the null case (no Bundle) and "" (no key), so every action
        // requires a data path; the temp path is not checked and may reach the helpers empty or
        // null.
        if (TextUtils.isEmpty(userGameDataPath)) {
            HLog.debug(TAG, "userGameDataPath is null ");
            return Response.ERROR;
        }

        // A null action would throw NullPointerException from this string switch, and only after
        // the path check has passed.
        switch (action) {

            // SUCCESS here only means the helper returned without throwing; helper exceptions
            // propagate out of invokeInner, which declares throws Exception.
            case ACTION_GET_SAVED_FILE_LIST:
                FileSystemManagerUtil.getSavedFileList(request, userGameDataPath);
                return Response.SUCCESS;

            case ACTION_REMOVE_SAVED_FILE:
                FileSystemManagerUtil.removeSavedFile(request, userGameDataPath);
                return Response.SUCCESS;

            // The compressed-file reads, access checks and readFileSync also receive the temp
            // path; the other actions get only the data path.
            case ACTION_READ_COMPRESSED_FILE:
                FileSystemManagerUtil.readCompressedFile(request, userGameDataPath, userGameTempPath);
                return Response.SUCCESS;

            case ACTION_READ_COMPRESSED_FILE_SYNC:
                return FileSystemManagerUtil.readCompressedFileSync(request, userGameDataPath, userGameTempPath);

            case ACTION_READ_ZIP_ENTRY:
                FileSystemManagerUtil.readZipEntry(request, userGameDataPath);
                return Response.SUCCESS;

            case ACTION_ACCESS_FILE:
                return FileSystemManagerUtil.accessFile(request, userGameDataPath, userGameTempPath);

            case ACTION_ACCESS_SYNC:
                return FileSystemManagerUtil.accessSync(request, userGameDataPath, userGameTempPath);

            case ACTION_READ_FILE_SYNC:
                return FileSystemManagerUtil.readFileSync(request, userGameDataPath, userGameTempPath);

            case ACTION_WRITE_FILE:
                FileSystemManagerUtil.writeFile(request, userGameDataPath);
                return Response.SUCCESS;

            case ACTION_WRITE_FILE_SYNC:
                return FileSystemManagerUtil.writeFileSync(request, userGameDataPath);

            // An unknown action gets NO_ACTION only when a data path exists; with no path, the
            // same request gets ERROR from the earlier check.
            default:
                return Response.NO_ACTION;
        }
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public boolean isBuiltInExtension() {
        return true;
    }
}
