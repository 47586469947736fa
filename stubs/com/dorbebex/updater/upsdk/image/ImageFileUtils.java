/*
 * Stand-in for the Honor updater SDK's image file naming (not served): a downloaded image lies in
 * the app's cache folder under `update_sdk_images/`, named by the MD5 of its URL.
 */
package com.dorbebex.updater.upsdk.image;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ImageFileUtils {
    private ImageFileUtils() {
    }

    public static File getImageFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "update_sdk_images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, md5(url));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
