/*
 * Exercises the file-system commands against a real data folder and an installed game package.
 * setUp starts the bridge and sets the app item. It then writes a one-entry zip holding MANIFEST
 * and installs it through the engine's package manager, blocking until the listener reports
 * success; every test relies on that install. dataDir asks the engine's user manager where the
 * game's data lives, so tests can seed or check files on disk directly. The tests drive commands
 * through synchronous (callSync) and awaited asynchronous calls and check either results or the
 * errCode/errMsg of failures.
 */
package org.brivirel.features.filesystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.game.CocosGamePackageManager;
import com.cocos.game.CocosGameRuntimeV2;
import com.cocos.game.CocosGameUserManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.brivirel.bridge.GameCommands;
import org.brivirel.bridge.GameCommands.RecordingHandle;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.cocos.CocosConfig;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * service.fileSystemManager: a game writes, reads, checks, lists and removes files in its own data
 * folder (the engine's user manager names it), reads zip entries and brotli files there, and reads
 * the files of its installed package.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSystemCommandsTest {
    /**
     * Prefix joined with each command name, e.g. FS + "readFileSync".
     */
    private static final String FS = "service.fileSystemManager.";
    /**
     * Sole entry packed into the test package; the package-file test expects readFileSync to
     * return exactly this text.
     */
    private static final String MANIFEST = "{\"package\":\"com.example.game\",\"name\":\"Game\"}";
    private GameCommands game;

    @Before
    public void setUp() throws Exception {
        game = GameCommands.start();
        GameRuntime runtime = GameRuntime.getInstance();
        runtime.setAppItem(AppItem.create(GameCommands.PACKAGE, "Game"));
        // the game's package, installed as its loading installs it
        File rpk = new File(game.activity.getCacheDir(), "game.rpk");
        // try-with-resources closes the zip before it is installed, so the archive is complete on
        // disk.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rpk))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(MANIFEST.getBytes(StandardCharsets.UTF_8));
        }
        // The package manager is fetched from the runtime's engine by its key, with no options.
        CocosGamePackageManager packages = (CocosGamePackageManager) runtime.getCocosGameRuntime()
                .getManager(CocosGameRuntimeV2.KEY_MANAGER_GAME_PACKAGE, null);
        // The listener reports into this handle, so setUp can block on it and show the error text
        // if the install fails.
        RecordingHandle installed = new RecordingHandle();
        packages.installPackage(CocosConfig.buildInstallGamePackageOptions(GameCommands.PACKAGE, rpk.getPath(),
                "", "1", "Game", false), new CocosGamePackageManager.PackageInstallListener() {
                    @Override public void onInstallStart() { }
                    @Override public void onInstallProgress(float percent) { }
                    @Override public void onInstallSuccess() { installed.success(); }
                    @Override public void onInstallFailure(Throwable error) { installed.failure(error + ""); }
                });
        // Blocks until the listener has recorded an outcome; without it a test could run before
        // the package is in place.
        GameCommands.awaitOutcome(installed);
        assertEquals("success", installed.outcome);
    }

    /**
     * The user manager maps the current user id and the game package to a bundle whose
     * rt_user_game_data_path entry is the folder returned here.
     */
    private File dataDir() {
        Object users = GameRuntime.getInstance().getCocosGameRuntime().getManager("rt_manager_user", null);
        return new File(((CocosGameUserManager) users).getGameDataPaths(
                GameRuntime.getInstance().getUserID(), GameCommands.PACKAGE).getString("rt_user_game_data_path"));
    }

    @Test
    public void gameWritesReadsListsAndRemovesItsFiles() throws Exception {
        RecordingHandle written = game.callSync(FS + "writeFileSync",
                "{\"uri\":\"internal://save/a.txt\",\"data\":\"hello\",\"encoding\":\"utf8\"}");
        assertEquals("success", written.outcome);
        // Position 5 starts the write right after "hello", so " world" extends the file to 11
        // bytes.
        RecordingHandle appended = game.await(FS + "writeFile",
                "{\"uri\":\"rt-user://save/a.txt\",\"data\":\" world\",\"encoding\":\"binary\",\"position\":5}");
        assertEquals("success", appended.outcome);
        assertEquals("hello world", new String(Files.readAllBytes(
                new File(dataDir(), "save/a.txt").toPath()), StandardCharsets.UTF_8));

        // With no encoding given, the content comes back as a String.
        assertEquals(List.of("hello world"),
                game.callSync(FS + "readFileSync", "{\"uri\":\"internal://save/a.txt\"}").results);
        // binary: the bytes from position up to length
        assertArrayEquals("world".getBytes(StandardCharsets.UTF_8), (byte[]) game.callSync(FS + "readFileSync",
                "{\"uri\":\"rt-user://save/a.txt\",\"encoding\":\"binary\",\"position\":6,\"length\":11}").results.get(0));
        // Success is answered with the string "true", not a boolean.
        assertEquals(List.of("true"),
                game.callSync(FS + "accessSync", "{\"path\":\"rt-user://save/a.txt\"}").results);
        // The digest comes from the bytes on disk, so accessFile only matches if the file holds
        // exactly what was written.
        String md5 = FileUtils.getFileMD5(new File(dataDir(), "save/a.txt"));
        assertEquals(List.of("true"), game.callSync(FS + "accessFile",
                "{\"uri\":\"rt-user://save/a.txt\",\"md5\":\"" + md5 + "\"}").results);

        // The list arrives as one JSON string; its first entry is the only file written so far.
        JSONObject file = new JSONObject((String) game.await(FS + "getSavedFileList", "{}").results.get(0))
                .getJSONArray("fileList").getJSONObject(0);
        assertEquals("rt-user://save/a.txt", file.getString("filePath"));
        assertEquals(11, file.getInt("size"));

        // After removal, accessSync fails instead of answering false, with errCode 300 and errMsg
        // "false".
        assertEquals("success", game.await(FS + "removeSavedFile",
                "{\"filePath\":\"rt-user://save/a.txt\"}").outcome);
        RecordingHandle gone = game.callSync(FS + "accessSync", "{\"path\":\"rt-user://save/a.txt\"}");
        assertEquals(300, gone.error().getInt("errCode"));
        assertEquals("false", gone.error().getString("errMsg"));
    }

    @Test
    public void gameReadsZipEntriesAndBrotliFiles() throws Exception {
        // The folder does not exist yet in this test; mkdirs returns false if it already did,
        // which fails the assertion.
        File dir = dataDir();
        assertTrue(dir.mkdirs());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "level.zip")))) {
            zip.putNextEntry(new ZipEntry("map.json"));
            zip.write("{\"w\":3}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // "entries":"all" reads every entry, decoded as utf8 here, into an entries object keyed by
        // entry path.
        RecordingHandle zipRead = game.await(FS + "readZipEntry",
                "{\"filePath\":\"rt-user://level.zip\",\"entries\":\"all\",\"encoding\":\"utf8\"}");
        JSONObject entry = new JSONObject((String) zipRead.results.get(0)).getJSONObject("entries")
                .getJSONObject("map.json");
        assertEquals("{\"w\":3}", entry.getString("data"));
        assertEquals("readZipEntry:ok", entry.getString("errMsg"));
        // without an encoding the bytes come as an array, only the 7 read of the 10 asked for
        RecordingHandle rangeRead = game.await(FS + "readZipEntry",
                "{\"filePath\":\"rt-user://level.zip\",\"entries\":[{\"path\":\"map.json\",\"length\":10}]}");
        JSONArray bytes = new JSONObject((String) rangeRead.results.get(0)).getJSONObject("entries")
                .getJSONObject("map.json").getJSONArray("data");
        // '{' is compared as its byte value, since the array holds ints.
        assertEquals(7, bytes.length());
        assertEquals('{', bytes.getInt(0));

        // "hello" in one uncompressed brotli meta-block, then the last, empty one
        byte[] brotli = {0x40, 0x00, 0x10, 'h', 'e', 'l', 'l', 'o', 0x03};
        // Written straight to disk; readCompressedFile with algorithm "br" returns the decoded
        // content as a byte[].
        try (FileOutputStream out = new FileOutputStream(new File(dir, "text.br"))) {
            out.write(brotli);
        }
        RecordingHandle unpacked = game.await(FS + "readCompressedFile",
                "{\"filePath\":\"rt-user://text.br\",\"compressionAlgorithm\":\"br\"}");
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), (byte[]) unpacked.results.get(0));
    }

    @Test
    public void gameReadsAFileOfItsInstalledPackage() throws Exception {
        // A bare path with no scheme resolves inside the installed package, so this is the
        // manifest packed in setUp.
        assertEquals(List.of(MANIFEST), game.callSync(FS + "readFileSync", "{\"uri\":\"manifest.json\"}").results);
        assertEquals(List.of("true"), game.callSync(FS + "accessSync", "{\"path\":\"manifest.json\"}").results);
    }

    @Test
    public void pathsOutsideTheGamesFolderOrMissingAreRefused() throws Exception {
        // A relative path that climbs out of the package folder is refused with errCode 202 and
        // "illegal path".
        RecordingHandle otherGame = game.callSync(FS + "readFileSync",
                "{\"uri\":\"../../other.game/decompression/manifest.json\"}");
        assertEquals(202, otherGame.error().getInt("errCode"));
        assertEquals("illegal path", otherGame.error().getString("errMsg"));
        RecordingHandle escaping = game.callSync(FS + "writeFileSync",
                "{\"uri\":\"internal://../../other.game/x.txt\",\"data\":\"x\"}");
        assertEquals(202, escaping.error().getInt("errCode"));
        assertEquals("illegal path", escaping.error().getString("errMsg"));
        // A missing uri fails with the same code 202 but its own message, here through the
        // asynchronous call.
        RecordingHandle missing = game.await(FS + "writeFile", "{\"data\":\"x\"}");
        assertEquals(202, missing.error().getInt("errCode"));
        assertEquals("uri cannot be empty", missing.error().getString("errMsg"));
    }
}
