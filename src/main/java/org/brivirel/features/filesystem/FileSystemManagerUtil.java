/*
 * Serves file requests from a bridge: checking access, reading plain, Brotli-compressed and zip
 * files, writing, listing and removing saved files. A uri picks one of three base directories by
 * its scheme through resolveBaseDir: user game data, user temp data, or the app's resource
 * directory from getDecompressionDir. resolveSafeFile then strips the scheme and keeps the
 * canonical result inside that base. Sync entry points return a Response; the async ones validate
 * on the calling thread, run the I/O on Executors.io(), and answer through callback(). Byte
 * payloads travel as JSON arrays tagged with KEY_TYPE_MARKER, reads check sizes against
 * MAX_FILE_SIZE, and the class keeps no mutable state of its own.
 */
package org.brivirel.features.filesystem;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.brotli.dec.BrotliInputStream;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.FileUtils;
import com.hihonor.gameengine.common.utils.GsonUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.cache.Cache;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileSystemManagerUtil {

    // common
    private static final String TAG = "FileSystemManagerUtil";
    /**
     * Keys read from request JSON or written into result objects; some, such as data, serve both
     * directions: writeFile reads it and every zip reader writes it.
     */
    private static final String KEY_FILE_PATH = "filePath";
    private static final String KEY_DATA = "data";
    private static final String KEY_URI = "uri";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_PATH = "path";
    private static final String KEY_POSITION = "position";
    private static final String KEY_LENGTH = "length";
    private static final String KEY_TEXT = "text";
    private static final String KEY_ENCODING = "encoding";
    private static final String KEY_ERR_MSG = "errMsg";
    private static final String KEY_ENTRIES = "entries";
    /**
     * Response codes used here for a failed operation and for rejected parameters; a false result
     * from prepareWriteFile is also reported as CODE_PARAM_ERROR.
     */
    private static final int CODE_FAILED = 300;
    private static final int CODE_PARAM_ERROR = 202;
    /**
     * Size cap of 100 MiB, 100 * 1024 * 1024 = 104,857,600 bytes; the L suffix makes the product a
     * long. The checks use a strict greater-than, so exactly this many bytes is still accepted.
     */
    private static final long MAX_FILE_SIZE = 100 * 1024 * 1024L;
    private static final String READ_ZIP_ENTRY_OK = "readZipEntry:ok";
    private static final String USER_URI_PATTERN = "^rt-user:\\/\\/.+";
    private static final String PATH_SEPARATOR = "/";
    private static final String KEY_TYPE = "type";
    /**
     * Marker key put beside data when data is a JSON array of byte values rather than a string;
     * the zip readers set it to TYPE_ARRAY_VALUE.
     */
    private static final String KEY_TYPE_MARKER = "@@!_type";
    private static final String TYPE_ARRAY_VALUE = "1";
    private static final String TYPE_STRING_VALUE = "2";
    /**
     * Compared case-insensitively by isUnsupportedEncoding, which accepts only these two names,
     * while the zip readers pass their encoding straight to Charset.forName instead.
     */
    private static final String ENCODING_BINARY = "binary";
    private static final String ENCODING_UTF8 = "utf8";
    /**
     * When the entries parameter equals this word, ignoring case, readZipEntry reads every file
     * entry instead of parsing a list.
     */
    private static final String ENTRIES_ALL = "all";

    /**
     * The access calls return these strings as response data, not JSON booleans.
     */
    private static final String VALUE_TRUE = "true";
    private static final String VALUE_FALSE = "false";

    // uri and  path
    private static final String SCHEME_INTERNAL = "internal://";
    private static final String SCHEME_INTERNAL_SINGLE = "internal:/";
    private static final String SCHEME_RT_USER = "rt-user://";
    private static final String SCHEME_RT_USER_SINGLE = "rt-user:/";
    private static final String SCHEME_INTERNAL_TMP = "internal://tmp/";
    private static final String SCHEME_INTERNAL_TMP_SINGLE = "internal:/tmp/";
    /**
     * rt-temp uris resolve against userTempDataPath in resolveBaseDir and are stripped by
     * stripUriScheme like the other schemes.
     */
    private static final String SCHEME_RT_TEMP = "rt-temp://";
    private static final String SCHEME_RT_TEMP_SINGLE = "rt-temp:/";

    // zip
    private static final int ZIP_HEADER_BYTE_0 = 0x50; // 'P'
    private static final int ZIP_HEADER_BYTE_1 = 0x4b; // 'K'
    private static final int ZIP_HEADER_BYTE_2 = 0x03;
    private static final int ZIP_HEADER_BYTE_3 = 0x04;

    /**
     * Only value accepted for compressionAlgorithm, compared case-sensitively with equals; the
     * file name must also end in .br.
     */
    private static final String COMPRESSION_BR = "br";

    // get saved file list

    private static final String KEY_FILE_LIST = "fileList";
    private static final String KEY_SIZE = "size";
    private static final String KEY_CREATE_TIME = "createTime";
    private static final String KEY_COMPRESSION_ALGORITHM = "compressionAlgorithm";

    /**
     * Reads one entry from readEntry.position to its end into an object holding data and errMsg.
     * Failures are reported inside that object, as data "" with the message in errMsg, rather than
     * thrown. This covers a missing entry, a short skip, the size cap, an unknown charset and an
     * unopenable archive; a null readEntry gives an empty object.
     */
    private static JSONObject readWholeZipEntry(String zipFilePath, ReadEntry readEntry) throws JSONException {
        JSONObject fileItemObject = new JSONObject();
        if (readEntry == null) {
            return fileItemObject;
        }
        long position = readEntry.position;
        // try-with-resources closes the archive on every path, including the early return for a
        // bad position.
        try (ZipFile zipFile = new ZipFile(zipFilePath)) {
            ZipEntry entry = zipFile.getEntry(readEntry.path);
            if (entry == null) {
                HLog.info(TAG, "File not found in the ZIP archive");
                fileItemObject.put(KEY_DATA, "");
                fileItemObject.put(KEY_ERR_MSG, FileSystemConstant.NO_SUCH_FILE_OR_DIRECTORY);
            } else {
                try (InputStream inputStream = zipFile.getInputStream(entry)) {
                    // skip moves fewer bytes when the entry ends first. For a 10-byte entry and
                    // position 20 it returns 10, which is reported as position out of range
                    // instead of returning empty data.
                    long skipped = inputStream.skip(position);
                    if (skipped != position) {
                        // Could not skip to the specified position
                        HLog.info(TAG, "Could not skip to the specified position: " + position);
                        fileItemObject.put(KEY_DATA, "");
                        fileItemObject.put("errMsg", FileSystemConstant.VALUE_OF_POSITION_IS_OUT_OF_RANGE);
                        return fileItemObject;
                    }

                    try (ByteArrayOutputStream fileContent = new ByteArrayOutputStream()) {
                        // read the content of the file.
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            if (fileContent.size() + (long) bytesRead > MAX_FILE_SIZE) {
                                throw new IOException("file too large can not read exceed 100MB");
                            }
                            fileContent.write(buffer, 0, bytesRead);
                        }

                        // convert the contents of the file to bytes[].
                        byte[] contentAsBytes = fileContent.toByteArray();

                        // convert the file content to a string in the specified encoding.
                        if (!TextUtils.isEmpty(readEntry.encoding)) {
                            Charset charset = Charset.forName(readEntry.encoding);
                            fileItemObject.put(KEY_DATA, new String(contentAsBytes, charset));
                        } else {
                            JSONArray byteArray = new JSONArray();
                            for (byte b : contentAsBytes) {
                                byteArray.put(b);
                            }
                            fileItemObject.put(KEY_DATA, byteArray);
                            fileItemObject.put(KEY_TYPE_MARKER, TYPE_ARRAY_VALUE);
                        }
                        fileItemObject.put(KEY_ERR_MSG, READ_ZIP_ENTRY_OK);
                    }
                } catch (Exception exception) {
                    fileItemObject.put(KEY_DATA, "");
                    fileItemObject.put(KEY_ERR_MSG, exception.getMessage());
                }
            }
        } catch (IOException | JSONException exception) {
            fileItemObject.put(KEY_DATA, "");
            fileItemObject.put(KEY_ERR_MSG, exception.getMessage());
        }
        return fileItemObject;
    }

    /**
     * Like readWholeZipEntry, with the same data and errMsg result shape, but returns at most
     * readEntry.length bytes starting at readEntry.position.
     */
    private static JSONObject readZipEntryRange(String zipFilePath, ReadEntry readEntry) throws JSONException {
        JSONObject fileItemObject = new JSONObject();

        if (readEntry == null) {
            return fileItemObject;
        }

        long position = readEntry.position;
        int length = readEntry.length;

        try (ZipFile zipFile = new ZipFile(zipFilePath)) {
            ZipEntry entry = zipFile.getEntry(readEntry.path);

            if (entry == null) {
                HLog.info(TAG, "File not found in the ZIP archive");
                fileItemObject.put(KEY_DATA, "");
                fileItemObject.put("errMsg", FileSystemConstant.NO_SUCH_FILE_OR_DIRECTORY);

            } else {
                try (InputStream is = zipFile.getInputStream(entry)) {
                    long skipped = is.skip(position);
                    if (skipped != position) {
                        // Could not skip to the specified position
                        HLog.info(TAG, "Could not skip to the specified position: " + position);
                        fileItemObject.put(KEY_DATA, "");
                        fileItemObject.put("errMsg", FileSystemConstant.VALUE_OF_POSITION_IS_OUT_OF_RANGE);
                        return fileItemObject;
                    }
                    // The length is checked only after the skip, so a bad position is reported
                    // first. readSpecifiedFileItemFromZip sends only positive lengths here; the
                    // upper bound keeps the array below the cap.
                    if (length < 0 || length > MAX_FILE_SIZE) {
                        HLog.info(TAG, "Invalid read length: " + length);
                        fileItemObject.put(KEY_DATA, "");
                        fileItemObject.put(KEY_ERR_MSG, "file too large can not read exceed 100MB");
                        return fileItemObject;
                    }
                    // read is called once, so it may return fewer than length bytes. With a
                    // 100-byte entry, position 90 and length 20, bytesRead is 10 and only those 10
                    // bytes are encoded. A position exactly at the end makes read return -1,
                    // reported as length out of range.
                    byte[] fileContent = new byte[length];
                    int bytesRead = is.read(fileContent, 0, length);
                    if (bytesRead < 0) {
                        // No data could be read from the specified position
                        HLog.info(TAG, "No data could be read from the specified position.");
                        fileItemObject.put(KEY_DATA, "");
                        fileItemObject.put("errMsg", FileSystemConstant.VALUE_OF_LENGTH_IS_OUT_OF_RANGE);
                        return fileItemObject;
                    }
                    // Convert the contents of the file to a string with the specified encoding.
                    if (!TextUtils.isEmpty(readEntry.encoding)) {
                        Charset charset = Charset.forName(readEntry.encoding);
                        fileItemObject.put(KEY_DATA, new String(fileContent, 0, bytesRead, charset));
                    } else {
                        JSONArray byteArray = new JSONArray();
                        for (int i = 0; i < bytesRead; i++) {
                            byteArray.put(fileContent[i]);
                        }
                        fileItemObject.put(KEY_DATA, byteArray);
                        fileItemObject.put(KEY_TYPE_MARKER, TYPE_ARRAY_VALUE);
                    }
                    fileItemObject.put("errMsg", READ_ZIP_ENTRY_OK);
                } catch (Exception exception) {
                    fileItemObject.put(KEY_DATA, "");
                    fileItemObject.put(KEY_ERR_MSG, exception.getMessage());
                }
            }
        } catch (IOException | JSONException exception) {
            fileItemObject.put(KEY_DATA, "");
            fileItemObject.put(KEY_ERR_MSG, exception.getMessage());
        }
        return fileItemObject;
    }

    /**
     * Reads each requested entry and answers through the request callback with {entries: {path:
     * result}}. Each entry gets its own result object, so one failing entry does not stop the
     * rest, and a later entry with the same path replaces the earlier one. The archive is reopened
     * for every entry by the per-entry readers.
     */
    private static void readSpecifiedEntries(Request request, String zipFilePath, List<ReadEntry> readEntryList) throws JSONException {
        if (readEntryList == null || readEntryList.isEmpty()) {
            HLog.info(TAG, "readSpecifiedFile readEntryList isEmpty");
            callback(request, newResponse(FileSystemConstant.NO_SUCH_FILE_OR_DIRECTORY, "readEntryList is empty"));
            return;
        }

        JSONObject entriesObject = new JSONObject();
        for (ReadEntry readEntry : readEntryList) {
            JSONObject fileObject = readSpecifiedFileItemFromZip(zipFilePath, readEntry);
            entriesObject.put(readEntry.path, fileObject);
        }

        JSONObject jObj = new JSONObject();
        jObj.put(KEY_ENTRIES, entriesObject);
        callback(request, new Response(jObj));
    }

    private static File resolveSafeFile(String basePath, String param) throws IOException, SecurityException {
        String fileName = stripUriScheme(param);
        if (TextUtils.isEmpty(basePath) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(basePath, fileName);
        // the resolved file must stay inside the base directory
        String canonicalBase = new File(basePath).getCanonicalPath();
        String canonicalPath = file.getCanonicalPath();
        if (!canonicalPath.equals(canonicalBase) && !canonicalPath.startsWith(canonicalBase + File.separator)) {
            throw new SecurityException("illegal path");
        }
        return file;
    }

    /**
     * @param filePath path of the file to write to
     * @param position Offset from where to start writing
     * @param data     data to write
     */
    private static boolean prepareWriteFile(String filePath, long position, byte[] data) {
        // Validates a write and makes sure the target exists: missing parent directories and the
        // file itself are created here, before any data is written. position may not exceed the
        // current size, so a write can overwrite or extend at the end but not leave a gap. With a
        // 10-byte file, position 10 passes and 11 fails; a newly created file accepts only
        // position 0. Every failure returns false after logging the reason.
        if (filePath == null || filePath.isEmpty()) {
            HLog.err(TAG, "The file path cannot be empty");
            return false;
        }

        if (position < 0) {
            HLog.err(TAG, "position < 0");
            return false;
        }

        if (data == null || data.length == 0) {
            HLog.err(TAG, "data is empty");
            return false;
        }

        File realFile = new File(filePath);

        if (!realFile.exists()) {
            try {
                File parentDir = realFile.getParentFile();
                if (parentDir != null && !parentDir.exists()) {
                    boolean mkdirsed = parentDir.mkdirs();
                    if (!mkdirsed) {
                        HLog.err(TAG, "unable to create dir");
                        return false;
                    }
                }
                // createNewFile returns false when the file already exists, for instance if it
                // appeared after the exists check; that is treated as a failure.
                boolean createdFile = realFile.createNewFile();
                if (!createdFile) {
                    HLog.err(TAG, "unable to create file");
                    return false;
                }
                HLog.err(TAG, "create file success");
            } catch (IOException e) {
                HLog.err(TAG, "createNewFile error: " + e.getMessage());
                return false;
            }
        } else {
            if (!realFile.canWrite()) {
                HLog.err(TAG, "not can write");
                return false;
            } else {
                HLog.info(TAG, "can write");
            }
        }

        long fileSize = realFile.length();

        if (position > fileSize) {
            HLog.err(TAG, "Position exceeds the current file size. fileSize: " + fileSize + " position:" + position);
            return false;
        }
        return true;
    }

    /**
     * Writes data in place from position without truncating, since RandomAccessFile in rw mode
     * keeps bytes outside the written span. A 10-byte file with position 4 and 10 bytes of data
     * becomes 14 bytes, its first 4 unchanged. A false from prepareWriteFile maps to
     * CODE_PARAM_ERROR, an I/O failure to CODE_FAILED.
     */
    private static Response writeBytesToFile(byte[] data, String filePath, long position) {
        if (!prepareWriteFile(filePath, position, data)) {
            return newResponse(CODE_PARAM_ERROR, "param error");
        }

        try (RandomAccessFile file = new RandomAccessFile(filePath, "rw")) {
            file.seek(position);
            file.write(data);
            HLog.debug(TAG, "writeFileByByte success:");
        } catch (IOException e) {
            HLog.debug(TAG, "writeFileByByte fail:" + e.getMessage());
            return newResponse(CODE_FAILED, e.getMessage());
        }
        return Response.SUCCESS;
    }

    /**
     * Replaces the whole file with data encoded as UTF-8: Files.newOutputStream with no options
     * creates or truncates the file, so no position applies. prepareWriteFile runs with position 0
     * only to validate and create the file, and empty text is refused before it, so no file is
     * created in that case.
     */
    private static Response writeTextToFile(String data, String filePath) {
        if (TextUtils.isEmpty(data)
                || !prepareWriteFile(filePath, 0, data.getBytes(StandardCharsets.UTF_8))) {
            return newResponse(CODE_PARAM_ERROR, "param error");
        }

        try (BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(
                        Files.newOutputStream(Paths.get(filePath)),
                        StandardCharsets.UTF_8))) {
            writer.write(data);
        } catch (IOException e) {
            HLog.debug(TAG, "executeWriteFile fail: " + e.getMessage());
            return newResponse(Response.CODE_GENERIC_ERROR, e.getMessage());
        }
        return Response.SUCCESS;
    }


    /**
     * Wraps bytes as {data: [signed byte values]} with KEY_TYPE_MARKER set to the integer 1; null
     * or empty input gives an empty object with no marker. A JSON failure is only logged and the
     * partly filled object is returned.
     */
    private static JSONObject bytesToJsonObject(byte[] byteString) {
        JSONObject jsonObject = new JSONObject();

        if (byteString == null || byteString.length == 0) {
            return jsonObject;
        }

        JSONArray byteArray = new JSONArray();
        for (byte singleByte : byteString) {
            byteArray.put(singleByte);
        }

        try {
            jsonObject.put(KEY_DATA, byteArray);
            jsonObject.put(KEY_TYPE_MARKER, 1);
        } catch (JSONException e) {
            HLog.debug(TAG, "bytes2JSONObject byteString fail:" + e.getMessage());
        }
        HLog.debug(TAG, "bytes2JSONObject byteString success: " + jsonObject);
        return jsonObject;
    }


    /**
     * Returns the file's last-modified time in whole epoch seconds, read from its basic
     * attributes; any failure, such as a vanished file, is logged and yields 0.
     */
    public static long getFileCreateTime(Path file) {
        long creationTime = 0;
        try {
            BasicFileAttributes attrs = Files.readAttributes(file, BasicFileAttributes.class);
            creationTime = attrs.lastModifiedTime().toInstant().getEpochSecond();
        } catch (Exception e) {
            HLog.err(TAG, "getFileCreateTime error: " + e.getMessage());
        }
        return creationTime;
    }

    /**
     * Delivers a response through the request's own callback. A null request or callback drops the
     * response with a debug log, so the async methods can call this without checking first.
     */
    public static void callback(Request request, Response response) {
        if (request == null || request.getCallback() == null) {
            HLog.debug(TAG, "not callback: callback is null");
            return;
        }
        request.getCallback().callback(response);
    }

    /**
     * Hands the same response to each callback in list order; a null or empty list does nothing.
     * Unlike the rest of the class this is an instance method.
     */
    private void notifyCallbacks(List<Callback> callbacks, Response response) {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (Callback callback : callbacks) {
                HLog.info(TAG, "callback: callback=" + callback);
                callback.callback(response);
            }
        }
    }


    /**
     * @param realFile path of the file to write to
     * @param object   data to write, a byte array or a string
     * @param encoding "binary" writes a string's UTF-8 bytes at position, otherwise the text replaces the file
     * @param position Offset from where to start writing
     * @param isAsync  whether the result is also delivered through the request callback
     */
    private static Response executeWriteFile(
            Request request,
            String realFile,
            Object object,
            String encoding,
            long position,
            boolean isAsync) {
        // Dispatches on the runtime type of object. A byte array is written at position whatever
        // the encoding, while a string follows the encoding rule above: with encoding utf8 or
        // empty, "ab" replaces the file content with two bytes even when position is 5. Any other
        // type fails with CODE_GENERIC_ERROR carrying CODE_PARAM_ERROR as data. When isAsync is
        // true the same response also goes to the callback, so the return value matters only to
        // synchronous callers.
        if (object instanceof byte[]) {
            Response result = writeBytesToFile((byte[]) object, realFile, position);
            if (isAsync) {
                callback(request, result);
            }
            return result;
        } else if (object instanceof String) {
            String data = (String) object;
            if (ENCODING_BINARY.equalsIgnoreCase(encoding)) {
                Response result = writeBytesToFile(data.getBytes(StandardCharsets.UTF_8), realFile, position);
                if (isAsync) {
                    callback(request, result);
                }
                return result;
            } else {
                Response result = writeTextToFile(data, realFile);
                if (isAsync) {
                    callback(request, result);
                }
                return result;
            }
        } else {
            HLog.err(TAG, "executeWriteFile failed: Type not supported");
            if (isAsync) {
                callback(request, newResponse(Response.CODE_GENERIC_ERROR, CODE_PARAM_ERROR));
            }
            return newResponse(Response.CODE_GENERIC_ERROR, CODE_PARAM_ERROR);

        }
    }


    /**
     * accessFile
     *
     * @param request             request data
     * @param userGameDataPath    user game data path
     * @param userTempDataPath    user temp data path
     * @return accessFile response
     * @throws IOException file exception
     */
    public static Response accessFile(Request request,
                              String userGameDataPath,
                              String userTempDataPath) throws IOException {
        // Reports whether the file named by uri exists and, when md5 is given, whether its digest
        // equals that string exactly. The uri is trimmed and tmp uris are refused. The app's
        // resource directory must exist even for internal or rt-user uris, because that check
        // comes before the base directory is chosen. Path errors from resolveSafeFile come back as
        // CODE_PARAM_ERROR with the exception message.
        JSONObject jsonParams = request.getJSONParams();
        String uri = jsonParams.optString(KEY_URI);
        String md5String = jsonParams.optString(KEY_MD5);
        HLog.info(TAG, "accessFile uri: " + uri + ", md5 is " + md5String);
        if (TextUtils.isEmpty(uri)) {
            HLog.err(TAG, "accessFile fail: uri is null");
            return newResponse(CODE_PARAM_ERROR, "uri cannot be empty");
        }

        uri = uri.trim();


        if (isTmpUri(uri)) {
            HLog.err(TAG, "accessFile fail: uri is Illegal\uff1a" + uri);
            return newResponse(CODE_PARAM_ERROR, "uri cannot be of type tmp");
        }
        String decompressionFilePath = getDecompressionDir();
        if (TextUtils.isEmpty(decompressionFilePath) || !new File(decompressionFilePath).exists()) {
            HLog.err(TAG, "accessFile: decompressionFilePath not exist");
            return newResponse(CODE_FAILED, VALUE_FALSE);
        }
        File realFile;
        try {
            String baseDirPath = resolveBaseDir(uri, userGameDataPath, getDecompressionDir(), userTempDataPath);
            realFile = resolveSafeFile(baseDirPath, uri);
        } catch (Exception e) {
            HLog.err(TAG, "readFileSync fail: " + e.getMessage());
            return newResponse(CODE_PARAM_ERROR, e.getMessage());
        }
        // exists() is also true for a directory, so a directory name counts as present here.
        if (realFile != null && realFile.exists()) {
            if (TextUtils.isEmpty(md5String)) {
                HLog.info(TAG, "accessFile: realFile is exist");
                return new Response(VALUE_TRUE);
            }
            // A null digest from FileUtils.getFileMD5 can never equal md5String, so it is reported
            // as a mismatch.
            String fileMD5 = FileUtils.getFileMD5(realFile);
            HLog.debug(TAG, "accessFile file:" + realFile.getCanonicalFile() + " fileMD5\uff1a" + fileMD5);
            if (fileMD5 != null && fileMD5.equals(md5String)) {
                return new Response(VALUE_TRUE);
            }
            HLog.info(TAG, "accessFile fail: MD5 mismatch");
            return newResponse(CODE_FAILED, "MD5 mismatch");
        }
        HLog.info(TAG, "accessFile: realFile not exist");
        return newResponse(CODE_FAILED, VALUE_FALSE);
    }

    /**
     * Same resolution and checks as accessFile, but the uri comes from the path key and only
     * existence is tested. A missing parameter object is refused before anything else.
     */
    public static Response accessSync(Request request,
                              String userGameDataPath,
                              String userTempDataPath) throws IOException {
        JSONObject jsonParams = request.getJSONParams();
        if (jsonParams == null) {
            HLog.err(TAG, "accessSync fail: param is illegal");
            return newResponse(CODE_PARAM_ERROR, "param is illegal");
        }

        String uri = jsonParams.optString(KEY_PATH);
        HLog.info(TAG, "accessSync uri: " + uri);
        if (TextUtils.isEmpty(uri)) {
            HLog.err(TAG, "accessSync fail: uri is null");
            return newResponse(CODE_PARAM_ERROR, "uri cannot be empty");
        }

        uri = uri.trim();


        if (isTmpUri(uri)) {
            HLog.err(TAG, "accessSync fail: uri is Illegal\uff1a" + uri);
            return newResponse(CODE_PARAM_ERROR, "uri cannot be of type tmp");
        }
        String decompressionFilePath = getDecompressionDir();
        if (TextUtils.isEmpty(decompressionFilePath) || !new File(decompressionFilePath).exists()) {
            HLog.err(TAG, "accessSync: decompressionFilePath not exist");
            return newResponse(CODE_FAILED, VALUE_FALSE);
        }
        File realFile;
        try {
            String baseDirPath = resolveBaseDir(uri, userGameDataPath, getDecompressionDir(), userTempDataPath);
            realFile = resolveSafeFile(baseDirPath, uri);
        } catch (Exception e) {
            HLog.err(TAG, "readFileSync fail: " + e.getMessage());
            return newResponse(CODE_PARAM_ERROR, e.getMessage());
        }
        if (realFile != null && realFile.exists()) {
            return new Response(VALUE_TRUE);
        }
        HLog.info(TAG, "accessSync: realFile not exist");
        return newResponse(CODE_FAILED, VALUE_FALSE);
    }





    /**
     * Picks the base directory for a uri by its scheme.
     *
     * @param localPath             uri given by the caller
     * @param userGameDataPath      base for internal:// and rt-user:// uris
     * @param decompressionFilePath base for uris without these schemes
     * @param userTempDataPath      base for rt-temp:// uris
     * @return base directory path, or null for an empty uri
     */
    private static String resolveBaseDir(String localPath,
                                         String userGameDataPath,
                                         String decompressionFilePath,
                                         String userTempDataPath) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        if (localPath.startsWith(SCHEME_INTERNAL) || localPath.startsWith(SCHEME_RT_USER) ||
                localPath.startsWith(SCHEME_INTERNAL_SINGLE) || localPath.startsWith(SCHEME_RT_USER_SINGLE)) {
            return userGameDataPath;
        } else if (localPath.startsWith(SCHEME_RT_TEMP) || localPath.startsWith(SCHEME_RT_TEMP_SINGLE)) {
            return userTempDataPath;
        } else {
            return decompressionFilePath;
        }
    }


    /**
     * @param request  request data
     * @param dataPath base file path
     */
    public static void getSavedFileList(Request request, String dataPath) {
        /* 1. check params */
        HLog.debug(TAG, "getSavedFileList dataPath:" + dataPath);
        File rootFile = new File(dataPath);
        if (!rootFile.exists()) {
            HLog.info(TAG, "no such file or directory");
            callback(request, newResponse(FileSystemConstant.NO_SUCH_FILE_OR_DIRECTORY, "code_file_not_found"));
            return;
        }
        Path startingDir = Paths.get(dataPath);

        // Filled only by the visitor on the executor thread, in walk order, and read after
        // walkFileTree returns on that same thread.
        JSONArray fileList = new JSONArray();

        Executors.io().execute(() -> {
            try {
                SimpleFileVisitor<Path> removeFileVisitor = new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                            throws IOException {
                        JSONObject fileObject = new JSONObject();
                        String filePath = file.toFile().getCanonicalPath();
                        filePath = filePath.replace(dataPath + "/", SCHEME_RT_USER);
                        try {
                            fileObject.put(KEY_FILE_PATH, filePath);
                            fileObject.put(KEY_SIZE, Files.size(file));
                            fileObject.put(KEY_CREATE_TIME, FileSystemManagerUtil.getFileCreateTime(file));
                            fileList.put(fileObject);
                        } catch (JSONException e) {
                            HLog.err(TAG, "getSavedFileList exception:" + e.getMessage());
                        }
                        return FileVisitResult.CONTINUE;
                    }
                };
                Files.walkFileTree(startingDir, removeFileVisitor);
                JSONObject jObj = new JSONObject();
                jObj.put(KEY_FILE_LIST, fileList);
                HLog.debug(TAG, "getSavedFileList: " + jObj.toString());
                callback(request, new Response(jObj));
            } catch (Exception e) {
                HLog.err(TAG, "getSavedFileList exception: " + e);
            }
        });
    }

    /**
     * Resolves an internal:// path against the user game data path.
     *
     * @param userGameDataPath user game data path
     * @param localPath        path starting with internal://
     * @return the file in the user game data path
     */
    private static File resolveInternalFile(String userGameDataPath, String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        String prefixPath = localPath.substring(SCHEME_INTERNAL.length());
        return new File(userGameDataPath, prefixPath);
    }

    /**
     * Resolves an rt-user:// path against the user game data path.
     *
     * @param userGameDataPath user game data path
     * @param localPath        path starting with rt-user://
     * @return the file in the user game data path
     */
    private static File resolveRtUserFile(String userGameDataPath, String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        String prefixPath = localPath.substring(SCHEME_RT_USER.length());
        return new File(userGameDataPath, prefixPath);
    }

    /**
     * Returns the canonical path of the current app's resource directory from
     * Cache.getResourceDir, keyed by the package name of GameRuntime's app item. A missing app
     * item or any exception gives null, which callers treat as the directory not existing.
     */
    private static String getDecompressionDir() {
        try {
            AppItem appItem = GameRuntime.getInstance().getAppItem();
            if (appItem == null) {
                HLog.err(TAG, "accessFile: appItem is null");
                return null;
            }
            File resourceDir = Cache.getResourceDir(GameRuntime.getInstance().getContext(),
                    appItem.getPackageName());
            return resourceDir.getCanonicalPath();
        } catch (Exception e) {
            HLog.err(TAG, "getDecompressionFilePath fail: " + e.getMessage());
            return null;
        }

    }

    private static String getFileName(String localPath) {
        if (!TextUtils.isEmpty(localPath) && localPath.lastIndexOf(PATH_SEPARATOR) != -1) {
            return localPath.substring(localPath.lastIndexOf(PATH_SEPARATOR) + 1);
        }
        return null;
    }

    /**
     * Removes the first matching scheme prefix and returns the rest unchanged, so "rt-temp:/x/y"
     * becomes "x/y". A uri with no known scheme comes back as it is, and an empty one gives null.
     */
    private static String stripUriScheme(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        if (uri.startsWith(SCHEME_INTERNAL)) {
            return uri.substring(SCHEME_INTERNAL.length());
        } else if (uri.startsWith(SCHEME_RT_USER)) {
            return uri.substring(SCHEME_RT_USER.length());
        }
        if (uri.startsWith(SCHEME_RT_TEMP)) {
            return uri.substring(SCHEME_RT_TEMP.length());
        }
        if (uri.startsWith(SCHEME_INTERNAL_SINGLE)) {
            return uri.substring(SCHEME_INTERNAL_SINGLE.length());
        }
        if (uri.startsWith(SCHEME_RT_USER_SINGLE)) {
            return uri.substring(SCHEME_RT_USER_SINGLE.length());
        }
        if (uri.startsWith(SCHEME_RT_TEMP_SINGLE)) {
            return uri.substring(SCHEME_RT_TEMP_SINGLE.length());
        }
        return uri;
    }

    /**
     * True for anything but utf8 or binary, ignoring case. An empty encoding also counts as
     * unsupported, which is why callers test TextUtils.isEmpty first, letting an absent encoding
     * fall through to text handling.
     */
    private static boolean isUnsupportedEncoding(String encoding) {
        return !ENCODING_UTF8.equalsIgnoreCase(encoding) && !ENCODING_BINARY.equalsIgnoreCase(encoding);
    }

    /**
     * This and isRtUserUri accept both slash forms of their scheme; an empty or null uri gives
     * false.
     */
    private static boolean isInternalUri(String uri) {
        return !TextUtils.isEmpty(uri)
                && (uri.startsWith(SCHEME_INTERNAL) || uri.startsWith(SCHEME_INTERNAL_SINGLE));
    }

    private static boolean isRtUserUri(String uri) {
        return !TextUtils.isEmpty(uri)
                && (uri.startsWith(SCHEME_RT_USER) || uri.startsWith(SCHEME_RT_USER_SINGLE));
    }

    private static boolean isTmpUri(String uri) {
        return !TextUtils.isEmpty(uri)
                && (uri.startsWith(SCHEME_INTERNAL_TMP) || uri.startsWith(SCHEME_INTERNAL_TMP_SINGLE));
    }

    /**
     * Pairs a code with any data object, a message string in most callers but a number in
     * executeWriteFile.
     */
    public static Response newResponse(int code, Object data) {
        return new Response(code, data);
    }

    /**
     * Compares the first four bytes with the signature. A file shorter than four bytes makes read
     * return -1 and fails the comparison; an unreadable file is logged and reported as not a zip.
     */
    private static boolean isZipFile(String localPath) {
        try {
            try (FileInputStream fis = new FileInputStream(localPath)) {
                int byte0 = fis.read();
                int byte1 = fis.read();
                int byte2 = fis.read();
                int byte3 = fis.read();

                return (byte0 == (ZIP_HEADER_BYTE_0)
                        && byte1 == (ZIP_HEADER_BYTE_1)
                        && byte2 == (ZIP_HEADER_BYTE_2)
                        && byte3 == (ZIP_HEADER_BYTE_3));
            }
        } catch (IOException e) {
            HLog.err(TAG, "Error checking file: " + e.getMessage());
            return false;
        }
    }

    /**
     * Strictly greater than MAX_FILE_SIZE, so a file of exactly 104,857,600 bytes passes; null is
     * never too large.
     */
    private static boolean isFileTooLarge(File realFile) {
        return realFile != null && realFile.length() > MAX_FILE_SIZE;
    }

    /**
     * Decides by the name alone: true unless it ends in .br, ignoring case. null counts as not
     * Brotli.
     */
    private static boolean isNotBrotliFile(File realFile) {
        if (realFile == null) {
            return true;
        }
        String fileName = realFile.getName().toLowerCase(Locale.ROOT);
        return !fileName.endsWith(".br");
    }

    private static boolean isNotUserUri(String uri) {
        return TextUtils.isEmpty(uri) || !uri.matches(USER_URI_PATTERN);
    }


    /**
     * write file
     *
     * @param request     request data
     * @param userGameDataPath user game path
     */
    public static void writeFile(Request request, String userGameDataPath) throws JSONException {
        // Validates a write request on the calling thread, answering failures through the
        // callback, then writes on the IO executor, which answers through the same callback. Data
        // arrives in one of two shapes. It is either a byte array in the raw bundle under "1" with
        // the JSON parameters as a string under "2", or plain JSON parameters whose data key holds
        // a string. Checks run in a fixed order (position, uri, data, leading "/", tmp, scheme,
        // encoding, containment) and the first failure wins.
        Bundle rawParams = request.getRawParams();
        Object object = rawParams.getByteArray("1");
        JSONObject jsonParams = null;
        Object data;
        if (object != null) {
            String jsonStr = rawParams.getString("2", "");
            jsonParams = new JSONObject(jsonStr);
            data = object;
        } else {
            jsonParams = request.getJSONParams();
            if (jsonParams == null) {
                HLog.err(TAG, "writeFile fail: jsonParams is null");
                callback(request, newResponse(Response.CODE_GENERIC_ERROR, "jsonParams is null"));
                return;
            }
            data = jsonParams.optString(KEY_DATA);
        }

        String uri = jsonParams.optString(KEY_URI);
        String encoding = jsonParams.optString(KEY_ENCODING);
        HLog.info(TAG, "writeFile uri: " + uri + " encoding: " + encoding);
        long position = 0;
        // has() guards the optional key, so writes start at 0 without it; a present value that
        // getLong cannot convert is reported as position is illegal.
        try {
            if (jsonParams.has(KEY_POSITION)) {
                position = jsonParams.getLong(KEY_POSITION);
            }
        } catch (Exception e) {
            HLog.err(TAG, "writeFile fail: position is illegal");
            callback(request, newResponse(CODE_PARAM_ERROR, "position is illegal"));
            return;
        }
        HLog.debug(TAG, "encoding:" + encoding + " position:" + position + " data:" + data);
        if (TextUtils.isEmpty(uri)) {
            HLog.err(TAG, "writeFile fail: uri is null");
            callback(request, newResponse(CODE_PARAM_ERROR, "uri cannot be empty"));
            return;
        }
        uri = uri.trim();
        // Only string data can equal "". optString gives "" for a missing data key, so that is
        // refused here too, while an empty byte array passes and is refused later by
        // prepareWriteFile as param error.
        if ("".equals(data)) {
            HLog.err(TAG, "writeFile fail: uri is null");
            callback(request, newResponse(CODE_PARAM_ERROR, "data cannot be empty"));
            return;
        }

        // A uri starting with "/" gets its own message here, ahead of the scheme check that would
        // also refuse it.
        if (uri.startsWith(PATH_SEPARATOR)) {
            HLog.err(TAG, "writeFile fail: uri is Illegal\uff1a" + uri);
            callback(
                    request, newResponse(CODE_PARAM_ERROR, "uri cannot be an application resource path"));
            return;
        }

        if (isTmpUri(uri)) {
            HLog.err(TAG, "writeFile fail: uri is Illegal\uff1a" + uri);
            callback(request, newResponse(CODE_PARAM_ERROR, "uri cannot be of type tmp"));
            return;
        }

        if (!isInternalUri(uri) && !isRtUserUri(uri)) {
            HLog.err(TAG, "writeFile fail: uri is Illegal\uff1a" + uri);
            callback(request, newResponse(CODE_PARAM_ERROR, "uri must be start internal:// or rt-user://"));
            return;
        }

        if (!TextUtils.isEmpty(encoding) && isUnsupportedEncoding(encoding)) {
            HLog.err(TAG, "writeFile fail: encoding is Illegal\uff1a" + encoding);
            callback(request, newResponse(CODE_PARAM_ERROR, "encoding is Illegal"));
            return;
        }

        // Writes resolve only against userGameDataPath; a path leaving it throws and is reported
        // as CODE_PARAM_ERROR with the exception message.
        File file;
        try {
            file = resolveSafeFile(userGameDataPath, uri);
        } catch (Exception e) {
            HLog.err(TAG, "writeFile fail: " + e.getMessage());
            callback(request, newResponse(CODE_PARAM_ERROR, e.getMessage()));
            return;

        }
        if (file == null) {
            HLog.err(TAG, "writeFile fail: uri is Illegal\uff1a" + uri);
            callback(request, newResponse(CODE_FAILED, "realFile path cannot null"));
            return;
        }

        try {
            // The canonical path and a final copy of position are captured for the Runnable.
            // position is reassigned above, so it is not effectively final and cannot be used
            // inside it directly.
            String finalFilePath = file.getCanonicalPath();
            long finalPosition = position;
            Executors.io().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // isAsync true makes executeWriteFile deliver its result through the
                        // callback, so the returned Response is discarded here.
                        writeFileData(request, finalFilePath, data, encoding, finalPosition, true);
                    } catch (Exception e) {
                        HLog.err(TAG, "writeFile fail:" + e.getMessage());
                    }
                }
            });
        } catch (IOException e) {
            HLog.err(TAG, "writeFile fail:" + e.getMessage());
            callback(request, newResponse(CODE_FAILED, e.getMessage()));
        }
    }

    /**
     * real write file
     *
     * @param request   request data
     * @param tempFile  file to write to
     * @param data      data to write
     * @param encoding  data encode
     * @param position  Offset from where to start writing
     * @param isWebview whether the result is also delivered through the request callback
     */
    public static Response writeFileData(
            Request request, String tempFile, Object data, String encoding, long position, boolean isWebview) {
        // Thin public entry to executeWriteFile. No scheme or containment check happens on this
        // path, so tempFile must already be a resolved file path.
        return executeWriteFile(request, tempFile, data, encoding, position, isWebview);
    }

    /**
     * writeFileSync
     *
     * @param request  request data
     */
    public static Response writeFileSync(Request request, String userGameDataPath) throws JSONException {
        // Takes the same parameter shapes and checks in the same order as writeFile, but returns
        // each result directly and writes on the calling thread. isAsync is false, so the request
        // callback is not used.
        Bundle rawParams = request.getRawParams();
        Object object = rawParams.getByteArray("1");
        JSONObject jsonParams = null;
        Object data;
        if (object != null) {
            String jsonStr = rawParams.getString("2", "");
            jsonParams = new JSONObject(jsonStr);
            data = object;
        } else {
            jsonParams = request.getJSONParams();
            if (jsonParams == null) {
                HLog.err(TAG, "writeFileSync fail: jsonParams is null");
                return newResponse(Response.CODE_GENERIC_ERROR, "jsonParams is null");
            }
            data = jsonParams.optString(KEY_DATA);
        }


        String uri = jsonParams.optString(KEY_URI);
        String encoding = jsonParams.optString(KEY_ENCODING);
        HLog.info(TAG, "writeFileSync uri:" + uri + " encoding:" + encoding);
        long position = 0;
        try {
            if (jsonParams.has(KEY_POSITION)) {
                position = jsonParams.getLong(KEY_POSITION);
            }
        } catch (Exception e) {
            HLog.err(TAG, "writeFileSync fail: position is illegal");
            return newResponse(CODE_PARAM_ERROR, "position is illegal");
        }
        HLog.debug(TAG, "writeFileSync uri: " + uri + " encoding:" + encoding + " position:" + position + " data:" + data);
        if (TextUtils.isEmpty(uri)) {
            HLog.err(TAG, "writeFileSync fail: uri is null");
            return newResponse(CODE_PARAM_ERROR, "uri cannot be empty");
        }
        uri = uri.trim();
        if ("".equals(data)) {
            HLog.err(TAG, "writeFileSync fail: data is null");
            return newResponse(CODE_PARAM_ERROR, "data cannot be empty");
        }

        if (uri.startsWith(PATH_SEPARATOR)) {
            HLog.err(TAG, "writeFileSync fail: uri is Illegal");
            return newResponse(CODE_PARAM_ERROR, "uri cannot be an application resource path");
        }
        if (isTmpUri(uri)) {
            HLog.err(TAG, "writeFileSync fail: uri is Illegal");
            return newResponse(CODE_PARAM_ERROR, "uri cannot be of type tmp");
        }

        if ((!isInternalUri(uri) && !isRtUserUri(uri))) {
            HLog.err(TAG, "writeFileSync fail: uri is Illegal");
            return newResponse(CODE_PARAM_ERROR, "uri must be start internal:// or rt-user://");
        }

        if (!TextUtils.isEmpty(encoding) && isUnsupportedEncoding(encoding)) {
            HLog.err(TAG, "writeFileSync fail: encoding is Illegal" + encoding);
            return newResponse(CODE_PARAM_ERROR, "encoding is Illegal");
        }
        File file;
        try {
            file = resolveSafeFile(userGameDataPath, uri);
        } catch (Exception e) {
            HLog.err(TAG, "writeFileSync fail: " + e.getMessage());
            return newResponse(CODE_PARAM_ERROR, e.getMessage());
        }
        if (file == null) {
            HLog.err(TAG, "writeFileSync fail: uri is Illegal");
            return newResponse(CODE_FAILED, "realFile path cannot null");
        }
        try {
            String finalFilePath = file.getCanonicalPath();
            return executeWriteFile(request, finalFilePath, data, encoding, position, false);
        } catch (IOException e) {
            HLog.err(TAG, "writeFileSync fail: uri is Illegal\uff1a" + e.getMessage());
            return newResponse(CODE_FAILED, e.getMessage());
        }
    }

    /**
     * Decompresses the whole file into memory through BrotliInputStream in 1 KiB chunks. A null or
     * missing file gives an empty array, which callers report as "data is null". The nested
     * try-with-resources blocks close the three streams in reverse order of opening.
     */
    private static byte[] readBrotliFile(File realFile) throws IOException {
        if (realFile == null || !realFile.exists()) {
            return new byte[0];
        }
        try (FileInputStream fis = new FileInputStream(realFile)) {
            try (BrotliInputStream brotliInputStream = new BrotliInputStream(fis)) {
                try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = brotliInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    return outputStream.toByteArray();
                }
            }
        }
    }

    /**
     * readCompressedFile
     *
     * @param request      request data
     * @param userGameDataPath internal file path
     * @param userTempDataPath rt-temp file path
     */
    public static void readCompressedFile(Request request,
                                   String userGameDataPath,
                                   String userTempDataPath) {
        // Reads a Brotli file asynchronously. It checks the compressionAlgorithm parameter,
        // resolves filePath by scheme, then refuses missing files, directories, names without .br
        // and files over MAX_FILE_SIZE through the callback. Decompression runs on the IO
        // executor, and the decompressed bytes are sent back as the response data.
        JSONObject jsonParams = request.getJSONParams();
        String localFilePath = jsonParams.optString(KEY_FILE_PATH);
        HLog.debug(TAG, "readCompressedFile localFilePath:");

        String compressionAlgorithm = jsonParams.optString(KEY_COMPRESSION_ALGORITHM);
        // The algorithm is checked before the path, so a wrong algorithm is reported even for a
        // file that does not exist.
        if (!COMPRESSION_BR.equals(compressionAlgorithm)) {
            callback(request, newResponse(FileSystemConstant.BROTLI_DECOMPRESS_FAIL, "compressionAlgorithm is bot br"));
            return;
        }

        File realFile;
        try {
            // getDecompressionDir may return null; for a uri without a scheme that makes
            // resolveSafeFile return null, which is reported below as no such file.
            String baseDirPath = resolveBaseDir(localFilePath, userGameDataPath, getDecompressionDir(), userTempDataPath);
            realFile = resolveSafeFile(baseDirPath, localFilePath);
        } catch (Exception e) {
            HLog.err(TAG, "readFileSync fail: " + e.getMessage());
            callback(request, newResponse(CODE_PARAM_ERROR, e.getMessage()));
            return;

        }
        HLog.debug(TAG, "readCompressedFile realFile:" + realFile);
        if (realFile == null || !realFile.exists()) {
            callback(request, newResponse(FileSystemConstant.NO_SUCH_FILE_OR_DIRECTORY, "no such file or directory"));
        } else {

            // exists() is also true for directories, so they have to be refused explicitly.
            if (realFile.isDirectory()) {
                callback(request, newResponse(FileSystemConstant.OPERATION_NOT_PERMITTED, "operation not permitted"));
                return;
            }

            if (isNotBrotliFile(realFile)) {
                callback(request, newResponse(FileSystemConstant.BROTLI_DECOMPRESS_FAIL, "compressionAlgorithm is bot br"));
                return;
            }

            if (isFileTooLarge(realFile)) {
                callback(request, newResponse(FileSystemConstant.THE_MAXIMUM_SIZE_EXCEEDED, "the maximum size of the file storage limit is exceeded"));
                return;
            }
            Executors.io().execute(() -> {
                byte[] bytes = new byte[0];
                try {
                    bytes = readBrotliFile(realFile);
                } catch (IOException e) {
                    HLog.err(TAG, "readCompressedFile fail:" + e.getMessage());
                    callback(request, newResponse(FileSystemConstant.BROTLI_DECOMPRESS_FAIL, e.getMessage()));
                }
                if (bytes == null || bytes.length == 0) {
                    HLog.err(TAG, "readCompressedFile fail: data is null");
                    callback(request, newResponse(FileSystemConstant.BROTLI_DECOMPRESS_FAIL, "data is null"));
                } else {
                    HLog.err(TAG, "readCompressedFile success");
                    callback(request, new Response(bytes));
                }
            });
        }
    }

    /**
     * readCompressedFileSync
     *
     * @param request request data
     */
    public static Response readCompressedFileSync(Request request,
                                           String userGameDataPath,
                                           String userTempDataPath) {
        // Synchronous counterpart of readCompressedFile that returns its response, with a
        // different check order. Uri presence and the tmp test come first, then the resource
        // directory must exist, then the path is resolved. Only after that is compressionAlgorithm
        // checked.
        JSONObject jsonParams = request.getJSONParams();
        String uri = jsonParams.optString(KEY_FILE_PATH);
        HLog.debug(TAG, "readCompressedFileSync localFilePath:");
        if (TextUtils.isEmpty(uri)) {
            HLog.err(TAG, "readFileSync fail: uri is null");
            return newResponse(CODE_PARAM_ERROR, "uri cannot be empty");
        }
        uri = uri.trim();
        if (isTmpUri(uri)) {
            HLog.err(TAG, "readFileSync fail: uri is Illegal");
            return newResponse(CODE_PARAM_ERROR, "uri cannot be of type tmp");
        }

        String decompressionFilePath = getDecompressionDir();
        if (TextUtils.isEmpty(decompressionFilePath) || !new File(decompressionFilePath).exists()) {
            HLog.err(TAG, "readFileSync fail: decompressionFilePath not exist");
            return newResponse(CODE_FAILED, "decompressionFilePath not exist");
        }
        File realFile;
        try {
            String baseDirPath = resolveBaseDir(uri, userGameDataPath, getDecompressionDir(), userTempDataPath);
            realFile = resolveSafeFile(baseDirPath, uri);
        } catch (Exception e) {
            HLog.err(TAG, "readFileSync fail: " + e.getMessage());
            return newResponse(CODE_PARAM_ERROR, e.getMessage());
        }
        String compressionAlgorithm = jsonParams.optString("compressionAlgorithm");
        if (!COMPRESSION_BR.equals(compressionAlgorithm)) {
            return newResponse(FileSystemConstant.BROTLI_DECOMPRESS_FAIL, "compressionAlgorithm is bot br");
        }

        if (realFile == null || !realFile.exists()) {
            return newResponse(FileSystemConstant.NO_SUCH_FILE_OR_DIRECTORY, "no such file or directory");
        }

        if (realFile.isDirectory()) {
            return newResponse(FileSystemConstant.OPERATION_NOT_PERMITTED, "operation not permitted");
        }
        if (isNotBrotliFile(realFile)) {
            return newResponse(FileSystemConstant.BROTLI_DECOMPRESS_FAIL, "compressionAlgorithm is bot br");
        }

        if (isFileTooLarge(realFile)) {
            return newResponse(FileSystemConstant.THE_MAXIMUM_SIZE_EXCEEDED, "the maximum size of the file storage limit is exceeded");
        }
        byte[] bytes = new byte[0];
        try {
            bytes = readBrotliFile(realFile);
        } catch (IOException e) {
            HLog.err(TAG, "readCompressedFileSync fail:" + e.getMessage());
            return newResponse(FileSystemConstant.BROTLI_DECOMPRESS_FAIL, e.getMessage());
        }
        if (bytes == null || bytes.length == 0) {
            HLog.err(TAG, "readCompressedFileSync fail: data is null");
            return newResponse(FileSystemConstant.BROTLI_DECOMPRESS_FAIL, "data is null");
        } else {
            HLog.info(TAG, "readCompressedFileSync success");
            return new Response(bytes);
        }
    }

    /**
     * readFileSync
     *
     * @param request request data
     */
    public static Response readFileSync(Request request,
                                 String userGameDataPath,
                                 String userTempDataPath) {
        // Reads a file synchronously, as raw bytes for encoding binary or as UTF-8 text for utf8
        // or no encoding. Paths resolve by scheme through resolveBaseDir and resolveSafeFile. Tmp
        // uris are refused, the resource directory must exist first, and position and length apply
        // only to the binary branch.
        JSONObject jsonParams = request.getJSONParams();
        if (jsonParams == null) {
            HLog.err(TAG, "readFileSync fail: param is illegal");
            return newResponse(CODE_PARAM_ERROR, "param is illegal");
        }

        String uri = jsonParams.optString(KEY_URI);
        String encoding = jsonParams.optString(KEY_ENCODING);
        HLog.info(TAG, "readFileSync uri: " + uri + " encoding: " + encoding);
        // Defaults to 0 when absent; a present value getLong cannot convert returns param error.
        long position = 0;

        try {
            if (jsonParams.has(KEY_POSITION)) {
                position = jsonParams.getLong(KEY_POSITION);
            }
        } catch (Exception e) {
            return newResponse(CODE_PARAM_ERROR, "position is illegal");
        }

        if (TextUtils.isEmpty(uri)) {
            HLog.err(TAG, "readFileSync fail: uri is null");
            return newResponse(CODE_PARAM_ERROR, "uri cannot be empty");
        }

        uri = uri.trim();

        if (isTmpUri(uri)) {
            HLog.err(TAG, "readFileSync fail: uri is Illegal\uff1a" + uri);
            return newResponse(CODE_PARAM_ERROR, "uri cannot be of type tmp");
        }

        if (!TextUtils.isEmpty(encoding) && isUnsupportedEncoding(encoding)) {
            HLog.err(TAG, "readFileSync fail: encoding is Illegal\uff1a" + encoding);
            return newResponse(CODE_PARAM_ERROR, "encoding is Illegal");
        }

        String decompressionFilePath = getDecompressionDir();

        if (TextUtils.isEmpty(decompressionFilePath) || !new File(decompressionFilePath).exists()) {
            HLog.err(TAG, "readFileSync fail: decompressionFilePath not exist");
            return newResponse(CODE_FAILED, "decompressionFilePath not exist");
        }

        File realFile;
        try {
            String baseDirPath = resolveBaseDir(uri, userGameDataPath, getDecompressionDir(), userTempDataPath);
            realFile = resolveSafeFile(baseDirPath, uri);
        } catch (Exception e) {
            HLog.err(TAG, "readFileSync fail: " + e.getMessage());
            return newResponse(CODE_PARAM_ERROR, e.getMessage());
        }
        if (realFile == null || !realFile.exists()) {
            HLog.err(TAG, "readFileSync fail: realFile not exist");
            return newResponse(CODE_FAILED, "file not exists");
        }
        if (realFile.isDirectory()) {
            HLog.info(TAG, "readFileSync fail: realFile is isDirectory");
            return newResponse(CODE_FAILED, "File is isDirectory");
        }
        try {
            if (ENCODING_BINARY.equalsIgnoreCase(encoding)) {
                long length;
                // Without a length key the end is the file size, so a 100-byte file with position
                // 10 reads offsets 10 to 99, 90 bytes. length - position is then checked against
                // MAX_FILE_SIZE before the range read.
                if (jsonParams.has(KEY_LENGTH)) {
                    length = jsonParams.getLong(KEY_LENGTH);
                } else {
                    length = realFile.length();
                }
                if (length - position > MAX_FILE_SIZE) {
                    HLog.err(TAG, "readFileSync fail: file too large can not read exceed 100MB");
                    return newResponse(CODE_PARAM_ERROR, "file too large can not read exceed 100MB");
                }
                // Invalid ranges make readFileRange throw IllegalArgumentException, which lands in
                // the catch below as CODE_FAILED with the message.
                byte[] bytes = readFileRange(realFile.getCanonicalPath(), position, (int) length);
                return new Response(bytes);
            } else {
                HLog.debug(TAG, "readFileSync utf8 uri: " + uri);
                // The text branch reads the whole file, so the cap applies to the full size and
                // position has no effect.
                if (realFile.length() > MAX_FILE_SIZE) {
                    HLog.err(TAG, "readFileSync fail: file too large can not read exceed 100MB");
                    return newResponse(CODE_PARAM_ERROR, "file too large can not read exceed 100MB");
                }
                return new Response(readFileUtf8(realFile.getCanonicalPath()));
            }
        } catch (Exception e) {
            HLog.err(TAG, "readFileSync fail: " + e.getMessage());
            return newResponse(CODE_FAILED, "readFileSync fail:" + e.getMessage());
        }
    }

    /**
     * Public entry for reading one entry. A null readEntry gives an empty object without opening
     * the archive, and otherwise the archive at zipFilePath is opened anew for this call.
     */
    public static JSONObject readSpecifiedFileItemFromZip(String zipFilePath, ReadEntry readEntry) throws JSONException {
        if (readEntry == null) {
            return new JSONObject();
        }
        // A positive length reads a range, otherwise the whole entry is read
        return (readEntry.length > 0)
                ? readZipEntryRange(zipFilePath, readEntry)
                : readWholeZipEntry(zipFilePath, readEntry);
    }

    /**
     * readZipEntry
     *
     * @param request request data
     */
    public static void readZipEntry(Request request, String userGameDataPath) throws IOException {
        // Reads zip entries from a file under userGameDataPath whatever scheme filePath carries,
        // since resolveBaseDir is not used here. A path leaving that directory throws out of this
        // method rather than being answered through the callback. Checks run on the calling thread
        // and the read on the IO executor; results arrive as {entries: {name: {data, errMsg,
        // marker}}}.
        JSONObject jsonParams = request.getJSONParams();
        String localFilePath = jsonParams.optString(KEY_FILE_PATH);
        String encoding = jsonParams.optString(KEY_ENCODING);
        // entries is either the word all or a JSON list parsed into ReadEntry objects, whose path,
        // position, length and encoding drive each read.
        String entries = jsonParams.optString(KEY_ENTRIES);
        boolean isWholeZip = ENTRIES_ALL.equalsIgnoreCase(entries);
        File realFile = resolveSafeFile(userGameDataPath, localFilePath);
        HLog.info(TAG, "readZipEntry localFilePath: " + localFilePath + " encoding: " + encoding);
        if (realFile == null || !realFile.exists()) {
            callback(request, newResponse(FileSystemConstant.NO_SUCH_FILE_OR_DIRECTORY, "no such file or directory"));
        } else {

            if (realFile.isDirectory()) {
                callback(request, newResponse(FileSystemConstant.OPERATION_NOT_PERMITTED, "operation not permitted"));
                return;
            }

            if (!isZipFile(realFile.getCanonicalPath())) {
                callback(request, newResponse(FileSystemConstant.OPERATION_NOT_PERMITTED, "Only supports zip file"));
                return;
            }

            if (isFileTooLarge(realFile)) {
                callback(request, newResponse(FileSystemConstant.THE_MAXIMUM_SIZE_EXCEEDED, "the maximum size of the file storage limit is exceeded"));
                return;
            }

            List<ReadEntry> readEntryList = new ArrayList<>();
            // A list that fails to parse is only logged. readEntryList then stays empty, and
            // readSpecifiedEntries answers that the entry list is empty; a null list gets the same
            // answer.
            if (!isWholeZip) {
                try {
                    readEntryList = GsonUtils.gsonToList(entries, ReadEntry.class);
                    HLog.info(TAG, "readZipEntry: " + readEntryList);
                } catch (Exception e) {
                    HLog.err(TAG, "readZipEntry: " + e.getMessage());
                }
            }

            // Copied into a new local because readEntryList is reassigned above, and a lambda may
            // only capture effectively final variables.
            List<ReadEntry> finalReadEntryList = readEntryList;
            Executors.io().execute(() -> {
                try {
                    if (isWholeZip) {
                        // In the all case the top-level encoding applies to every entry; in the
                        // list case each ReadEntry carries its own encoding and the top-level one
                        // is not used.
                        readAllZipFile(request, realFile.getCanonicalPath(), encoding);
                    } else {
                        readSpecifiedEntries(request, realFile.getCanonicalPath(), finalReadEntryList);
                    }
                } catch (Exception e) {
                    HLog.err(TAG, "readZipEntry: " + e.getMessage());
                    callback(request, newResponse(FileSystemConstant.UNZIP_OPEN_FILE_FAIL, e.getMessage()));
                }
            });
        }
    }

    /**
     * Reads every non-directory entry into {entries: {name: {...}}} and answers through the
     * callback. The 100 MiB cap is shared across entries via totalSize, which grows only with
     * entries read in full. With entries of 60, 50 and 1 MiB in that order, the first is read
     * (total 60), the second crosses 100 and gets an errMsg, and the third still fits (total 61).
     */
    public static void readAllZipFile(Request request, String zipFilePath, String encoding) {
        try (ZipFile zipFile = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            JSONObject entriesObject = new JSONObject();
            long totalSize = 0;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    String fileName = entry.getName();
                    JSONObject fileObject = new JSONObject();

                    // Each entry has its own try, so a failing entry (size cap or unknown charset)
                    // is recorded in its own object and the loop moves on.
                    try (InputStream inputStream = zipFile.getInputStream(entry)) {

                        try (ByteArrayOutputStream fileContent = new ByteArrayOutputStream()) {
                            // read the content of the file.
                            byte[] buffer = new byte[1024];
                            int bytesRead;
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                if (totalSize + fileContent.size() + (long) bytesRead > MAX_FILE_SIZE) {
                                    throw new IOException("file too large can not read exceed 100MB");
                                }
                                fileContent.write(buffer, 0, bytesRead);
                            }

                            // convert the contents of the file to bytes[].
                            byte[] contentAsBytes = fileContent.toByteArray();
                            totalSize += contentAsBytes.length;

                            // convert the file content to a string in the specified encoding.
                            if (!TextUtils.isEmpty(encoding)) {
                                Charset charset = Charset.forName(encoding);
                                fileObject.put(KEY_DATA, new String(contentAsBytes, charset));
                            } else {
                                JSONArray byteArray = new JSONArray();
                                for (byte b : contentAsBytes) {
                                    byteArray.put(b);
                                }
                                fileObject.put(KEY_DATA, byteArray);
                                fileObject.put(KEY_TYPE_MARKER, TYPE_ARRAY_VALUE);
                            }
                            fileObject.put(KEY_ERR_MSG, READ_ZIP_ENTRY_OK);
                        }
                    } catch (Exception e) {
                        fileObject.put(KEY_DATA, "");
                        fileObject.put(KEY_ERR_MSG, e.getMessage());
                        HLog.err(TAG, "Error reading file: " + entry.getName() + " fail: " + e.getMessage());
                    }

                    // Entry names are the keys, so a repeated name replaces the earlier object.
                    entriesObject.put(fileName, fileObject);
                }
            }
            JSONObject jObj = new JSONObject();
            jObj.put(KEY_ENTRIES, entriesObject);
            callback(request, new Response(jObj));
            HLog.debug(TAG, "readAllZipFile entriesObject: " + entriesObject);
        } catch (Exception e) {
            HLog.err(TAG, "readAllZipFile fail: " + e.getMessage());
            callback(request, newResponse(FileSystemConstant.INPUT_OUTPUT_ERROR, e.getMessage()));
        }
    }

    /**
     * removeSavedFile
     *
     * @param request  request data
     * @param userGameDataPath user game data path
     */
    public static void removeSavedFile(Request request, String userGameDataPath) throws IOException {
        JSONObject jsonParams = request.getJSONParams();
        if (jsonParams == null) {
            HLog.err(TAG, "removeSavedFile fail: jsonParams is null");
            callback(request, newResponse(FileSystemConstant.PERMISSION_DENIED_CANNOT_ACCESS_FILE_PATH, "jsonParams is null"));
            return;
        }

        String localPath = jsonParams.optString(KEY_FILE_PATH);
        HLog.debug(TAG, "removeSavedFile localPath:" + localPath);
        if (TextUtils.isEmpty(localPath)) {
            HLog.err(TAG, "removeSavedFile fail: path is Illegal");
            callback(request, newResponse(FileSystemConstant.PERMISSION_DENIED_CANNOT_ACCESS_FILE_PATH, "path is null"));
            return;
        }

        localPath = localPath.trim();

        if (!isInternalUri(localPath) && !isRtUserUri(localPath)) {
            HLog.err(TAG, "removeSavedFile fail: path must be start internal:// or rt-user://");
            callback(request, newResponse(FileSystemConstant.PERMISSION_DENIED_CANNOT_ACCESS_FILE_PATH, "path must be start internal:// or rt-user://"));
            return;
        }

        File realFile;
        try {
            realFile = resolveSafeFile(userGameDataPath, localPath);
        } catch (Exception e) {
            HLog.err(TAG, "removeSavedFile fail: " + e.getMessage());
            callback(request, newResponse(FileSystemConstant.PERMISSION_DENIED_CANNOT_ACCESS_FILE_PATH, e.getMessage()));
            return;
        }
        HLog.debug(TAG, "removeSavedFile realPath:" + realFile);
        if (realFile == null || !realFile.exists()) {
            HLog.info(TAG, "no such file or directory: " + realFile);
            callback(request, newResponse(FileSystemConstant.NO_SUCH_FILE_OR_DIRECTORY, "no such file or directory"));
        } else {

            if (realFile.isDirectory()) {
                HLog.info(TAG, "operation not permitted removeFile is isDirectory");
                callback(request, newResponse(FileSystemConstant.OPERATION_NOT_PERMITTED, "operation not permitted"));
                return;
            }

            boolean canWrite = realFile.canWrite();
            boolean isDeleted = false;
            if (canWrite) {
                isDeleted = realFile.delete();
            }
            if (isDeleted) {
                HLog.info(TAG, "removeSavedFile success");
                callback(request, new Response("success"));
            } else {
                HLog.info(TAG, "removeSavedFile fail: permission denied");
                callback(request, newResponse(FileSystemConstant.PERMISSION_DENIED, "permission denied"));
            }
        }
    }


    /**
     * position must lie in [0, fileSize), so an empty file is always rejected. length is where the
     * range ends, so the bytes from position up to length are read.
     */
    private static byte[] readFileRange(String filePath, long position, int length)
            throws IOException, IllegalArgumentException {
        // Example: a 100-byte file, position 10 and length 40 reads 30 bytes, offsets 10 to 39; a
        // position of 100 or more throws. The single read must return the whole span, and anything
        // shorter throws IOException.
        File file = new File(filePath);

        if (!file.exists()) {
            throw new IllegalArgumentException("file not exist ");
        }

        long fileSize = file.length();

        if (position < 0 || position >= fileSize) {
            throw new IllegalArgumentException("Invalid starting position: " + position);
        }

        if (length < 0 || (length - position) > fileSize) {
            throw new IllegalArgumentException("Invalid read length: " + length);
        }

        byte[] data = new byte[(int) (length - position)];

        try (FileInputStream fis = new FileInputStream(file)) {
            fis.skip(position);
            int bytesRead = fis.read(data, 0, data.length);
            if (bytesRead != (length - position)) {
                throw new IOException("Could not read the specified number of bytes.");
            }
        }

        return data;
    }

    /**
     * Reads all bytes at once and decodes them as UTF-8. The String constructor replaces malformed
     * sequences with the replacement character instead of failing.
     */
    private static String readFileUtf8(String filePath) throws IOException {
        Path path = Paths.get(filePath);
        byte[] data = Files.readAllBytes(path);
        return new String(data, StandardCharsets.UTF_8);
    }
}
