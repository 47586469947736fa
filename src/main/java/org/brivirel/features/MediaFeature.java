/*
 * Exposes image actions to the bridge: saving to the photo album, previewing, choosing from album
 * or camera, and saving raw image data either to a user path or to a temporary file. invokeInner
 * first caches the activity and app id from the request and lazily creates one MediaManager bound
 * to that activity, then dispatches by action name. The handle methods read positional keys from
 * the raw parameter bundle, validate them and hand the request on to MediaManager. Synchronous
 * actions return a Response directly; asynchronous ones return null from invokeInner and report
 * their outcome through the request callback.
 */
package org.brivirel.features;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.features.media.MediaManager;
import org.brivirel.features.media.MediaManagerConvert;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

@FeatureExtensionAnnotation(
        name = MediaFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(
                        name = MediaFeature.ACTION_SAVE_IMAGE_TO_PHOTOS_ALBUM,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(
                        name = MediaFeature.ACTION_PREVIEW_IMAGE,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(
                        name = MediaFeature.ACTION_CHOOSE_IMAGE,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(
                        name = MediaFeature.ACTION_SAVE_IMAGE_DATA,
                        mode = Extension.Mode.SYNC),
                @ActionAnnotation(
                        name = MediaFeature.ACTION_SAVE_IMAGE_TEMP,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(
                        name = MediaFeature.ACTION_SAVE_IMAGE_TEMP_SYNC,
                        mode = Extension.Mode.SYNC)})
public class MediaFeature extends FeatureExtension {
    public static final String FEATURE_NAME = "system.media";
    public static final String ACTION_SAVE_IMAGE_TO_PHOTOS_ALBUM = "saveImageToPhotosAlbum";
    public static final String ACTION_PREVIEW_IMAGE = "previewImage";
    public static final String ACTION_CHOOSE_IMAGE = "chooseImage";
    public static final String ACTION_SAVE_IMAGE_DATA = "saveImageData";
    public static final String ACTION_SAVE_IMAGE_TEMP = "saveImageTemp";
    public static final String ACTION_SAVE_IMAGE_TEMP_SYNC = "saveImageTempSync";

    private static final String TAG = "MediaFeature";

    private static final int REQUEST_CODE_MAX = 0xFFDF;
    // Request codes are offsets one to eight from the base supplied by FeatureExtension, giving
    // each activity result or permission request its own distinct code.
    public static final int REQUEST_CODE_BASE = FeatureExtension.getRequestBaseCode();
    public static final int REQUEST_TAKE_PHOTO = REQUEST_CODE_BASE + 1;
    public static final int REQUEST_TAKE_VIDEO = REQUEST_CODE_BASE + 2;
    public static final int REQUEST_PICK_IMAGE = REQUEST_CODE_BASE + 3;
    public static final int REQUEST_PICK_IMAGES = REQUEST_CODE_BASE + 4;
    public static final int REQUEST_CAMERA_PERMISSION = REQUEST_CODE_BASE + 5;
    public static final int REQUEST_WRITE_EXTERNAL_PERMISSION = REQUEST_CODE_BASE + 6;
    public static final int REQUEST_READ_EXTERNAL_PERMISSION = REQUEST_CODE_BASE + 7;
    public static final int REQUEST_PICK_FILES = REQUEST_CODE_BASE + 8;

    // Activity and app id are filled on the first invocation and kept thereafter; the MediaManager
    // is built once from that activity.
    private Activity mActivity;
    private String mAppId;

    private MediaManager mMediaManager;

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    private boolean isSupportedImagePath(String path) {
        if (!path.startsWith("rt-user://")) {
            return false;
        }

        String rule = "^.+\\.(jpeg|jpg|png|gif|webp)$";

        return path.matches(rule);
    }

    private void handleChooseImage(Request request) {
        Bundle rawParams = request.getRawParams();
        // Image source: [album/camera]
        String[] sourceType = rawParams.getStringArray("3");
        // Only the first entry of the source array decides; for example ["camera", "album"] takes
        // a photo. A missing, empty or unrecognized array is only logged and no callback is sent.
        if (sourceType != null && sourceType.length > 0) {
            if (TextUtils.equals(sourceType[0], "album")) {
                mMediaManager.pickImages(request);
            } else if (TextUtils.equals(sourceType[0], "camera")) {
                mMediaManager.takePhoto(request);
            } else {
                HLog.err(TAG, "sourceType is illegal");
            }
        } else {
            HLog.err(TAG, "sourceType is null");
        }
    }

    // Validates in a fixed order and returns Response(202, false) at the first failure. A missing
    // width or height key reads as 0 through the getLong default and is rejected like an explicit
    // 0.
    private Response handleSaveImageData(Request request) {
        Bundle rawParams = request.getRawParams();
        // Image data
        byte[] imageData = rawParams.getByteArray("1");
        // imageWidth
        long imageWidth = rawParams.getLong("2", 0);
        // imageHeight
        long imageHeight = rawParams.getLong("3", 0);
        // Preserved image path
        String filePath = rawParams.getString("4");

        if (imageData == null) {
            HLog.err(TAG, "imageData is null");
            return new Response(202, false);
        }

        if (imageWidth == 0) {
            HLog.err(TAG, "imageWidth is 0");
            return new Response(202, false);
        }

        if (imageHeight == 0) {
            HLog.err(TAG, "imageHeight is 0");
            return new Response(202, false);
        }

        if (TextUtils.isEmpty(filePath)) {
            HLog.err(TAG, "filePath is null");
            return new Response(202, false);
        }

        // Runs after the emptiness check, which keeps a null path away from isSupportedImagePath.
        if (!isSupportedImagePath(filePath)) {
            HLog.err(TAG, "filePath is illegal");
            return new Response(202, false);
        }

        // Width and height arrive as long and are narrowed to int for MediaManager, which produces
        // the final synchronous Response.
        return mMediaManager.saveImageData(request, imageData, (int) imageWidth,
                (int) imageHeight, filePath);
    }

    // Asynchronous twin of the sync temp save, reading the same keys, with key 5 as removeOnHide
    // defaulting to false. Each failed check sends one error callback carrying code 202 and a
    // message result, then returns so MediaManager is never reached.
    private void handleSaveImageTemp(Request request) {
        Bundle rawParams = request.getRawParams();
        // Image data
        byte[] imageData = rawParams.getByteArray("1");
        // imageWidth
        long imageWidth = rawParams.getLong("2", 0);
        // imageHeight
        long imageHeight = rawParams.getLong("3", 0);
        // fileType
        String fileType = rawParams.getString("4");
        // removeOnHide
        boolean removeOnHide = rawParams.getBoolean("5", false);

        if (imageData == null) {
            HLog.err(TAG, "imageData is null");
            Response response =
                    new Response(
                            202,
                            MediaManagerConvert.makeErrorResult("imageData is null"));
            // The callback response wraps MediaManagerConvert.makeErrorResult with the same text
            // that is logged.
            request.getCallback().callback(response);
            return;
        }

        if (imageWidth == 0) {
            HLog.err(TAG, "imageWidth is 0");
            Response response =
                    new Response(
                            202,
                            MediaManagerConvert.makeErrorResult("imageWidth is 0"));
            request.getCallback().callback(response);
            return;
        }

        if (imageHeight == 0) {
            HLog.err(TAG, "imageHeight is 0");
            Response response =
                    new Response(
                            202,
                            MediaManagerConvert.makeErrorResult("imageHeight is 0"));
            request.getCallback().callback(response);
            return;
        }

        if (TextUtils.isEmpty(fileType)) {
            HLog.err(TAG, "fileType is null");
            Response response =
                    new Response(
                            202,
                            MediaManagerConvert.makeErrorResult("fileType is null"));
            request.getCallback().callback(response);
            return;
        }

        // On success the callback is left to MediaManager.saveImageTempAsync.
        mMediaManager.saveImageTempAsync(request, imageData, (int) imageWidth, (int) imageHeight,
                fileType, removeOnHide);
    }

    // Same checks in the same order as handleSaveImageTemp, but failures are returned directly
    // through LogHelper.logErrorResponse with code 202 instead of going through the callback.
    private Response handleSaveImageTempSync(Request request) {
        Bundle rawParams = request.getRawParams();
        // imageData
        byte[] imageData = rawParams.getByteArray("1");
        // imageWidth
        long imageWidth = rawParams.getLong("2", 0);
        // imageHeight
        long imageHeight = rawParams.getLong("3", 0);
        // fileType
        String fileType = rawParams.getString("4");
        // removeOnHide
        boolean removeOnHide = rawParams.getBoolean("5", false);

        if (imageData == null) {
            return LogHelper.logErrorResponse("MediaFeature", "imageData is null", 202, "");
        }

        if (imageWidth == 0) {
            return LogHelper.logErrorResponse("MediaFeature", "imageWidth is 0", 202, "");
        }

        if (imageHeight == 0) {
            return LogHelper.logErrorResponse("MediaFeature", "imageHeight is 0", 202, "");
        }

        if (TextUtils.isEmpty(fileType)) {
            return LogHelper.logErrorResponse("MediaFeature", "fileType is null", 202, "");
        }

        return mMediaManager.saveImageTempSync(request, imageData, (int) imageWidth, (int) imageHeight,
                fileType, removeOnHide);
    }

    // Fields are only set while null, so the values from the first request stay even if later
    // requests carry a different manager.
    private void initActivityAndAppId(Request request) {
        if (mActivity == null) {
            mActivity = request.getHybridManager().getActivity();
        }
        if (mAppId == null) {
            mAppId = request.getHybridManager().getAppID();
        }
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        LogHelper.logWithString("action: ", action, TAG);

        // Must run before MediaManager is created, because it receives mActivity.
        initActivityAndAppId(request);

        if (mMediaManager == null) {
            mMediaManager = new MediaManager(mActivity);
        }

        // Actions are compared with TextUtils.equals, so a null action falls through to the
        // unknown branch.
        if (TextUtils.equals(action, ACTION_SAVE_IMAGE_TO_PHOTOS_ALBUM)) {
            // saveImageToPhotosAlbum
            mMediaManager.saveToPhotoAlbum(request);
        } else if (TextUtils.equals(action, ACTION_PREVIEW_IMAGE)) {
            // previewImage
            mMediaManager.previewImage(request);
        } else if (TextUtils.equals(action, ACTION_CHOOSE_IMAGE)) {
            // chooseImage
            handleChooseImage(request);
        } else if (TextUtils.equals(action, ACTION_SAVE_IMAGE_DATA)) {
            // saveImageData
            return handleSaveImageData(request);
        } else if (TextUtils.equals(action, ACTION_SAVE_IMAGE_TEMP)) {
            // saveImageTemp
            handleSaveImageTemp(request);
        } else if (TextUtils.equals(action, ACTION_SAVE_IMAGE_TEMP_SYNC)) {
            // saveImageTempSync
            return handleSaveImageTempSync(request);
        } else {
            HLog.err(TAG, "Unknown action");
        }

        // The async actions and unknown actions all end here with null; their result, if any,
        // arrives through the callback.
        return null;
    }
}
