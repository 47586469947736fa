/*
 * Loads the cocos2djs_runtime native library during construction, then answers core queries from
 * the root and assets paths in the params Bundle. The library comes from
 * rt_core_shared_library_path when that is given, either as the file itself or as a directory
 * holding libcocos2djs_runtime.so. Without it, the library comes from the jni/<abi> folder under
 * the root path that best matches the device. With neither, it is loaded by name through
 * System.loadLibrary. A missing file or a missing matching folder throws FileNotFoundException
 * before anything is loaded.
 */
package com.cocos.game;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

public class CocosGameCoreHandleImpl implements CocosGameCoreHandle {

    public final String rootPath;
    public final String assetsPath;

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public CocosGameCoreHandleImpl(@NonNull Bundle params) throws FileNotFoundException {
        this.rootPath = params.getString("rt_core_root_path");
        this.assetsPath = params.getString("rt_core_assets_path");

        // 加载库
        String libPath = params.getString("rt_core_shared_library_path", "");
        // With no explicit path and no root path, libPath stays empty and falls through to
        // loadLibrary.
        if (libPath.length() == 0) {
            if (this.rootPath != null) {
                String preferAbiPath = _getPreferAbiPath();
                if (TextUtils.isEmpty(preferAbiPath)) {
                    throw new FileNotFoundException("can not find abi");
                }
                File libraryFile = new File(preferAbiPath, "libcocos2djs_runtime.so");
                libPath = libraryFile.getAbsolutePath();
            }
        } else {
            File libFile = new File(libPath);
            if (!libFile.exists()) {
                throw new FileNotFoundException("file not found:" + libPath);
            } else {
                // A directory is taken as the library's folder, so /x/lib becomes
                // /x/lib/libcocos2djs_runtime.so, and that file's existence is checked below.
                if (libFile.isDirectory()) {
                    File libraryFile = new File(libFile, "libcocos2djs_runtime.so");
                    libPath = libraryFile.getAbsolutePath();
                }
            }
        }
        if (libPath.length() > 0) {
            File libraryFile = new File(libPath);
            if (!libraryFile.exists()) {
                throw new FileNotFoundException("can not find library:cocos2djs_runtime");
            }

            System.load(libraryFile.getAbsolutePath());
        } else {
            System.loadLibrary("cocos2djs_runtime");
        }

        Log.i("CocosGameCoreHandleV2", "Cocos Runtime core version " + GetCoreVersion());
    }

    public static String GetCoreVersion() {
        // The version is fixed at "2.2.30", and Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%d.%d.%d", 2, 2, 30);
    }

    /**
     * ABIs are tried in the device's order of preference for the process bitness, so the first ABI
     * with a same-named subdirectory of rootPath/jni wins. Returns null when that folder cannot be
     * listed or when no name matches.
     */
    private String _getPreferAbiPath() {
        final String[] supportedAbis;

        if (android.os.Process.is64Bit()) {
            supportedAbis = Build.SUPPORTED_64_BIT_ABIS;
        } else {
            supportedAbis = Build.SUPPORTED_32_BIT_ABIS;
        }

        String jniPath = this.rootPath + File.separator + "jni";
        File[] list = new File(jniPath).listFiles();

        if (list != null) {
            for (String abi : supportedAbis) {
                for (File libs : list) {
                    if (libs.isDirectory()) {
                        if (abi.equals(libs.getName())) {
                            return libs.getAbsolutePath();
                        }
                    }
                }
            }
        }

        return null;
    }


    /**
     * Can only run after the constructor has loaded the library.
     */
    private native static String[] NativeGetFeatures();

    @Override
    public String getCoreRootPath() {
        return this.rootPath;
    }

    @Override
    public String getCoreAssetsPath() {
        // Without an explicit assets path, falls back to rootPath/assets, or to "rt-assets:/" when
        // there is no root path either.
        if (this.assetsPath == null) {
            if (this.rootPath == null) {
                return "rt-assets:/";
            } else {
                return new File(this.rootPath, "assets").getAbsolutePath();
            }
        }
        return this.assetsPath;
    }

    @Override
    public String getCoreVersion() {
        return GetCoreVersion();
    }

    @Override
    public String getCoreDesc() {
        return "release";
    }

    @Override
    public String[] getCoreFeatures() {
        return NativeGetFeatures();
    }
}
