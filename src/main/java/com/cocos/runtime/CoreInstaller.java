/*
 * Installs a core runtime package, described by a manifest, into a versioned directory under a
 * base path, and reports back through a handler bound to the main looper. run reads the manifest
 * path from the params bundle, checks the version name and prepares the version directory. It then
 * calls installPackage, which stores each manifest entry once under the base path by its hash
 * (unzipping or copying it) and symlinks it into the version directory. Start, progress, error and
 * success are each posted as small runnable tasks; after success the manifest is copied in as
 * detail.json and the package folder may be deleted. installSoFiles instead unpacks or copies
 * entries straight into the version directory, without hash files or links.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cocos.game.CocosGameCoreManager;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

import org.json.JSONArray;
import org.json.JSONException;

public class CoreInstaller implements Runnable {
    public CocosGameCoreManager.CoreInstallListener listener;
    /**
     * Root that holds both the hash-named installed files and the per-version directories that
     * link to them.
     */
    public final String basePath;
    /**
     * Built on the main looper in the constructor, so every start, progress, error and success
     * task runs on the main thread whichever thread calls run.
     */
    public Handler handler;
    public Bundle params;
    /**
     * Set as soon as run begins, before any validation.
     */
    public boolean started = false;

    /**
     * Needs API 21 for Os.symlink. Each manifest entry is handled in turn, skipping native-library
     * zips built for other ABIs: the entry's file beside the package is stored once as
     * basePath/<hash> and then linked as installDir/<name without .zip>. An entry already stored
     * under its hash is reused, so a file shared by several versions is kept only once. Any
     * failure throws and leaves the entries already done in place.
     */
    @RequiresApi(api = 21)
    public final void installPackage(String fileName, PackageManifest manifest) throws ErrnoException, InterruptedIOException, IllegalAccessException, JSONException {
        File file = new File(fileName);
        // Entries are looked up in the package's parent directory, and a bare file name has none.
        if (null == file.getParentFile()) {
            throw new IllegalAccessException("core install, path invalid " + fileName);
        }
        String unzipPath = file.getParentFile().getAbsolutePath();
        JSONArray fileNames = manifest.getFileNames();
        String abi = manifest.findCompatibleAbi();
        // A null ABI ends the install before any file is touched.
        if (null == abi) {
            //ABI 不兼容
            throw new IllegalAccessException("can not find matched abi!");
        }
        // Uses the same ABI skip rule as this loop, so progress reaches 100 on the last counted
        // entry; for example, sizes 30 and 70 give 30 and then 100.
        long total = computeTotalSize(abi, manifest);
        long finished = 0l;
        String installDirName = basePath + File.separator + manifest.getAppVersion();

        // The hash and size arrays run in step with the name array: index i of each describes the
        // same entry.
        JSONArray fileHashes = manifest.getFileHashes();
        JSONArray fileSizes = manifest.getFileSizes();
        for (int i = 0; i < fileNames.length(); i++) {
            String fName = fileNames.getString(i);
            // Both the name and the hash become path parts below, so any '..' segment is rejected
            // before either is joined to a directory.
            checkEntryName(fName);
            checkEntryName(fileHashes.getString(i));
            File packageFile = new File(unzipPath, fName);
            File installedFile = new File(basePath, fileHashes.getString(i));
            // native libraries built for other ABIs are skipped
            if (fName.contains(".so.zip") && !fName.contains(abi)) {
                continue;
            }
            // The size is counted before any work and also for entries already stored, so progress
            // still advances when nothing is copied.
            finished += fileSizes.getLong(i);
            // Work is done only when the packaged file is present and nothing is stored under its
            // hash yet; otherwise the existing hash file is reused.
            if (packageFile.exists() && !installedFile.exists()) {
                if (fName.contains(".zip")) {
                    // The zip is unpacked into a tmp_<hash> folder and its first listed item is
                    // renamed to the hash path, so the zip is expected to hold one top-level item.
                    File folder = new File(basePath, "tmp_" + fileHashes.getString(i));
                    boolean success = ZipUtils.unzip(packageFile.getAbsolutePath(), folder.getAbsolutePath(), "", null, false, "", null);
                    if (success) {
                        File[] files = folder.listFiles();
                        if (null != files && files.length >= 1) {
                            success = IoUtils2.renameFile(files[0].getAbsolutePath(), installedFile.getAbsolutePath());
                            if (!success) {
                                throw new InterruptedIOException("core install rename failed destPath=" + installedFile.getAbsolutePath());
                            }
                            // File.delete removes only an empty folder, so this succeeds only when
                            // the rename left the temporary folder empty.
                            if (!folder.delete()) {
                                throw new InterruptedIOException("core install, tmp file delete failed!");
                            }

                        } else {
                            //zip格式不对, 存放格式不对
                            throw new IllegalAccessException("core install, can not find unpack files!");
                        }
                    } else {
                        // The temporary folder is removed before the failure is thrown; the
                        // message tells whether that cleanup worked.
                        if (IoUtils2.deleteRecursive(folder)) {
                            throw new InterruptedIOException("core install unzip failed destPath=" + folder.getAbsolutePath());
                        } else {
                            throw new InterruptedIOException("core install, tmp file delete failed!");
                        }
                    }
                } else {
                    // A partly copied file is deleted, so a later run does not mistake it for a
                    // stored entry and skip it.
                    boolean copyRet = IoUtils2.copyFileOrDirectory(packageFile.getAbsolutePath(), installedFile.getAbsolutePath());
                    if (!copyRet) {
                        if (installedFile.exists()) {
                            if (installedFile.delete()) {
                                throw new InterruptedIOException("core install copy failed! destPath=" + installedFile.getAbsolutePath());
                            } else {
                                throw new InterruptedIOException("core install copy failed! delete file failed=" + installedFile.getAbsolutePath());
                            }
                        } else {
                            throw new InterruptedIOException("core install copy failed! destPath=" + installedFile.getAbsolutePath());
                        }
                    }
                }
            } else {
                // Reached when the package file is missing or the hash file already exists; this
                // fails only when both are absent.
                if (!(packageFile.exists() || installedFile.exists())) {
                    throw new IllegalAccessException("Core Install failed, can not find file " + installedFile.getAbsolutePath());
                }
                installedFile.getAbsolutePath();
            }
            String realFile = installedFile.getAbsolutePath();
            // Every ".zip" in the name is removed, so "lib/arm64-v8a/libcore.so.zip" is linked as
            // "lib/arm64-v8a/libcore.so".
            String targetFile = fName.replace(".zip", "");
            installedFile = new File(realFile);
            // Checks that the hash file exists whichever branch ran above.
            if (!installedFile.exists()) {
                throw new IllegalAccessException("Core Install, can not find file " + installedFile.getName());
            }
            File targetFileDir = new File(installDirName, targetFile);
            // Parent folders of the link are created as needed, and an existing link is left
            // alone, so installing the same version again does not fail in Os.symlink.
            if (null != targetFileDir.getParentFile() && (targetFileDir.getParentFile().exists() || targetFileDir.getParentFile().mkdirs())) {
                // the version directory links to the shared installed file
                if (!targetFileDir.exists()) {
                    Os.symlink(realFile, targetFileDir.getAbsolutePath());
                }
            } else {
                throw new IllegalAccessException("Core install, can not create dir, please check dir permission " + targetFileDir.getParentFile());
            }
            // Percentage from 0 to 100 of counted bytes done so far, posted once per entry.
            float progress = (finished * 100.0f) / total;
            handler.post(new ProgressNotifyTask(this, progress));
        }
    }

    /**
     * Installs straight into the version directory: a matching .so.zip is unpacked into the folder
     * of its .so target, and any other entry is copied under its own name. No hash store or links
     * are used. An entry is skipped when its target already exists, and progress is posted the
     * same way as in installPackage.
     */
    public final void installSoFiles(String fileName, PackageManifest manifest) throws IOException, IllegalAccessException, JSONException {
        File file = new File(fileName);
        if (null == file.getParentFile()) {
            throw new IllegalAccessException("core install, path invalid " + fileName);
        }
        String unzipPath = file.getParentFile().getAbsolutePath();
        String installDirName = basePath + File.separator + manifest.getAppVersion();
        JSONArray fileNames = manifest.getFileNames();
        String abi = manifest.findCompatibleAbi();
        if (null == abi) {
            //ABI 不兼容
            throw new IllegalAccessException("can not find matched abi!");
        }
        long finished = 0l;
        String targetFile;
        long total = computeTotalSize(abi, manifest);
        JSONArray fileSizes = manifest.getFileSizes();
        for (int i = 0; i < fileNames.length(); i++) {
            String fName = fileNames.getString(i);
            checkEntryName(fName);
            File packageFile = new File(unzipPath, fName);
            if (fName.contains(".so.zip") && !fName.contains(abi)) {
                continue;
            }
            finished += fileSizes.getLong(i);
            if (fName.contains(".so.zip")) {
                // For example, "armeabi-v7a/libx.so.zip" has the target "armeabi-v7a/libx.so";
                // that path decides skipping, while the zip's own contents decide what appears in
                // that folder.
                targetFile = fName.replace(".so.zip", ".so");
                file = new File(installDirName, targetFile);
            } else {
                file = new File(installDirName, fName);
            }
            if (packageFile.exists() && !file.exists()) {
                // Fails when the target has no parent, or when its parent neither exists nor can
                // be created.
                if (null == file.getParentFile() || !file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                    throw new IOException("core install, path invalid or permission limit");
                }
                if (fName.contains(".so.zip")) {
                    boolean success = ZipUtils.unzip(packageFile.getAbsolutePath(), file.getParentFile().getAbsolutePath(), "", null, false, "", null);
                    if (!success) {
                        // A leftover target is deleted before the failure is thrown; the message
                        // tells whether the delete worked.
                        if (!file.exists() || file.delete()) {
                            throw new InterruptedIOException("core install unzip failed!");
                        } else {
                            throw new InterruptedIOException("core install failed, can not delete unzip file");
                        }
                    }
                } else {
                    boolean copyRet = IoUtils2.copyFileOrDirectory(packageFile.getAbsolutePath(), file.getAbsolutePath());
                    if (!copyRet) {
                        if (file.exists()) {
                            if (file.delete()) {
                                throw new InterruptedIOException("core install copy failed!");
                            } else {
                                throw new InterruptedIOException("core install copy failed! delete file failed=" + file.getAbsolutePath());
                            }
                        } else {
                            throw new InterruptedIOException("core install copy failed!");
                        }
                    }
                }
            } else {
                if (!(packageFile.exists() || file.exists())) {
                    throw new IllegalAccessException("Core Install failed, can not find file " + file.getAbsolutePath());
                } else {
                    file.getAbsolutePath();
                }
            }
            float progress = (finished * 100.0f) / total;
            handler.post(new ProgressNotifyTask(this, progress));
        }

    }

    /**
     * Splits on both forward and back slashes, so "a/../b" and "..\x" throw while "a..b" passes; a
     * null name is accepted.
     */
    private static void checkEntryName(String name) throws IllegalAccessException {
        if (null == name) {
            return;
        }
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                throw new IllegalAccessException("core install, invalid entry name " + name);
            }
        }
    }

    /**
     * Sums the manifest sizes with the same ABI skip rule as both install loops.
     */
    public final long computeTotalSize(String abi, PackageManifest manifest) throws JSONException {
        JSONArray fileNames = manifest.getFileNames();
        long total = 0l;
        JSONArray fileSizes = manifest.getFileSizes();
        for (int i = 0; i < fileNames.length(); i++) {
            String fName = fileNames.getString(i);
            if (fName.contains(".so.zip") && !fName.contains(abi)) {
                continue;
            }
            total += fileSizes.getLong(i);
        }
        return total;
    }

    /**
     * Each failure handled here posts an ErrorTask and returns, so success is posted only after
     * installPackage finishes without throwing.
     */
    @Override
    public void run() {
        started = true;
        handler.post(new StartTask(this));
        // The manifest path; the files it lists are expected in the same folder.
        String corePackage = params.getString("rt_core_path", null);
        if (TextUtils.isEmpty(corePackage)) {
            IllegalArgumentException ex = new IllegalArgumentException("KEY_CORE_PATH is not set!");
            handler.post(new ErrorTask(this, ex));
            return;
        }

        PackageManifest manifest = new PackageManifest(corePackage);
        String versionName = manifest.getAppVersion();
        try {
            // The version name becomes a directory under basePath, so it gets the same '..' check
            // as the entries.
            checkEntryName(versionName);
        } catch (IllegalAccessException ex) {
            handler.post(new ErrorTask(this, ex));
            return;
        }

        File file = new File(basePath, versionName);
        // With rt_core_reinstall set, only the version directory is removed and its links are
        // recreated; hash files under basePath stay and are reused.
        if (file.exists() && params.getBoolean("rt_core_reinstall", false)) {
            IoUtils2.deleteRecursive(file);
        }
        if (!file.exists()) {
            if (!file.mkdirs()) {
                IOException ex = new IOException("can not create core dir");
                handler.post(new ErrorTask(this, ex));
                return;
            }
        }

        try {
            installPackage(corePackage, manifest);
        } catch (Exception ex) {
            handler.post(new ErrorTask(this, ex));
            return;
        }

        // The manifest is copied in as detail.json only when it is not already there.
        File dir = new File(file.getAbsoluteFile(), "detail.json");
        if (!dir.exists()) {
            IoUtils2.copyFileOrDirectory(corePackage, dir.getAbsolutePath());
        }

        File _file = new File(corePackage);
        // By default the whole folder holding the package is deleted after install; setting
        // rt_core_delete_installation_package to false keeps it.
        if (null != _file.getParentFile() && params.getBoolean("rt_core_delete_installation_package", true)) {
            IoUtils2.deleteRecursive(_file.getParentFile());
        }
        handler.post(new InstallSuccessTask(this));
    }

    /**
     * The handler is bound to the main looper, so the installer can be built on any thread.
     */
    public CoreInstaller(String dir, @NonNull Bundle params, @NonNull CocosGameCoreManager.CoreInstallListener listener) {
        this.basePath = dir;
        this.listener = listener;
        this.params = params;
        handler = new Handler(Looper.getMainLooper());
    }
}
