/*
 * Small working replacement for Tencent MMKV, whose library is JNI-only and cannot run on the JVM
 * here. Only the members that the app calls are present, plus initialize(Context) for the start.
 *
 * Each store (mmkvWithID, defaultMMKV) is kept in memory and written through to one file,
 * <root>/<id>, on every change, so its values survive a new instance and a new process. The root
 * is set by initialize(...): initialize(Context) uses <files dir>/mmkv. A store may also name its
 * own root. Opening a store without a root of its own before initialize throws
 * IllegalStateException.
 *
 * File format (java.io.DataOutputStream, big-endian):
 *   int magic 0x4D4D4B56 ("MMKV"), int version 1, int entry count, then for each entry:
 *   the key as int byte length + UTF-8 bytes, a one-byte type tag, and the value:
 *   'Z' boolean, 'I' int, 'J' long, 'S' string as int byte length + UTF-8 bytes.
 * The file is replaced whole: written to <id>.tmp, then renamed over <id>.
 *
 * Every store is synchronized on itself. Before each access a store compares its file's size and
 * modification time with what it last read or wrote, and reloads the file if they differ, so a
 * change made by another process, or the file's removal, is seen; so the mode argument changes
 * nothing (every caller passes MULTI_PROCESS_MODE). Crypt keys are not supported: every caller
 * passes null, and a non-null key is refused.
 * A decode of a key that holds another type gives the default, except that int and long values
 * are read as either.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MMKV {

    public static final int MULTI_PROCESS_MODE = 2;

    private static final String TAG = "MMKV";
    private static final String DEFAULT_ID = "mmkv.default";
    private static final int MAGIC = 0x4D4D4B56;
    private static final int VERSION = 1;
    private static final byte TYPE_BOOLEAN = 'Z';
    private static final byte TYPE_INT = 'I';
    private static final byte TYPE_LONG = 'J';
    private static final byte TYPE_STRING = 'S';

    private static String rootDir;

    /**
     * Open stores by file path, so one file is always served by one instance in this process.
     */
    private static final Map<String, MMKV> STORES = new HashMap<>();

    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Size and modification time of the file as last read or written; -1 when it was absent.
     */
    private long knownLength = -1;
    private long knownModified = -1;

    /**
     * Set when a write failed, so that sync and the next change write again.
     */
    private boolean dirty;

    private MMKV(File file) {
        this.file = file;
        load();
    }

    /**
     * Sets the root to the app's files dir + "/mmkv" and returns it.
     */
    public static String initialize(Context context) {
        return initialize(new File(context.getFilesDir(), "mmkv").getAbsolutePath());
    }

    /**
     * Sets the root for stores that do not name their own, and returns it.
     */
    public static synchronized String initialize(String rootDir) {
        MMKV.rootDir = rootDir;
        return rootDir;
    }

    /**
     * Null until initialize is called.
     */
    public static synchronized String getRootDir() {
        return rootDir;
    }

    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return mmkvWithID(DEFAULT_ID, mode, cryptKey, null);
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        return mmkvWithID(mmapID, mode, null, null);
    }

    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        return mmkvWithID(mmapID, mode, cryptKey, null);
    }

    /**
     * A null rootPath means the root set by initialize.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode, String cryptKey,
        String rootPath) {
        if (mmapID == null || mmapID.isEmpty()) {
            throw new IllegalArgumentException("MMKV: empty mmapID");
        }
        if (cryptKey != null) {
            throw new UnsupportedOperationException("MMKV: crypt keys are not supported here");
        }
        String root = rootPath != null ? rootPath : rootDir;
        if (root == null) {
            throw new IllegalStateException("MMKV: call MMKV.initialize() first");
        }
        File file = new File(root, fileNameOf(mmapID));
        String path = file.getAbsolutePath();
        MMKV store = STORES.get(path);
        if (store == null) {
            store = new MMKV(file);
            STORES.put(path, store);
        }
        return store;
    }

    public synchronized boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, int value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, long value) {
        return put(key, value);
    }

    /**
     * A null value removes the key.
     */
    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            if (key == null) {
                return false;
            }
            refreshIfChanged();
            if (values.remove(key) != null) {
                return save();
            }
            return true;
        }
        return put(key, value);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Integer || value instanceof Long
            ? ((Number) value).intValue() : defaultValue;
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        Object value = get(key);
        return value instanceof Integer || value instanceof Long
            ? ((Number) value).longValue() : defaultValue;
    }

    public synchronized String decodeString(String key) {
        return decodeString(key, null);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    /**
     * The SharedPreferences-style read, the same as decodeString(key, defValue).
     */
    public synchronized String getString(String key, String defValue) {
        return decodeString(key, defValue);
    }

    /**
     * The SharedPreferences-style write: stored at once, like encode. Returns this store.
     */
    public synchronized MMKV putString(String key, String value) {
        encode(key, value);
        return this;
    }

    public synchronized boolean containsKey(String key) {
        if (key == null) {
            return false;
        }
        refreshIfChanged();
        return values.containsKey(key);
    }

    public synchronized boolean contains(String key) {
        return containsKey(key);
    }

    public synchronized void removeValueForKey(String key) {
        if (key == null) {
            return;
        }
        refreshIfChanged();
        if (values.remove(key) != null) {
            save();
        }
    }

    /**
     * The SharedPreferences-style remove, stored at once. Returns this store.
     */
    public synchronized MMKV remove(String key) {
        removeValueForKey(key);
        return this;
    }

    /**
     * An empty array when the store is empty.
     */
    public synchronized String[] allKeys() {
        refreshIfChanged();
        return values.keySet().toArray(new String[0]);
    }

    public synchronized void clearAll() {
        refreshIfChanged();
        values.clear();
        save();
    }

    /**
     * Every change is written when it is made, so this only writes again after a failed write.
     */
    public synchronized void sync() {
        if (dirty) {
            save();
        }
    }

    private boolean put(String key, Object value) {
        if (key == null) {
            return false;
        }
        refreshIfChanged();
        Object old = values.put(key, value);
        if (value.equals(old) && !dirty) {
            return true;
        }
        return save();
    }

    private Object get(String key) {
        if (key == null) {
            return null;
        }
        refreshIfChanged();
        return values.get(key);
    }

    private void refreshIfChanged() {
        long length = file.exists() ? file.length() : -1;
        long modified = length >= 0 ? file.lastModified() : -1;
        if (length != knownLength || modified != knownModified) {
            load();
        }
    }

    private void load() {
        values.clear();
        if (!file.exists()) {
            knownLength = -1;
            knownModified = -1;
            return;
        }
        knownLength = file.length();
        knownModified = file.lastModified();
        try (DataInputStream in = new DataInputStream(
            new BufferedInputStream(new FileInputStream(file)))) {
            if (in.readInt() != MAGIC || in.readInt() != VERSION) {
                Log.e(TAG, "not an MMKV store file, read as empty: " + file);
                return;
            }
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = readText(in);
                byte type = in.readByte();
                switch (type) {
                    case TYPE_BOOLEAN:
                        values.put(key, in.readBoolean());
                        break;
                    case TYPE_INT:
                        values.put(key, in.readInt());
                        break;
                    case TYPE_LONG:
                        values.put(key, in.readLong());
                        break;
                    case TYPE_STRING:
                        values.put(key, readText(in));
                        break;
                    default:
                        throw new IOException("unknown type tag " + type);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + file + ", keeping what was read", e);
        }
    }

    private boolean save() {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            dirty = true;
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try {
            try (DataOutputStream out = new DataOutputStream(
                new BufferedOutputStream(new FileOutputStream(tmp)))) {
                out.writeInt(MAGIC);
                out.writeInt(VERSION);
                out.writeInt(values.size());
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    writeText(out, entry.getKey());
                    Object value = entry.getValue();
                    if (value instanceof Boolean) {
                        out.writeByte(TYPE_BOOLEAN);
                        out.writeBoolean((Boolean) value);
                    } else if (value instanceof Integer) {
                        out.writeByte(TYPE_INT);
                        out.writeInt((Integer) value);
                    } else if (value instanceof Long) {
                        out.writeByte(TYPE_LONG);
                        out.writeLong((Long) value);
                    } else {
                        out.writeByte(TYPE_STRING);
                        writeText(out, (String) value);
                    }
                }
            }
            try {
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            knownLength = file.length();
            knownModified = file.lastModified();
            dirty = false;
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            tmp.delete();
            dirty = true;
            return false;
        }
    }

    private static String readText(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeText(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /**
     * The ID itself, with every character other than letters, digits, '.', '_' and '-' written
     * as %XX of its UTF-8 bytes (and the dots too for "." and ".."), so an ID cannot leave the
     * root.
     */
    private static String fileNameOf(String mmapID) {
        boolean dotsOnly = mmapID.equals(".") || mmapID.equals("..");
        StringBuilder name = new StringBuilder();
        for (byte b : mmapID.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || (c == '.' && !dotsOnly) || c == '_' || c == '-') {
                name.append(c);
            } else {
                name.append(String.format("%%%02X", b & 0xff));
            }
        }
        return name.toString();
    }
}
