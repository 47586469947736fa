package org.brivirel.features.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.cocos.game.CocosGameUserManager;
import com.hihonor.gameengine.common.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.brivirel.bridge.Request;
import org.brivirel.bridge.storage.file.ImageResource;
import org.brivirel.bridge.storage.file.Resource;
import org.brivirel.bridge.storage.file.UriTmpResource;
import org.brivirel.common.utils.FileHelper;
import org.brivirel.common.utils.UriUtils;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaManagerConvert {
    /**
     * Read only by the debug log in getInternalFiles; the other log calls pass the same text as a
     * literal.
     */
    private static final String TAG = "MediaManagerHelp";

    /**
     * Keys of the JSON objects built by makeResult, makeErrorResult and makeSaveImageTempResult.
     */
    public static final String RESULT_FILES = "tempFiles";
    public static final String RESULT_ERR_MSG = "errMsg";
    public static final String RESULT_URIS = "tempFilePaths";
    public static final String RESULT_URI = "path";
    public static final String RESULT_SIZE = "size";
    public static final String RESULT_TEMP_FILE_PATH="tempFilePath";

    /**
     * copyContentUriToUserPath strips this prefix by its length to get the path relative to the
     * game data directory.
     */
    public static final String URI_USER_PATH = "rt-user://";

    private Activity activity;
    /**
     * Filled only when the runtime returns a manager of the expected user manager type; otherwise
     * it stays null.
     */
    private Bundle gameDataPaths;
    private String packageName;
    public MediaManagerConvert(Activity activity) {
        this.activity = activity;
        // Must be set before initGameDataPaths, which passes it to getGameDataPaths to select this
        // game's paths.
        this.packageName = GameRuntime.getInstance().getPackageName();
        initGameDataPaths();
    }

    public static class InternalFile {
        public String uri;
        public String name;
        public long size;

        public InternalFile(String uri, String name, long size) {
            this.uri = uri;
            this.name = name;
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
    private String copyContentUriToUserPath(Uri imageUri,boolean isCompress) {
        if (UriUtils.isContentUri(imageUri)) {
            String imageName = null;
            String imagePath = FileHelper.getFileFromContentUri(activity, imageUri);
            if (TextUtils.isEmpty(imagePath)) {
                imageName = FileHelper.getDisplayNameFromContentUri(activity, imageUri);
            } else {
                imageName = new File(imagePath).getName();
            }
            String uriString = imageUri.toString();

            String tempUri = makeTempUserPath(imageName);
            Resource sourceFile = new UriTmpResource(tempUri, imageUri);
            String relativeUserPath = tempUri.substring(URI_USER_PATH.length());
            String gameDataPath = gameDataPaths.getString("rt_user_game_data_path", "");
            File targetFile = new File(gameDataPath, relativeUserPath);
            Resource targetResource = new ImageResource(tempUri, targetFile);
            try {
                // isCompress selects which Resource copy operation writes the target file.
                if (isCompress) {
                    sourceFile.compressAndCopy(targetResource);
                } else {
                    sourceFile.copyTo(targetResource);
                }
            } catch (IOException e) {
                HLog.err("MediaManagerHelp", "IOException", e);
            }

            return tempUri;
        } else {
            return null;
        }
    }

    private String toUserUri(File file) {
        File userPathDir = this.userPathDir();

        String canonicalPath = null;
        String userPath = null;

        try {
            canonicalPath = file.getCanonicalPath();
            userPath = userPathDir.getCanonicalPath();
        } catch (IOException e) {
            // userPath stays null, so no user uri is returned
        }

        return !TextUtils.isEmpty(userPath) && canonicalPath.startsWith(userPath) ? "rt-user://" + canonicalPath.substring(userPath.length() + 1) : null;
    }

    /**
     * Reverse of toUserUri: a non-null uri with the prefix resolves to a File under the game data
     * directory, and any other uri gives null.
     */
    private File toUnderlyingFile(String uri) {
        if (uri == null) {
            return null;
        } else {
            return uri.startsWith("rt-user://") ? new File(gameDataPaths.getString("rt_user_game_data_path", ""), uri.replace("rt-user://", "")) : null;
        }
    }

    /**
     * The random UUID keeps each temp name unique; the suffix keeps the source's extension, or is
     * empty when there is none.
     */
    private String makeTempUserPath(String name) {
        String suffix = getFileNameSuffix(name);
        return "rt-user://temp_sensitive_" + UUID.randomUUID().toString() + suffix;
    }

    /**
     * Returns the directory when FileUtils.mkdirs returns true, and null otherwise.
     */
    private File ensureDir(File file) {
        return FileUtils.mkdirs(file) ? file : null;
    }

    /**
     * Reads the size by opening a read-only descriptor through the content resolver. It returns -1
     * for a null uri, a missing file or a null descriptor; getStatSize also reports -1 when the
     * descriptor is not a regular file. The finally block closes the descriptor on every path.
     */
    private long getFileSize(Request request, Uri fileUri) {
        long fileSize = -1L;
        if (fileUri == null) {
            return fileSize;
        } else {
            ParcelFileDescriptor fileAssetFD = null;
            try {
                fileAssetFD = request.getHybridManager().getActivity().getContentResolver().openFileDescriptor(fileUri, "r");
                if (fileAssetFD != null) {
                    fileSize = fileAssetFD.getStatSize();
                }

                return fileSize;
            } catch (FileNotFoundException e) {
                HLog.err("MediaManagerHelp", "File not found: " + fileUri, e);
            } finally {
                if (fileAssetFD != null) {
                    try {
                        fileAssetFD.close();
                    } catch (IOException e) {
                        HLog.err("MediaManagerHelp", "getFileSize e is " + e.getMessage());
                    }
                }

            }

            return fileSize;
        }
    }

    /**
     * Holds errMsg plus an empty tempFilePath, and returns null instead if building the JSON
     * fails.
     */
    public static JSONObject makeErrorResult(String errMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("errMsg", errMsg);
            result.put(RESULT_TEMP_FILE_PATH, "");
        } catch (JSONException e) {
            HLog.err("MediaManagerHelp", "makeErrorResult exception", e);
            return null;
        }
        return result;
    }

    private void initGameDataPaths() {
        // The game data paths are fetched only when the "rt_manager_user" manager is the expected
        // user manager type.
        Object manager = GameRuntime.getInstance().getCocosGameRuntime().getManager("rt_manager_user", null);
        if (manager instanceof CocosGameUserManager) {
            CocosGameUserManager userManager = (CocosGameUserManager) manager;
            gameDataPaths = userManager.getGameDataPaths(GameRuntime.getInstance().getUserID(), packageName);
        }
    }

    /**
     * Creates the game data directory if needed and returns null when it cannot be made.
     */
    public File userPathDir() {

        String gameDataPath = gameDataPaths.getString("rt_user_game_data_path", "");
        return this.ensureDir(new File(gameDataPath));
    }

    /**
     * When userPathDir returns null, File.createTempFile falls back to the system temp directory.
     * The prefix must be at least three characters long.
     */
    public File getScrapFile(String prefix, String suffix) throws IOException {
        File tempDir = this.userPathDir();
        return File.createTempFile(prefix, suffix, tempDir);
    }

    /**
     * The authority is the package name plus ".file". FileProvider.getUriForFile throws
     * IllegalArgumentException for files outside the paths configured for that provider.
     */
    public Uri getContentUri(Context context, File file) throws IOException {
        String authority = context.getPackageName() + ".file";
        return FileProvider.getUriForFile(context, authority, file);
    }

    public String getFileUrlStr(File file) {
        return toUserUri(file);
    }

    public File getUnderlyingFile(String uri) {
        return toUnderlyingFile(uri);
    }

    public Uri getUnderlyingFileUri(String uri) {
        File file = this.getUnderlyingFile(uri);
        return Uri.fromFile(file);
    }

    public String getFileName(String uri) {
        int lastSplash = uri != null ? uri.lastIndexOf("/") : 0;
        if (lastSplash > 0) {
            int startIndex = lastSplash + 1;
            return uri.substring(startIndex);
        } else {
            return uri;
        }
    }

    /**
     * Includes the dot and uses only the last one: "a.tar.gz" gives ".gz". A null or empty name,
     * or a name with no dot, gives "".
     */
    public String getFileNameSuffix(String name) {
        if (!TextUtils.isEmpty(name)) {
            int dotIndex = name.lastIndexOf(".");
            return dotIndex > -1 ? name.substring(dotIndex) : "";
        } else {
            return "";
        }
    }

    /**
     * A null file means fileUri is picked content that must be copied into the user directory;
     * otherwise an existing file is mapped directly. For copies, the size comes from the source
     * URI, not the written copy. Returns null when no user uri results.
     */
    public InternalFile getInternalFile(Request request, File file, Uri fileUri) {
        String uri = null;
        long fileSize = 0;
        String fileName = "";
        if (file == null) {
            // the first size type decides whether the picked content is compressed
            String[] typeArr = request.getRawParams().getStringArray("2");
            // Content is compressed unless the first entry is "original"; a missing or empty array
            // copies it uncompressed.
            if (typeArr != null && typeArr.length > 0) {
                if (TextUtils.equals(typeArr[0], "original")) {
                    uri = this.copyContentUriToUserPath(fileUri,false);
                } else {
                    uri = this.copyContentUriToUserPath(fileUri,true);
                }
            } else {
                uri = this.copyContentUriToUserPath(fileUri,false);
            }

            fileSize = getFileSize(request, fileUri);
            fileName = getFileName(uri);
        } else {
            uri = getFileUrlStr(file);
            fileSize = file.length();
            fileName = file.getName();
        }

        if (uri != null) {
            return new InternalFile(uri, fileName, fileSize);
        }

        return null;
    }

    /**
     * Multi-select ClipData is checked first, then the single getData URI. Returns null when
     * neither is present. An entry is null wherever getInternalFile returned null, and the
     * single-item list is fixed-size.
     */
    @Nullable
    public List<InternalFile>  getInternalFiles(Request request, Intent data){
        List<InternalFile> iFiles = null;
        ClipData clip = data.getClipData();
        if (clip != null) {
            iFiles = new ArrayList<>();
            for (int i = 0; i < clip.getItemCount(); i++) {
                ClipData.Item item = clip.getItemAt(i);
                if (item != null) {
                    iFiles.add(getInternalFile(request, null, item.getUri()));
                }
            }
        } else if (data.getData() != null) {
            iFiles = Arrays.asList(getInternalFile(request, null, data.getData()));
        } else {
            HLog.debug(TAG, "clipData is null and data.getData() is null");
        }
        return iFiles;
    }

    /**
     * Each file appears twice, in the same order: its uri in tempFilePaths, and a {path, size}
     * object in tempFiles. A JSONException is rethrown unchecked.
     */
    public JSONObject makeResult(List<MediaManagerConvert.InternalFile> iFiles) {
        JSONObject result = new JSONObject();
        try {
            JSONArray uris =  new JSONArray();
            JSONArray files =  new JSONArray();;
            for (MediaManagerConvert.InternalFile iFile: iFiles) {
                uris.put(iFile.getUri());
                JSONObject file =  new JSONObject();
                file.put(MediaManagerConvert.RESULT_URI, iFile.getUri());
                file.put(MediaManagerConvert.RESULT_SIZE, iFile.getSize());
                files.put(file);
            }
            result.put(MediaManagerConvert.RESULT_URIS, uris);
            result.put(MediaManagerConvert.RESULT_FILES, files);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public JSONObject makeResult(MediaManagerConvert.InternalFile iFile) {
        JSONObject result = new JSONObject();
        try {
            // A single file is reported as a flat {path, size} object, without the arrays of the
            // list form.
            result.put(MediaManagerConvert.RESULT_URI, iFile.getUri());
            result.put(MediaManagerConvert.RESULT_SIZE, iFile.getSize());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public JSONObject makeSaveImageTempResult(String tempFilePathUrl, String msg) {
        JSONObject result = new JSONObject();
        try {
            // Both keys are always written, so callers pass an empty path or message for the
            // unused one.
            result.put(RESULT_TEMP_FILE_PATH, tempFilePathUrl);
            result.put(RESULT_ERR_MSG, msg);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * 得到保存文件路径
     */
    public File getSaveDir(String packageName, String type) {
        // Types starting with "image" go under Pictures, and all others, including null or empty,
        // go under Documents, in a subfolder named after packageName. The directory is not created
        // here.
        String rootDir = Environment.DIRECTORY_DOCUMENTS;
        if (!TextUtils.isEmpty(type) && type.startsWith("image")) {
            rootDir = Environment.DIRECTORY_PICTURES;
        }
        File saveDir = new File(Environment.getExternalStoragePublicDirectory(rootDir),
                packageName);
        return saveDir;
    }

    /**
     * Requires API level Q for RELATIVE_PATH. folderName is appended directly, so it needs a
     * leading separator: "/game" gives "Pictures/game". type must be non-null. Images and videos
     * use their own collections; any other type goes to the external Files collection. insert
     * returns the new item's URI, or null when insertion fails.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public Uri getSaveContentUri(ContentResolver contentResolver, String name, String folderName, String type) {

        Uri saveUri ;
        ContentValues contentValues = new ContentValues();
        if (type.startsWith("image")) {
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, type);
            contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + folderName);
            saveUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (type.startsWith("video")) {
            contentValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, type);
            contentValues.put(MediaStore.Video.VideoColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_MOVIES + folderName);
            saveUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentValues.put(MediaStore.DownloadColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.DownloadColumns.MIME_TYPE, type);
            contentValues.put(MediaStore.DownloadColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DOCUMENTS + folderName);
            saveUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }

        if (saveUri == null || contentValues.size() == 0) {
            return null;
        }

        return contentResolver.insert(saveUri, contentValues);
    }
}
