/*
 * Serves the bridge's media requests: taking a photo, picking images, previewing images in a
 * dialog, writing image bytes to files, and copying an app file into the shared photo album. The
 * three permission methods check MediaPermission first and either act at once or run the same
 * action from the grant callback. Photo capture and image picking both end in takeMedia, which
 * registers a lifecycle listener on the request's hybrid manager and then starts an activity for
 * result. The listener turns the result into internal files through the shared MediaManagerConvert
 * and reports to the request callback. Temporary image saves run either on the caller's thread and
 * return a Response, or on the io executor with the callback posted to the ui executor.
 */
package org.brivirel.features.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.FileUtils;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.quickgame.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.brivirel.bridge.ApplicationContext;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.features.MediaFeature;
import org.brivirel.features.media.preview.PreviewImageDialog;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * Keeps one activity plus a permission helper and a converter built from it; results reach
 * request.getCallback(), except saveImageData and saveImageTempSync, which hand back a returned
 * Response instead.
 */
@SuppressWarnings("ConstantConditions")
public class MediaManager {

    /**
     * Matched with startsWith against the MIME type guessed in saveToPhotoAlbum, so "image/png" or
     * "image/jpeg" pass and anything else is refused.
     */
    public static final String MIME_PREFFIX_IMAGE = "image";
    public static final String MIME_PREFFIX_VIDEO = "video";
    public static final String PARAMS_URI = "uri";
    public static final String PARAMS_FOLDER_NAME = "folderName";

    private static final String TAG = "MediaManager";

    /**
     * Inclusive bounds on how many images one pick may return; the clamped count also caps the
     * ClipData items accepted in takeMedia.
     */
    private static final long MIN_PICK_COUNT = 1;
    private static final long MAX_PICK_COUNT = 9;

    private MediaPermission permission;
    private MediaManagerConvert convert;
    private Activity activity;

    public MediaManager(Activity activity) {
        this.activity = activity;
        permission = new MediaPermission(activity);
        convert = new MediaManagerConvert(activity);
    }

    /**
     * Reads the requested count as a long under key "1", defaulting to 1 when absent, and clamps
     * it: 12 gives 9, 4 stays 4, 0 or -3 give 1 with an error log, and null params give 1.
     */
    private long checkImageCount(Request request) {
        Bundle rawParams = request.getRawParams();

        if (rawParams != null) {
            long count = rawParams.getLong("1", MIN_PICK_COUNT);
            if (count > MAX_PICK_COUNT) {
                return MAX_PICK_COUNT;
            }
            if (count < MIN_PICK_COUNT) {
                HLog.err(TAG, "checkImageCount: count isn't in range ");
                return MIN_PICK_COUNT;
            }
            return count;
        } else {
            HLog.err(TAG, "rawParams is null");
            return MIN_PICK_COUNT;
        }
    }

