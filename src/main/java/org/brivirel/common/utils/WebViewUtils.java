/*
 * Gives each process of a multi-process app its own WebView data directory, clears a stale lock
 * file in that directory, and offers small URL checks. WebView.setDataDirectorySuffix may only be
 * called before the process first uses WebView. setDataDirectory guards its call with a static
 * flag under synchronized, while handleWebViewDir and setWebViewDataDirInMainThread call it
 * directly. handleWebViewDir then hands the suffix, with ':' replaced by '_', to
 * tryLockWebViewData. Every method that touches the file system or WebView catches and logs its
 * exceptions.
 */
package org.brivirel.common.utils;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.hihonor.gameengine.common.utils.ProcessUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.brivirel.log.HLog;

public class WebViewUtils {

    private static final String TAG = "WebViewUtils";

    /**
     * Set only after a successful call, so a failed attempt leaves it false and a later call tries
     * again.
     */
    private static boolean dataDirectorySet;

    public static boolean isWebBrowserUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
            return "http".equals(scheme)
                    || "https".equals(scheme)
                    || "ftp".equals(scheme)
                    || "file".equals(scheme);
        }catch (Exception e){
            return false;
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    public static File getWebViewData(Context context, String processName) {
        // Context.getDir adds the "app_" prefix and creates the directory if missing, giving the
        // same app_webview_<name> folder that tryLockWebViewData inspects.
        return context.getDir("webview_" + processName, Context.MODE_PRIVATE);
    }

    @RequiresApi(Build.VERSION_CODES.P)
    public static File getWebViewCache(Context context, String processName) {
        // Only builds the File object; the directory is not created here.
        return new File(context.getCacheDir(), "webview_" + processName);
    }

    public static void handleWebViewDir(Context context, String processName) {
        try {
            String suffix = ProcessUtils.getCurrentProcessName();
            // A suffix is set only when the current process name is known and differs from
            // processName. The lock check below still runs with the process name either way.
            if (!TextUtils.isEmpty(suffix) && !suffix.equals(processName)) {
                if (TextUtils.isEmpty(suffix)) {
                    suffix = processName;
                }
                WebView.setDataDirectorySuffix(suffix);
            }
            // Example: a process named "pkg:Game1" is checked under app_webview_pkg_Game1. A null
            // process name ends in the catch below, and the lock check is skipped.
            suffix = suffix.replace(":", "_");
            HLog.debug(TAG, "suffix " + suffix);
            tryLockWebViewData(context, suffix);
        } catch (Exception e) {
            HLog.err(TAG, "handle web view dir exception msg " + e.getMessage());
        }
    }

    /**
     * DataDirectorySuffix can set only once time.
     */
    public static synchronized void setDataDirectory(String processName) {
        if(dataDirectorySet){
            return;
        }
        try {
            String curProcessName = ProcessUtils.getCurrentProcessName();
            // The main process uses its own name, and game processes use the supplied processName
            // when one is given. Any other process uses its process name.
            if ("com.hihonor.quickgame".equals(curProcessName)) {
                WebView.setDataDirectorySuffix("com.hihonor.quickgame");
            } else if (curProcessName.startsWith("com.hihonor.quickgame" + ":Game")) {
                if (TextUtils.isEmpty(processName)) {
                    HLog.info(TAG, "setDataDirectory pkg is null");
                    WebView.setDataDirectorySuffix(curProcessName);
                } else {
                    WebView.setDataDirectorySuffix(processName);
                }
            } else {
                WebView.setDataDirectorySuffix(curProcessName);
            }
            dataDirectorySet = true;
        } catch (Exception e) {
            HLog.err(TAG, "setDataDirectory failed: " + e.getMessage());
        }
    }

    /**
     * Falls back to Application.getProcessName, which needs API 28. This method neither reads nor
     * sets dataDirectorySet.
     */
    public static void setWebViewDataDirInMainThread(){
        try {
            String curProcessName = ProcessUtils.getCurrentProcessName();
            if (TextUtils.isEmpty(curProcessName)){
                curProcessName = Application.getProcessName();
            }
            if (!TextUtils.isEmpty(curProcessName)){
                WebView.setDataDirectorySuffix(curProcessName);
            } else {
                HLog.err(TAG, "setDataDirectory failed");
            }
        }catch (Exception e){
            HLog.err(TAG, "setDataDirectory failed: " + e.getMessage());
        }
    }

    public static String stringURLEncoded(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return URLEncoder.encode(str);
    }

    public static boolean isH5MainPage(String originUrl, String url) {
        if (originUrl != null && originUrl.equals(url)) {
            return true;
        }
        return (originUrl + "#/").equals(url);
    }

    public static boolean isEncodedUrl(String url) {
        // Detects a URL whose scheme and "://" were percent-encoded, such as the output of
        // stringURLEncoded. url must be non-null.
        return url.startsWith("https%3A%2F%2F") || url.startsWith("http%3A%2F%2F");
    }


    private static void createFileIfMissing(File lockFile, boolean isSuccess) {
        try {
            // Callers pass the result of delete, so the file is recreated only after a successful
            // deletion.
            if (isSuccess && !lockFile.exists()) {
                lockFile.createNewFile();
            }
        } catch (IOException e) {
            HLog.err(TAG, "web util crate file exception msg " + e.getMessage());
        }
    }

    /**
     * Builds <dataDir>/app_webview_ + suffix + /webview_data.lock. If the lock can be taken it is
     * released at once. If it is held or cannot be opened, the file is deleted and recreated
     * empty. A missing file is left alone.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static void tryLockWebViewData(Context context, String suffix) {
        try {
            String path = context.getDataDir().getCanonicalPath() + "/app_webview_"+suffix+"/webview_data.lock";
            File lockFile = new File(path);
            if (lockFile.exists()) {
                // Opening in "rw" mode creates no file here, since existence was checked above.
                // Closing the RandomAccessFile also closes its channel.
                try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw")) {
                    FileChannel channel = raf.getChannel();
                    // A null result means another process holds the lock. A lock already held by
                    // this process surfaces as an unchecked exception that reaches the outer
                    // catch.
                    FileLock lock = channel.tryLock();
                    HLog.debug(TAG, "tryLock is " + lock);
                    if (null != lock) {
                        lock.close();
                    } else {
                        createFileIfMissing(lockFile, lockFile.delete());
                    }
                } catch (IOException e) {
                    HLog.err(TAG, "try lock re crate exception msg " + e.getMessage());
                    // The exists check keeps delete from being tried on a file that opening may
                    // have failed to reach.
                    createFileIfMissing(lockFile, lockFile.exists() && lockFile.delete());
                }
            } else {
                HLog.info(TAG, "try lock not file exists");
            }
        } catch (Exception e) {
            HLog.err(TAG, "try lock getCanonicalPath exception msg " + e.getMessage());
        }
    }
}
