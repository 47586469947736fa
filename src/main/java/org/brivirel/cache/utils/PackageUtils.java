/*
 * Reads entries out of rpk zip archives and gates installs on their signing certificate.
 * getAppInfo decodes manifest.json as UTF-8 text into an AppInfo, and extractCertificate returns
 * the raw META-INF/CERT bytes; both go through readEntry, which loads a whole entry into memory.
 * verifySignature pins the first certificate it is given to a file and compares later ones with it
 * byte for byte, so a certificate is extracted first and verified second. Failures surface as
 * CacheException codes (no certificate, I/O, mismatch), except in getAppInfo, which logs and
 * returns null.
 */
package org.brivirel.cache.utils;

import android.content.Context;

import org.brivirel.cache.CacheException;
import org.brivirel.log.HLog;
import org.brivirel.model.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads rpk packages (zip files): their manifest and their signing certificate
 * (META-INF/CERT), and checks the certificate against the one a package was first installed with.
 */
public final class PackageUtils {
    private static final String TAG = "PackageUtils";
    private static final String MANIFEST = "manifest.json";
    private static final String CERTIFICATE = "META-INF/CERT";

    private PackageUtils() {
    }

    /**
     * The manifest of an rpk file; null when it has none or cannot be read.
     */
    public static AppInfo getAppInfo(File rpk) {
        try (ZipFile zip = new ZipFile(rpk)) {
            byte[] manifest = readEntry(zip, MANIFEST);
            if (manifest == null) {
                return null;
            }
            return AppInfo.fromString(null, new String(manifest, StandardCharsets.UTF_8));
        } catch (IOException e) {
            HLog.err(TAG, "getAppInfo failed: " + rpk, e);
            return null;
        }
    }

    public static byte[] extractCertificate(File rpk) throws CacheException {
        try (ZipFile zip = new ZipFile(rpk)) {
            byte[] certificate = readEntry(zip, CERTIFICATE);
            // An empty entry counts the same as a missing one, so a zero-byte CERT is never handed
            // back as a certificate.
            if (certificate == null || certificate.length == 0) {
                throw new CacheException(CacheException.CODE_NO_CERTIFICATE, "no certificate in " + rpk.getName());
            }
            return certificate;
        } catch (IOException e) {
            throw new CacheException(CacheException.CODE_IO, "cannot read " + rpk.getName(), e);
        }
    }

    /**
     * The first install stores the certificate in certificateFile; later ones must carry the same.
     */
    public static void verifySignature(File certificateFile, byte[] certificate) throws CacheException {
        if (certificate == null) {
            throw new CacheException(CacheException.CODE_NO_CERTIFICATE, "no certificate");
        }
        try {
            // An existing file means an earlier install pinned a certificate, and the comparison
            // is exact byte equality.
            if (certificateFile.isFile()) {
                if (!Arrays.equals(Files.readAllBytes(certificateFile.toPath()), certificate)) {
                    throw new CacheException(CacheException.CODE_SIGNATURE_MISMATCH, "signature mismatch");
                }
                return;
            }
            File dir = certificateFile.getParentFile();
            // mkdirs is attempted only when the parent folder is missing, so an existing folder
            // never raises this error.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new CacheException(CacheException.CODE_IO, "cannot create " + dir);
            }
            // FileOutputStream creates or truncates the file, and from then on these bytes are the
            // ones later installs must match.
            try (OutputStream out = new FileOutputStream(certificateFile)) {
                out.write(certificate);
            }
        } catch (IOException e) {
            throw new CacheException(CacheException.CODE_IO, "cannot store certificate", e);
        }
    }

    /**
     * Whether a (sub)package file carries a certificate; debug packages are not checked.
     */
    public static boolean isSignInfoValid(Context context, String path, boolean isDebug) {
        // Debug packages pass without opening the file, so even a null path is accepted.
        if (isDebug) {
            return true;
        }
        if (path == null) {
            return false;
        }
        try {
            // Only the presence of a non-empty certificate is tested here; the bytes are
            // discarded, not compared with a pinned file.
            extractCertificate(new File(path));
            return true;
        } catch (CacheException e) {
            HLog.err(TAG, "isSignInfoValid: " + e.getErrorCode(), e);
            return false;
        }
    }

    private static byte[] readEntry(ZipFile zip, String name) throws IOException {
        // getEntry gives null for an absent name, which callers treat as no entry rather than as
        // an error.
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1. For example, a 20,000-byte entry takes
            // three reads of 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