    /**
     * Takes the photo at once when camera permission is held; otherwise the same request is
     * retried from the grant callback, and nothing here handles a refusal.
     */
    public void permissionCamera(final Request request) throws IOException {
        if (permission.isCameraGranted()) {
            takePhoto(request);
        } else {
            permission.requestCameraPermissions(
                    request,
                    new MediaPermission.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            takePhoto(request);
                        }
                    });
        }
    }

    /**
     * Same pattern as permissionCamera, gated on read access before pickImages.
     */
    public void permissionPickImages(final Request request) {
        if (permission.isReadExternalGranted()) {
            pickImages(request);
        } else {
            permission.requestReadExternalPermissions(
                    request,
                    new MediaPermission.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            pickImages(request);
                        }
                    });
        }
    }

    /**
     * Same pattern, gated on write access before saveToPhotoAlbum.
     */
    public void permissionSaveToPhotoAlbum(final Request request) {
        if (permission.isWriteExternalGranted()) {
            saveToPhotoAlbum(request);
        } else {
            permission.requestWriteExternalPermissions(
                    request,
                    new MediaPermission.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            saveToPhotoAlbum(request);
                        }
                    });
        }
    }

    // Request need read external storage permission
    public void pickImages(Request request) {
        // The clamped count drives both the multi-select extra and, through takeMedia, the item
        // cap and the choice between the single and multiple result paths.
        long count = checkImageCount(request);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.setType("image/*");
        // Multi-select is only asked for when more than one image is allowed, so a count of 1
        // yields a single data URI.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        takeMedia(request, intent, null, MediaFeature.REQUEST_PICK_IMAGES, (int) count);
    }

    /**
     * Runs on the UI thread because it builds and shows a dialog. Key "1" names the current image
     * either as an index or as one of the uris, and key "2" holds the uri array.
     */
    public void previewImage(Request request) {
        request.getHybridManager().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle rawParams = request.getRawParams();

                PreviewImageDialog dialog = new PreviewImageDialog(request.getHybridManager().getActivity());

                String current = rawParams.getString("1", "");
                String[] uris = rawParams.getStringArray("2");
                if (null != uris && 0 < uris.length) {
                    int currentNo = 0;
                    // Examples with uris [a.png, b.png, c.png]: current "1" gives 1, current
                    // "b.png" gives 1 through the lookup, an empty current keeps 0.
                    if (!TextUtils.isEmpty(current)) {
                        try {
                            currentNo = Integer.parseInt(current);
                        } catch (NumberFormatException e) {
                            // not an index, look the value up among the uris
                            currentNo = -1;
                            for (int i = 0; i < uris.length; i++) {
                                if (current.equals(uris[i])) {
                                    currentNo = i;
                                    break;
                                }
                            }
                        }
                    }

                    // Catches a parsed index that is negative or too large, such as "5" with three
                    // uris, and a name not found in the array, which left -1.
                    if (currentNo < 0 || currentNo >= uris.length) {
                        LogHelper.callbackError(202, "Parameter of 'current' error.",
                                request.getCallback());
                        return;
                    }

                    // The dialog's setParams takes a list, so the array is copied element by
                    // element in order.
                    ArrayList<String> uriList = new ArrayList<>();
                    for (String item : uris) {
                        uriList.add(item);
                    }

                    dialog.setParams(request.getApplicationContext(), currentNo, uriList);
                    dialog.setRequest(request);
                    dialog.setMediaManagerHelp(convert);
                    dialog.show();
                    // Success is reported as soon as the dialog is shown, not when it closes.
                    request.getCallback().callback(Response.SUCCESS);
                } else {
                    // A missing or empty uri array fails with 202 and no dialog is shown.
                    request.getCallback().callback(
                            new Response(202, "Parameter of 'uris' error."));
                }
            }
        });
    }

    /**
     * Decodes the bytes, scales them to width x height without filtering, and writes a PNG to the
     * file behind internalUri. Missing parent folders are created first. Returns 0 on success, 300
     * on IOException or undecodable data or size, and 400 on OutOfMemoryError.
     */
    public Response saveImageData(Request request, byte[] uint8Array, int width, int height,
                                  String internalUri) {
        Response response = new Response(Response.CODE_GENERIC_ERROR, Boolean.TRUE);
        FileOutputStream fos = null;
        try {
            File file = convert.getUnderlyingFile(internalUri);
            if (!file.getParentFile().exists()) {
                FileUtils.mkdirs(file.getParentFile());
            }

            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(uint8Array, 0, uint8Array.length);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

            fos = new FileOutputStream(file.getCanonicalPath());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            response = new Response(Response.CODE_SUCCESS, Boolean.TRUE);
        } catch (IOException | RuntimeException e) {
            HLog.err(TAG, "saveImageData exception!", e);
            response = new Response(300, Boolean.FALSE);
        } catch (OutOfMemoryError e) {
            HLog.err(TAG, "saveImageData exception!", e);
            response = new Response(400, Boolean.FALSE);
        } finally {
            // Closing in finally releases the stream on the failure paths as well as on success.
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    HLog.err(TAG, "FileOutputStream close exception!", e);
                }
            }
        }
        return response;
    }

    /**
     * Decodes the bytes, optionally flips them, scales them, and writes them to a new scrap file
     * whose name starts with temp_sensitive_. The synchronous mode returns the internal path as
     * the Response; the async mode wraps it in a result object and also delivers the Response
     * through the callback.
     */
    public Response saveImageTemp(
            Request request,
            byte[] uint8Array,
            int width,
            int height,
            String fileType,
            boolean flip,
            boolean async) {
        Response response = Response.ERROR;
        FileOutputStream fos = null;
        try {
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(uint8Array, 0, uint8Array.length);
            // The flip is applied to the decoded image before scaling; the matrix only mirrors, so
            // size is unchanged.
            if (flip) {
                Matrix matrix = new Matrix();
                matrix.setScale(1f, -1f); // flip vertically
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // Each side is capped at 4096 on its own, so 5000 x 3000 becomes 4096 x 3000 and the
            // aspect ratio is not kept.
            int limitedWidth = Math.min(width, 4096);
            int limitedHeight = Math.min(height, 4096);
            bitmap = Bitmap.createScaledBitmap(bitmap, limitedWidth, limitedHeight, false);

            // Only the exact string "jpg" selects JPEG; "jpeg", "png", null or anything else
            // writes PNG with a .png suffix.
            boolean isJPG = TextUtils.equals(fileType, "jpg");
            String fileNameSuffix = isJPG ? ".jpg" : ".png";
            File file = convert.getScrapFile("temp_sensitive_", fileNameSuffix);
            String internalPath = convert.getFileUrlStr(file);

            // A null scrap file fails with 301, wrapped by makeErrorResult in async mode and as a
            // plain message otherwise.
            if (null != file) {
                fos = new FileOutputStream(file.getCanonicalPath());
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                if (isJPG) {
                    format = Bitmap.CompressFormat.JPEG;
                }
                bitmap.compress(format, 100, fos);
                fos.flush();
                // Async callers get the path wrapped in a result built by makeSaveImageTempResult
                // with "success"; sync callers get the bare path string.
                if (async) {
                    response = new Response(convert.makeSaveImageTempResult(internalPath, "success"));
                } else {
                    response = new Response(internalPath);
                }
            } else {
                HLog.err(TAG, "file failed is not exists");
                if (async) {
                    response =
                            new Response(
                                    301,
                                    MediaManagerConvert.makeErrorResult("file failed is not exists"));
                } else {
                    response = new Response(301, "file failed is not exists");
                }
            }
        } catch (Throwable t) {
            HLog.err(TAG, "saveImageData exception!", t);
            if (async) {
                response =
                        new Response(
                                300,
                                MediaManagerConvert.makeErrorResult("saveImageData exception!"));
            } else {
                response = new Response(300, "saveImageData exception!");
            }
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    HLog.err(TAG, "saveImageTemp", e);
                }
            }
            // Posting from finally means the async callback fires once for every outcome, after
            // the stream is closed, and runs on the ui executor.
            if (async) {
                final Response finalResponse = response;
                Executors.ui()
                        .execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        request.getCallback().callback(finalResponse);
                                    }
                                });
            }
        }
        return response;
    }

    /**
     * Runs saveImageTemp on the io executor in async mode; the result reaches the caller only
     * through the request callback.
     */
    public void saveImageTempAsync(
            final Request request,
            final byte[] uint8Array,
            final int width,
            final int height,
            final String fileType,
            final boolean flip) {
        Executors.io()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                saveImageTemp(request, uint8Array, width, height, fileType, flip, true);
                            }
                        });
    }

    /**
     * Runs on the caller's thread with no callback; the returned Response is the only result.
     */
    public Response saveImageTempSync(
            Request request,
            byte[] uint8Array,
            int width,
            int height,
            String fileType,
            boolean flip) {
        return saveImageTemp(request, uint8Array, width, height, fileType, flip, false);
    }

    /**
     * Copies the app file named under key "1" into a shared media location. Each check below
     * reports 202 and returns on its own failure, before any stream is opened.
     */
    public void saveToPhotoAlbum(Request request) {
        Response response;
        Bundle params = request.getRawParams();
        String internalUri = params.getString("1", "");
        if (TextUtils.isEmpty(internalUri)) {
            response = new Response(202, "uri not define");
            request.getCallback().callback(response);
            return;
        }
        // A trailing slash marks a directory, which cannot be copied as one image.
        if (internalUri.endsWith("/")) {
            response =
                    new Response(
                            202,
                            "internalUri "
                                    + internalUri
                                    + " can not be a directory");
            request.getCallback().callback(response);
            return;
        }
        ApplicationContext context = request.getApplicationContext();
        Uri fileUri = convert.getUnderlyingFileUri(internalUri);
        if (fileUri == null) {
            response =
                    new Response(
                            202,
                            "can not resolve internalUri " + internalUri);
            request.getCallback().callback(response);
            return;
        }

        // The type is guessed from the name's extension alone: "a.png" gives image/png and passes,
        // "a.mp4" gives video/mp4 and is refused, and an unknown extension gives null and is
        // refused.
        String mimeType = URLConnection.guessContentTypeFromName(internalUri);
        if (TextUtils.isEmpty(mimeType) || !mimeType.startsWith(MIME_PREFFIX_IMAGE)) {
            response =
                    new Response(
                            202,
                            "internalUri " + internalUri + " is not a media file");
            request.getCallback().callback(response);
            return;
        }

        String appName = context.getName();
        String appPackage = context.getPackage();
        String saveFileName = convert.getFileName(internalUri);
        ContentResolver resolver = request.getHybridManager().getActivity().getContentResolver();

        // With package "pkg" and name "Game" the folder is "/pkg/Game"; with an empty name it is
        // just "/pkg".
        String saveFolderName;
        if (TextUtils.isEmpty(appName)) {
            saveFolderName = File.separator + appPackage;
        } else {
            saveFolderName = File.separator + appPackage + File.separator + appName;
        }

        Uri saveUri = convert.getSaveContentUri(resolver, saveFileName, saveFolderName, mimeType);
        // No destination entry could be created, so the request fails with 300 before any data is
        // read.
        if (saveUri == null) {
            response = new Response(300, "Fail to get saveContentUri ");
            request.getCallback().callback(response);
            return;
        }

        try {
            // Try-with-resources closes both streams whatever happens during the copy.
            try (OutputStream os = resolver.openOutputStream(saveUri);
                 InputStream is = resolver.openInputStream(fileUri)) {
                if (is == null || os == null) {
                    response = new Response(300, "Fail to save file.");
                    HLog.err(TAG, "open stream get null,outputUri" + saveUri + ", inputUri " + fileUri);
                } else {
                    // Copies in 4096-byte chunks until read returns -1, writing only the len bytes
                    // each read filled.
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    response = Response.SUCCESS;
                }
            }
        } catch (IOException e) {
            HLog.err(TAG, "copy file failed!", e);
            response = new Response(300, "Fail to save file");
        }
        request.getCallback().callback(response);
    }

    /**
     * Single-result form: a count of 1 sends the result down the one-file path of the listener.
     */
    public void takeMedia(
            final Request request, final Intent intent, final File scrapFile, final int requestCode) {
        takeMedia(request, intent, scrapFile, requestCode, 1);
    }

    /**
     * The camera writes into a temporary .jpg in the app cache dir, exposed through a content uri;
     * the ClipData and write-grant flag let the camera app write to that uri.
     */
    public void takePhoto(Request request) {
        try {
            // use the activity of game
            Activity activity = GameRuntime.getInstance().getActivity();
            File scrapFile =
                    File.createTempFile("rt_export_photo_", ".jpg",
                            request.getApplicationContext().getCacheDir());
            Uri scrapFileUri = convert.getContentUri(activity, scrapFile);
            Intent action = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            action.putExtra(MediaStore.EXTRA_OUTPUT, scrapFileUri);
            action.setClipData(ClipData.newUri(activity.getContentResolver(), "takePhoto", scrapFileUri));
            action.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // REQUEST_CODE_BASE is the code the listener checks to copy this cache file into a
            // scrap file.
            takeMedia(request, action, scrapFile, MediaFeature.REQUEST_CODE_BASE);
        } catch (IOException e) {
            HLog.warn(TAG, "takePhoto: occurs exception", e);
            LogHelper.callbackError(300, "Fail to create file.",
                    request.getCallback());
        }
    }

    /**
     * The listener is registered before startActivityForResult so the result cannot arrive with
     * nothing listening for it. It removes itself on a matching result, page change or destroy, so
     * each request is answered at most once.
     */
    public void takeMedia(
            final Request request,
            final Intent intent,
            final File tempFile,
            final int requestCode,
            final int count) {
        request.getHybridManager().addLifecycleListener(
                new LifecycleListener() {

                    @Override
                    public void onDestroy() {
                        // Unregistering on destroy stops the listener from outliving the hybrid
                        // manager's activity.
                        request.getHybridManager().removeLifecycleListener(this);
                        super.onDestroy();
                    }

                    @SuppressLint("StringFormatMatches")
                    @Override
                    public void onActivityResult(int reqCode, int resultCode, Intent data) {
                        try {
                            Response response;
                            // Results for other request codes go to the base class and this
                            // listener stays registered for its own.
                            if (reqCode != requestCode) {
                                super.onActivityResult(reqCode, resultCode, data);
                                return;
                            }
                            // Removed before the result is examined, so later results with the
                            // same code reach no stale listener.
                            request.getHybridManager().removeLifecycleListener(this);

                            if (data != null) {
                                ClipData clipData = data.getClipData();
                                // More items than allowed shows a toast and fails the request,
                                // before the result code is checked. The listener has already been
                                // removed by this point.
                                if (clipData != null && clipData.getItemCount() > count) {
                                    Activity activity = request.getHybridManager().getActivity();
                                    QuickGameToastUtils.showShortToast(
                                            activity,
                                            activity.getString(R.string.choose_image_limite, count));
                                    request.getCallback().callback(Response.ERROR);
                                    return;
                                }
                            }

                            // RESULT_CANCELED reports CANCEL; any other non-OK code reports ERROR.
                            if (resultCode != Activity.RESULT_OK) {
                                if (resultCode == Activity.RESULT_CANCELED) {
                                    // cancel result
                                    request.getCallback().callback(Response.CANCEL);
                                } else {
                                    // take photo error
                                    request.getCallback().callback(Response.ERROR);
                                }
                                return;
                            }
                            // More than one allowed image builds the list from the result intent;
                            // otherwise exactly one file is used.
                            if (count > 1) {
                                List<MediaManagerConvert.InternalFile> internalFiles =
                                        getConvert().getInternalFiles(request, data);
                                if (internalFiles != null) {
                                    response = new Response(getConvert().makeResult(internalFiles));
                                } else {
                                    response = Response.ERROR;
                                }
                            } else {
                                // Picks with a count of 1 pass a null tempFile and rely on
                                // data.getData(); only the camera code copies its cache file to a
                                // scrap file with the same suffix and deletes the original.
                                File source = tempFile;
                                if (requestCode == MediaFeature.REQUEST_CODE_BASE) {
                                    HLog.debug(TAG, "takePhoto start copy..");
                                    String fileUri = getConvert().getFileName(tempFile.getCanonicalPath());
                                    String fileNameSuffix = getConvert().getFileNameSuffix(fileUri);
                                    File scrapFile =
                                            getConvert()
                                                    .getScrapFile("temp_sensitive_", fileNameSuffix);
                                    FileUtils.copyFile(tempFile, scrapFile);
                                    FileUtils.rmRF(tempFile);
                                    source = scrapFile;
                                }
                                MediaManagerConvert.InternalFile internalFile =
                                        getConvert().getInternalFile(request, source, data == null ? null : data.getData());
                                List<MediaManagerConvert.InternalFile> internalFiles = new ArrayList<>();
                                internalFiles.add(internalFile);
                                // The list is built before the null check but is only used when
                                // the file was resolved.
                                if (internalFile != null) {
                                    response = new Response(getConvert().makeResult(internalFiles));
                                } else {
                                    response = Response.ERROR;
                                }
                            }
                            request.getCallback().callback(response);
                        } catch (Exception e) {
                            HLog.warn(TAG, "takeMedia::onActivityResult: occurs exception", e);
                            LogHelper.callbackError(300, "Fail to save file.",
                                    request.getCallback());
                        }
                    }

                    @Override
                    public void onPageChange() {
                        // A page change drops the listener, so a result that arrives afterwards is
                        // not delivered.
                        request.getHybridManager().removeLifecycleListener(this);
                        super.onPageChange();
                    }
                });

        Intent actualIntent = intent;
        // Only an intent with no package and no component is wrapped in a chooser; an explicit
        // intent is started as given.
        boolean isGranted =
                TextUtils.isEmpty(intent.getPackage()) && intent.getComponent() == null;
        if (isGranted) {
            actualIntent = Intent.createChooser(intent, null);
        }
        request.getHybridManager().startActivityForResult(actualIntent, requestCode);
    }

    /**
     * Returns the one converter created in the constructor, the same instance given to the preview
     * dialog.
     */
    private MediaManagerConvert getConvert() {
        return convert;
    }
}
