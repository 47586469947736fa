package org.brivirel.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.brivirel.bridge.GameCommands;
import org.brivirel.bridge.GameCommands.RecordingHandle;
import org.brivirel.features.media.MediaManagerConvert;
import org.brivirel.features.media.preview.PreviewImageDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * system.media (temp image, album pick, preview) and system.customizeLoading answered through the
 * bridge. The media actions read typed raw arguments ("1" bytes, "2"/"3" longs, ...), so their
 * bundles are built here rather than with GameCommands.command.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCommandsTest {
    /**
     * Compresses a 4x4 ARGB bitmap to PNG at quality 100, which gives small, valid image bytes.
     * Tests use the array's length to check that copies match in size.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * No params are passed, so the typed values the media actions read can be added to the
     * returned bundle afterwards.
     */
    private static Bundle raw(String action) {
        Bundle bundle = GameCommands.command(action, null);
        return bundle;
    }

    /**
     * For sync, the handle is filled when onCallCustomCommandSync returns. For async, awaitOutcome
     * blocks until the handle has an outcome. Either way the caller reads the result from the
     * handle.
     */
    private static RecordingHandle send(GameCommands game, Bundle bundle, boolean sync)
            throws InterruptedException {
        RecordingHandle handle = new RecordingHandle();
        if (sync) {
            game.handler.onCallCustomCommandSync(handle, bundle);
        } else {
            game.handler.onCallCustomCommand(handle, bundle);
            GameCommands.awaitOutcome(handle);
        }
        return handle;
    }

    @Test
    public void saveImageTempSyncAnswersPathOfAnExistingFile() throws Exception {
        GameCommands game = GameCommands.start();
        // Key "1" carries the image bytes, "2" and "3" the longs 8 and 6, and "4" the type, which
        // decides the answered path's extension.
        Bundle bundle = raw("saveImageTempSync");
        bundle.putByteArray("1", png());
        bundle.putLong("2", 8);
        bundle.putLong("3", 6);
        bundle.putString("4", "png");
        RecordingHandle handle = send(game, bundle, true);
        assertEquals(handle.outcome + " " + handle.results, "success", handle.outcome);
        String path = (String) handle.results.get(0);
        // The sync form answers a bare rt-user path string, not JSON.
        assertTrue(path, path.startsWith("rt-user://") && path.endsWith(".png"));
        File file = new MediaManagerConvert(game.activity).getUnderlyingFile(path);
        assertTrue(file + "", file.isFile() && file.length() > 0);
    }

    @Test
    public void saveImageTempAsyncAnswersTempFilePathAsJpg() throws Exception {
        GameCommands game = GameCommands.start();
        // The async form answers JSON with errMsg and tempFilePath. Asking for jpg gives a .jpg
        // path even though the bytes are PNG.
        Bundle bundle = raw("saveImageTemp");
        bundle.putByteArray("1", png());
        bundle.putLong("2", 8);
        bundle.putLong("3", 6);
        bundle.putString("4", "jpg");
        RecordingHandle handle = send(game, bundle, false);
        assertEquals(handle.outcome + " " + handle.results, "success", handle.outcome);
        org.json.JSONObject answer = new org.json.JSONObject((String) handle.results.get(0));
        assertEquals("success", answer.getString("errMsg"));
        String path = answer.getString("tempFilePath");
        assertTrue(path, path.startsWith("rt-user://") && path.endsWith(".jpg"));
        assertTrue(new MediaManagerConvert(game.activity).getUnderlyingFile(path).isFile());
    }

    @Test
    public void saveImageDataWritesTheGivenUserPath() throws Exception {
        GameCommands game = GameCommands.start();
        Bundle bundle = raw("saveImageData");
        bundle.putByteArray("1", png());
        bundle.putLong("2", 8);
        bundle.putLong("3", 6);
        // For saveImageData, key "4" is the target path itself, and the answer is Boolean true
        // rather than a path.
        bundle.putString("4", "rt-user://shots/one.png");
        RecordingHandle handle = send(game, bundle, true);
        assertEquals(handle.outcome + " " + handle.results, "success", handle.outcome);
        assertEquals(Boolean.TRUE, handle.results.get(0));
        assertTrue(new MediaManagerConvert(game.activity).getUnderlyingFile("rt-user://shots/one.png").isFile());

        // The same bundle is reused with a plain filesystem path outside rt-user, which is
        // rejected with 202.
        bundle.putString("4", "/sdcard/one.png");
        RecordingHandle illegal = send(game, bundle, true);
        assertEquals(202, illegal.error().getInt("errCode"));
    }

    /** Sends the command and waits for the activity it starts from the game's activity. */
    private static Intent sendAndAwaitStarted(GameCommands game, RecordingHandle handle, Bundle bundle)
            throws Exception {
        // After sending, polls up to 300 rounds about 10 ms apart, roughly three seconds. Each
        // round idles the main looper so a posted startActivity runs, then asks the shadow
        // activity for a started intent; assertNotNull fails if none appeared.
        game.handler.onCallCustomCommand(handle, bundle);
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            started = shadowOf(game.activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(started);
        return started;
    }

    @Test
    public void chooseImageFromAlbumStartsPickerAndCancelReachesGame() throws Exception {
        GameCommands game = GameCommands.start();
        Bundle bundle = raw("chooseImage");
        bundle.putStringArray("3", new String[] {"album"});
        RecordingHandle handle = new RecordingHandle();
        Intent started = sendAndAwaitStarted(game, handle, bundle);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent pick = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled pick result must reach the game as errCode 100.
        game.handler.getExtensionManager().getHybridManager()
                .onActivityResult(MediaFeature.REQUEST_PICK_IMAGES, Activity.RESULT_CANCELED, null);
        GameCommands.awaitOutcome(handle);
        assertEquals(100, handle.error().getInt("errCode"));
    }

    @Test
    public void chooseImageFromAlbumAnswersThePickedFileCopiedToTheGame() throws Exception {
        GameCommands game = GameCommands.start();
        Bundle bundle = raw("chooseImage");
        // With "original" under key "2", the copied file's length must equal the picked bytes
        // exactly.
        bundle.putStringArray("2", new String[] {"original"});
        bundle.putStringArray("3", new String[] {"album"});
        RecordingHandle handle = new RecordingHandle();
        Intent started = sendAndAwaitStarted(game, handle, bundle);
        byte[] picked = png();
        // The shadow content resolver serves these bytes for the uri, so the feature can read the
        // picked image from the uri the result carries.
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/7");
        shadowOf(game.activity.getContentResolver()).registerInputStream(uri,
                new java.io.ByteArrayInputStream(picked));
        game.handler.getExtensionManager().getHybridManager().onActivityResult(
                MediaFeature.REQUEST_PICK_IMAGES, Activity.RESULT_OK, new Intent().setData(uri));
        GameCommands.awaitOutcome(handle);
        assertEquals(handle.outcome + " " + handle.results, "success", handle.outcome);
        org.json.JSONObject answer = new org.json.JSONObject((String) handle.results.get(0));
        String path = answer.getJSONArray("tempFilePaths").getString(0);
        // The copy lands in the game folder under a temp_sensitive_ name, and tempFiles repeats
        // the same path.
        assertTrue(path, path.startsWith("rt-user://temp_sensitive_"));
        assertEquals(path, answer.getJSONArray("tempFiles").getJSONObject(0).getString("path"));
        File file = new MediaManagerConvert(game.activity).getUnderlyingFile(path);
        assertEquals(file + "", picked.length, file.length());
    }

    @Test
    public void chooseImageFromTheCameraAnswersThePhotoCopiedToTheGame() throws Exception {
        GameCommands game = GameCommands.start();
        // CAMERA is granted up front so the feature goes straight to starting the capture.
        shadowOf(game.activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Bundle bundle = raw("chooseImage");
        bundle.putStringArray("2", new String[] {"original"});
        bundle.putStringArray("3", new String[] {"camera"});
        RecordingHandle handle = new RecordingHandle();
        Intent started = sendAndAwaitStarted(game, handle, bundle);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent capture = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        android.net.Uri out = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The capture output must be a content uri under the app's file provider authority.
        assertEquals("com.hihonor.quickgame.file", out.getAuthority());
        byte[] photo = png();
        // The camera app writes the photo where the provider's "cache" root maps the address.
        assertEquals("cache", out.getPathSegments().get(0));
        // Strips the "/cache/" prefix to get the name relative to the cache directory and writes
        // the photo there, as the camera app would.
        java.nio.file.Files.write(new File(game.activity.getCacheDir(),
                out.getPath().substring("/cache/".length())).toPath(), photo);
        // The camera result uses REQUEST_CODE_BASE with no data intent, so the photo can only be
        // found through the output uri the feature supplied.
        game.handler.getExtensionManager().getHybridManager().onActivityResult(
                MediaFeature.REQUEST_CODE_BASE, Activity.RESULT_OK, null);
        GameCommands.awaitOutcome(handle);
        assertEquals(handle.outcome + " " + handle.results, "success", handle.outcome);
        String path = new org.json.JSONObject((String) handle.results.get(0))
                .getJSONArray("tempFilePaths").getString(0);
        assertTrue(path, path.startsWith("rt-user://temp_sensitive_"));
        assertEquals(photo.length, new MediaManagerConvert(game.activity).getUnderlyingFile(path).length());
    }

    @Test
    public void previewImageShowsTheDialog() throws Exception {
        GameCommands game = GameCommands.start();
        Bundle bundle = raw("previewImage");
        // Key "1" is the string "0" and key "2" the two image paths. Neither file is written
        // first, so only the dialog's showing is checked.
        bundle.putString("1", "0");
        bundle.putStringArray("2", new String[] {"rt-user://a.png", "rt-user://b.png"});
        RecordingHandle handle = send(game, bundle, false);
        assertEquals(handle.outcome + " " + handle.results, "success", handle.outcome);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a PreviewImageDialog, and showing.
        assertTrue(String.valueOf(dialog), dialog instanceof PreviewImageDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void createCustomizeLoadingAnswersInstanceId() throws Exception {
        GameCommands game = GameCommands.start();
        // Empty options are enough to create an instance.
        RecordingHandle handle = game.callSync("createCustomizeLoading", "{}");
        assertEquals(handle.outcome + " " + handle.results, "success", handle.outcome);
        // The Integer id goes out through pushResult(int), which the handle takes as a long.
        Object id = handle.results.get(0);
        assertTrue(String.valueOf(id), id instanceof Long && (Long) id >= 0);
        RecordingHandle remove = game.callSync("system.customizeLoading.remove",
                "{\"instanceId\":" + id + "}");
        assertEquals(remove.outcome + " " + remove.results, "success", remove.outcome);
        assertEquals("success", remove.results.get(0));
    }
    @Test
    public void customizeLoadingProgressFollowsUpdate() throws Exception {
        GameCommands game = GameCommands.start();
        // The instance is created at 30 and updated to 42.5. getProgress must then report 42.5,
        // showing that the update replaced the value and kept the fraction.
        RecordingHandle create = game.callSync("createCustomizeLoading", "{\"loadingProgress\":30}");
        long id = (Long) create.results.get(0);
        RecordingHandle update = game.callSync("system.customizeLoading.update",
                "{\"instanceId\":" + id + ",\"loadingProgress\":42.5}");
        assertEquals("success", update.outcome);
        RecordingHandle progress = game.await("system.customizeLoading.getProgress",
                "{\"instanceId\":" + id + "}");
        assertEquals(progress.outcome + " " + progress.results, "success", progress.outcome);
        org.json.JSONObject answer = new org.json.JSONObject((String) progress.results.get(0));
        assertEquals(42.5, answer.getDouble("currentProgress"), 0.001);
        game.callSync("system.customizeLoading.remove", "{\"instanceId\":" + id + "}");
        // Idles the main looper so anything the removal posted has run before the next call.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Id 99999 names no instance, so update answers 102.
        RecordingHandle none = game.callSync("system.customizeLoading.update", "{\"instanceId\":99999}");
        assertEquals(102, none.error().getInt("errCode"));
    }
}
