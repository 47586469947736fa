// Stand-in for the Honor advertising-id (OAID) client, which asks a system service of the device for its
// ad id. This device keeps one random id per app data folder (file hnads_oaid under no-backup files),
// made on first request; ad tracking is limited when the system property hnads.oaid.limit is "true".
package com.hihonor.ads.identifier;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static final class Info {
        public String id;
        public boolean isLimit;
    }

    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        if (context == null) {
            throw new IOException("context is null");
        }
        File file = new File(context.getNoBackupFilesDir(), "hnads_oaid");
        String id;
        if (file.isFile()) {
            id = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } else {
            id = UUID.randomUUID().toString();
            Files.write(file.toPath(), id.getBytes(StandardCharsets.UTF_8));
        }
        Info info = new Info();
        info.id = id;
        info.isLimit = Boolean.parseBoolean(System.getProperty("hnads.oaid.limit", "false"));
        return info;
    }
}
