/*
 * Copies a package file and optional extra package files from content URIs into temporary .rpk
 * files in the app cache directory, and reports the outcome as a numeric code. installPackage
 * validates its inputs and saves the main file. Only when extra URIs are given does it call
 * saveSubpackageFiles, which reads the package description from the saved main file and records
 * each extra file's path on the entry whose name matches. Results travel back in a ResultInfo: 0
 * with the main file's canonical path on success, or 2001, 2002 or 2003 on failure.
 */
package org.brivirel.debug;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.gameengine.common.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.brivirel.cache.utils.PackageUtils;
import org.brivirel.log.HLog;
import org.brivirel.model.AppInfo;
import org.brivirel.model.SubpackageInfo;

public class DebugRpkInstaller {

    private static final String TAG = "Debugger.DebugRpkInstaller";
    /**
     * Both the declared entry count and the number of supplied URIs must stay below this: 9999
     * passes, 10000 is rejected.
     */
    private static final int MAX_SUBPACKAGE_COUNT = 10000;

    private static AppInfo saveSubpackageFiles(Context context, String rpk, ArrayList<Uri> subUriList, File tmpFile) {
        InputStream input = null;
        if (subUriList == null || subUriList.isEmpty()) {
            HLog.debug(TAG, "saveSubpackageFile failed: subUriList is empty");
            return null;
        }

        // Entries come from the main file that installPackage has already saved, so that file must
        // exist before this is called.
        AppInfo appInfo = PackageUtils.getAppInfo(tmpFile);
        ArrayList<SubpackageInfo> subpackageInfoList = new ArrayList<>();
        if (appInfo != null && appInfo.getSubpackageInfos() != null) {
            subpackageInfoList.addAll(appInfo.getSubpackageInfos());
        }

        if (appInfo != null && appInfo.getPluginInfos() != null) {
            subpackageInfoList.addAll(appInfo.getPluginInfos());
        }

        if (subpackageInfoList.isEmpty()) {
            HLog.debug(TAG, "saveSubpackageFile failed: appInfo.getSubpackageInfos() is empty");
            return null;
        }

        if (subpackageInfoList.size() >= MAX_SUBPACKAGE_COUNT
                || subUriList.size() >= MAX_SUBPACKAGE_COUNT) {
            HLog.info(TAG, "saveSubpackageFile failed: Exceeding sub package list limit");
            return null;
        }

        for (Uri uri : subUriList) {
            // The display name without its extension is the match key; a file whose name matches
            // no entry is still copied to the cache but recorded nowhere.
            String targetName = FileUtils.getFileNameNoSuffix(context.getContentResolver(), uri);
            try {
                File destFile = File.createTempFile(rpk, ".rpk", context.getCacheDir());
                input = context.getContentResolver().openInputStream(uri);
                if (FileUtils.saveToFile(input, destFile)) {
                    // only the first subpackage with a matching name gets the saved file
                    for (SubpackageInfo info : subpackageInfoList) {
                        if (targetName != null && targetName.equals(info.getName())) {
                            info.setSrc(destFile.getCanonicalPath());
                            break;
                        }
                    }
                } else {
                    HLog.debug(TAG, "saveSubpackageFile failed: call FileUtils.saveToFile result=false");
                    return null;
                }
            } catch (Exception e) {
                HLog.err(TAG, e.getMessage());
                // Any exception ends the whole batch with null, which installPackage turns into
                // code 2003.
                return null;
            } finally {
                FileUtils.closeQuietly(input);
            }
        }
        return appInfo;
    }

    public static ResultInfo installPackage(Context context, String pkg, Uri fileUri, ArrayList<Uri> subUriList) {
        InputStream input = null;
        ResultInfo resultInfo = new ResultInfo();
        if (TextUtils.isEmpty(pkg)) {
            HLog.err(TAG, "Invalid package: " + pkg);
            // Null and empty names both land here, since TextUtils.isEmpty covers both.
            resultInfo.code = 2001;
            return resultInfo;
        }

        if (fileUri == null) {
            Log.e(TAG, "package uri can't be null");
            resultInfo.code = 2002;
            return resultInfo;
        }

        File destFile;
        try {
            // createTempFile rejects a prefix shorter than three characters, so a two-letter pkg
            // throws here and ends up as code 2003 below.
            destFile = File.createTempFile(pkg, ".rpk", context.getCacheDir());
            input = context.getContentResolver().openInputStream(fileUri);
            if (!FileUtils.saveToFile(input, destFile)) {
                HLog.debug(TAG, "installPackage failed: call FileUtils.saveToFile result=false");
                resultInfo.code = 2003;
                return resultInfo;
            }
            // The assignment inside the condition replaces the default AppInfo only when extra
            // URIs exist; without them the result keeps the empty AppInfo created in ResultInfo.
            if (subUriList != null && !subUriList.isEmpty()
                    && (resultInfo.appInfo = saveSubpackageFiles(context, pkg, subUriList, destFile)) == null) {
                resultInfo.code = 2003;
                return resultInfo;
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to install package", e);
            resultInfo.code = 2003;
            return resultInfo;
        } finally {
            FileUtils.closeQuietly(input);
        }
        String canonicalPath = FileUtils.getCanonicalPath(destFile);
        HLog.info(TAG, "installPackage: " + canonicalPath);
        resultInfo.code = 0;
        resultInfo.filePath = canonicalPath;
        return resultInfo;
    }

    public static class ResultInfo {
        public int code;
        public String filePath;
        public AppInfo appInfo = new AppInfo();
    }
}
