/*
 * Checks three things. Installed package directories are listed only when they hold a manifest.
 * The first certificate a package arrives with is recorded, and later certificates must match it.
 * Virtual package names resolve to a main package through the VirtualTable content provider. Each
 * check runs against the Robolectric application's files and CacheStorage.getInstance. The helper
 * rpk builds zip packages that differ only in their certificate entry, and realPackage reads a
 * mapping back through the content resolver.
 */
package org.brivirel.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;

import com.hihonor.gameengine.databases.VirtualTable;

import org.brivirel.cache.utils.PackageUtils;
import org.brivirel.model.AppInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CacheStorageTest {
    /**
     * Has one subpackage whose root is "level2/" and versionCode 12, which are the values the
     * listing test reads back through AppInfo.
     */
    private static final String MANIFEST =
            "{\"package\":\"com.example.game\",\"name\":\"Example\",\"versionName\":\"1.2\",\"versionCode\":12,"
                    + "\"subpackages\":[{\"name\":\"level2\",\"root\":\"level2/\"}]}";

    /**
     * Writes a zip into the cache directory with the shared manifest and a META-INF/CERT entry
     * holding the given text, so "v1" and "v2" share a signer and "v3" does not.
     */
    private static File rpk(Context context, String name, String certificate) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(MANIFEST.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("META-INF/CERT"));
            zip.write(certificate.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void installedPackageIsListedWithItsManifest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Cache.getResourceDir(context, "com.example.game");
        // mkdirs returns false if the directory already exists, so this also asserts that the test
        // starts without a cached copy of the package.
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "manifest.json").toPath(), MANIFEST.getBytes(StandardCharsets.UTF_8));
        // A package directory with no manifest, which must be left out of the listing and report
        // no cache.
        Cache.getResourceDir(context, "com.example.empty").mkdirs();

        CacheStorage storage = CacheStorage.getInstance(context);
        List<Cache> caches = storage.availableCaches();
        // Exactly one entry: the directory without a manifest does not count.
        assertEquals(1, caches.size());
        assertTrue(storage.hasCache("com.example.game"));
        assertFalse(storage.hasCache("com.example.empty"));
        AppInfo info = caches.get(0).getAppInfo();
        assertEquals("com.example.game", info.getPackage());
        assertEquals(12, info.getVersionCode());
        // The subpackage's resource is taken from its "root" value in the manifest.
        assertEquals("level2/", info.getSubpackageInfos().get(0).getResource());
    }

    @Test
    public void updateMustCarryTheCertificateOfTheFirstInstall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No certificate has been stored for the package yet, so the first verifySignature call
        // below stores one rather than comparing.
        File certificateFile = CacheStorage.getInstance(context).getCache("com.example.game").getSignatureFile();
        byte[] first = PackageUtils.extractCertificate(rpk(context, "v1.rpk", "cert-A"));
        PackageUtils.verifySignature(certificateFile, first);
        // The first verification wrote the extracted certificate bytes unchanged into the
        // signature file.
        assertArrayEquals(first, Files.readAllBytes(certificateFile.toPath()));
        // The same certificate text passes, so no exception is thrown.
        PackageUtils.verifySignature(certificateFile, PackageUtils.extractCertificate(rpk(context, "v2.rpk", "cert-A")));
        try {
            // A different certificate must fail with a CacheException carrying the
            // signature-mismatch code, not with some other error.
            PackageUtils.verifySignature(certificateFile, PackageUtils.extractCertificate(rpk(context, "v3.rpk", "cert-B")));
            fail("a package signed by another certificate was accepted");
        } catch (CacheException e) {
            assertEquals(CacheException.CODE_SIGNATURE_MISMATCH, e.getErrorCode());
        }
    }

    @Test
    public void virtualPackageNamesMapToTheMainPackage() {
        Context context = RuntimeEnvironment.getApplication();
        CacheStorage storage = CacheStorage.getInstance(context);
        // The last argument decides whether an existing mapping is replaced. Here the first call
        // maps the name to the game, the false call leaves that mapping alone, and the later true
        // call moves it to the other package.
        storage.dispatchPackageInfoFromSubForVirtual(context, "com.example.game", List.of("yinghe.example"), true);
        storage.dispatchPackageInfoFromSubForVirtual(context, "com.example.other", List.of("yinghe.example"), false);
        assertEquals("com.example.game", realPackage(context, "yinghe.example"));
        storage.dispatchPackageInfoFromSubForVirtual(context, "com.example.other", List.of("yinghe.example"), true);
        assertEquals("com.example.other", realPackage(context, "yinghe.example"));
    }

    /**
     * Requires exactly one row per virtual name, so a duplicated mapping fails the test, then
     * returns that row's REAL_PKG column.
     */
    private static String realPackage(Context context, String virtualPackage) {
        try (Cursor cursor = context.getContentResolver().query(VirtualTable.getContentUri(context), null,
                VirtualTable.Columns.VIRTUAL_PKG + " = ?", new String[] {virtualPackage}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(VirtualTable.Columns.REAL_PKG));
        }
    }
}
