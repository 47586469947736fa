/*
 * Parses a manifest JSON array whose positions hold fixed fields: 1 app version, 2 file names, 3
 * file hashes, 4 file sizes, 5 entry path. Each getter returns null when the manifest is absent or
 * that slot is missing or of the wrong type. verify checks a detail file's content against an
 * expected MD5, then checks that every listed file exists beside it and matches the hash at the
 * same index. The names and hashes come from the manifest given to the constructor, not from the
 * file verify reads. Names ending in .zip are checked without the extension, and only when they
 * contain the chosen ABI.
 */
package com.cocos.runtime;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class PackageManifest {
    public static final String TAG = "a";
    public JSONArray manifest = null;

    public void verify(String hash, String coreDetailPath) throws IOException, JSONException {

        if (TextUtils.isEmpty(hash)) {
            throw new InvalidParameterException("missing info: KEY_CORE_HASH");
        }

        File fd = new File(coreDetailPath);

        //是否存在
        if (TextUtils.isEmpty(coreDetailPath)) {
            throw new FileNotFoundException("Path does not exist:" + coreDetailPath);
        } else {
            if (!new File(coreDetailPath).exists()) {
                throw new FileNotFoundException("Path does not exist:" + coreDetailPath);
            }
        }
        //读取内容
        String content = IoUtils2.readFileToString(new File(coreDetailPath));
        if (TextUtils.isEmpty(content)) {
            throw new IOException("detail.json: Content is empty");
        }

        //计算hash
        if (!TextUtils.isEmpty(hash)) {
            String c_hash = Md5Util.md5String(content);
            // The computed MD5 string must equal hash exactly; a null digest also fails.
            if (c_hash == null || !c_hash.equals(hash)) {
                throw new IOException("detail.json: Hash error");
            }
        }
        JSONArray names = getFileNames();
        if (names == null) {
            throw new IOException("detail.json: wrong format");
        }


        final String parentPath = fd.getParent();
        // Listed files are resolved relative to the detail file's directory, so a path without a
        // parent is rejected.
        if (TextUtils.isEmpty(parentPath)) {
            throw new NullPointerException("parentPath is null");
        }

        //文件是否存在
        for (int i = 0; i < names.length(); i++) {
            String tempName = names.getString(i);
            // Takes the extension from the last dot. A name with no dot gives substring(-1), which
            // throws StringIndexOutOfBoundsException.
            String coreFileName = tempName.substring(tempName.lastIndexOf("."));
            // The existence pass uses only the first ABI the process supports. For example, with
            // that ABI being arm64-v8a, "core-arm64-v8a.zip" is checked as "core-arm64-v8a", while
            // other ABIs' archives are skipped.
            String abi = android.os.Process.is64Bit()
                    ? Build.SUPPORTED_64_BIT_ABIS[0]
                    : Build.SUPPORTED_32_BIT_ABIS[0];
            if (".zip".equalsIgnoreCase(coreFileName)) {
                tempName = tempName.substring(0,tempName.length()-4);
                if (!tempName.contains(abi)) {
                    tempName = null;
                }
            }
            if (tempName != null) {
                File dr = new File(parentPath, tempName);
                if (!dr.exists()) {
                    throw new IOException(String.format(Locale.US, "%s not exists", dr.getAbsolutePath()));
                }
            }
        }

        //hash 列表需与文件列表一一对应
        JSONArray arraySizes = getFileHashes();
        // Hashes are paired with names by index, so both arrays must have the same length.
        if (arraySizes == null || names.length() != arraySizes.length()) {
            throw new IOException("wrong format:" + coreDetailPath);
        }

        //找最匹配ABI
        String abi = findCompatibleAbi();
        if (abi == null) {
            throw new FileNotFoundException("can not find compatible abi");
        }

        for (int i = 0; i < names.length(); i++) {
            String tempName = names.getString(i);
            String coreFileName = tempName.substring(tempName.lastIndexOf("."));
            if (".zip".equalsIgnoreCase(coreFileName)) {
                tempName = tempName.substring(0,tempName.length()-4);
                if (!tempName.contains(abi)) {
                    tempName = null;
                }
            }

            if (!TextUtils.isEmpty(tempName)) {
                String fPath = String.format(Locale.US, "%s%s%s", fd.getParent(), File.separator, tempName);
                if (!IoUtils2.checkFileMd5(fPath, arraySizes.getString(i))) {
                    throw new IOException(String.format(Locale.US, "%s hash error", fPath));
                }
            }
        }

    }

	/**
	 * Returns the first ABI, in the device's preference order, that appears as a substring of any
	 * file name. The outer loop over ABIs makes device preference win over manifest order.
	 * Unreadable entries are logged and skipped.
	 */
	public String findCompatibleAbi() {
		final JSONArray names = getFileNames();
		if (names == null) {
			return null;
		}

		String[] abis = android.os.Process.is64Bit()
				? android.os.Build.SUPPORTED_64_BIT_ABIS
				: android.os.Build.SUPPORTED_32_BIT_ABIS;
		for (String abi : abis) {
			for (int i = 0; i < names.length(); i++) {
				try {
					if (names.getString(i).contains(abi)) {
						return abi;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

    /**
     * Empty content leaves manifest null, so every getter returns null and verify fails with
     * "wrong format".
     */
    public PackageManifest(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        manifest = IoUtils2.readJsonArray(content);
    }

    public String getAppVersion() {
        if (manifest == null) {
            return null;
        }
        try {
            return manifest.getString(1);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public String getEntryPath() {
        if (manifest == null) {
            return null;
        }
        try {
            return manifest.getString(5);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public JSONArray getFileHashes() {
        if (manifest == null) {
            return null;
        }
        try {
            return manifest.getJSONArray(3);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public JSONArray getFileNames() {
        if (manifest == null) {
            return null;
        }

        try {
            return manifest.getJSONArray(2);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public JSONArray getFileSizes() {
        if (manifest == null) {
            return null;
        }

        try {
            return manifest.getJSONArray(4);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

}
