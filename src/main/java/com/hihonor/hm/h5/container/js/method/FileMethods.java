/*
 * Serves the "file" namespace: it reports the external storage root path and lets a page pick a
 * local file through the system content picker. getLocalFiles starts the picker with
 * REQUEST_CODE_FILE_SELECT. onActivityResult checks for that same code and replies with the chosen
 * file's path, name and readable size.
 */
package com.hihonor.hm.h5.container.js.method;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.annotation.ActivityCallback;
import com.hihonor.hm.h5.container.annotation.ActivityStart;
import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.BaseJsMethod;
import com.hihonor.hm.h5.container.utils.FileUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.LogHelper;

@Keep
@AutoService(BaseJsMethod.class)
public class FileMethods extends BaseJsMethod {
    private static final String TAG = "FileMethods";
    /**
     * Used both to start the picker and to recognise its result, so the two uses must stay equal.
     */
    private static final int REQUEST_CODE_FILE_SELECT = 0x0f000f13;

    @Override
    public String getNamespace() {
        return "file";
    }

    @TargetJsGroup(value = "HONOR")
    public void getSdCardPath(JSONObject params) {
        File sdCardPath = android.os.Environment.getExternalStorageDirectory();
        callbackSuccess("sdRootPath", sdCardPath.getAbsolutePath());
    }

    @ActivityStart
    @TargetJsGroup(value = "HONOR")
    public void getLocalFiles(JSONObject params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is allowed, and CATEGORY_OPENABLE limits the picker to items that can be
        // opened as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // If the activity is null or starting fails, neither a result nor a callback follows.
        startActivityForResultSafe(getActivity(), intent, REQUEST_CODE_FILE_SELECT);
    }

    @ActivityCallback(requestCode = REQUEST_CODE_FILE_SELECT)
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode != REQUEST_CODE_FILE_SELECT) {
            return;
        }
        // A null Intent, as when the picker is dismissed, is reported as a cancel.
        if (data == null) {
            callbackFailCancel();
            return;
        }
        Uri[] results;
        String dataString = data.getDataString();
        // Only the single data URI is used, so the array holds at most one entry.
        results = dataString == null ? null : new Uri[]{Uri.parse(dataString)};
        if (results != null) {
            // The URI is resolved to an absolute path so File can report the name and byte length,
            // and getPrintSize turns that length into a size string.
            String filePath = FileUtil.getFileAbsolutePath(getContext(), results[0]);
            File file = new File(filePath);
            String fileName = file.getName();
            String fileSize = FileUtil.getPrintSize(file.length());
            HashMap map = LogHelper.mapOf("filePath", filePath, "fileName", fileName);
            map.put("fileSize", fileSize);
            callbackSuccess(map);
        } else {
            callbackFailOther("data is empty");
        }
    }

    public static void startActivityForResultSafe(Activity activity, Intent intent,
            int requestCode) {
        // Null arguments return silently, and any exception from starting is logged and not
        // rethrown.
        if (activity == null || intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            H5Logger.e(TAG, "startActivityForResultSafe", e);
        }
    }

}
