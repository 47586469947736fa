package com.hihonor.hm.h5.container;

import androidx.annotation.NonNull;

/**
 * An error of the H5 container (preloading, pre-downloading, plugins) with its code and the
 * descriptions gathered so far.
 */
public class H5Exception extends Exception {

    public static final int PARAM_PARSE_ERROR = 1001;
    public static final int LOAD_LOCAL_PLUGIN_ERROR = 1002;
    public static final int LOAD_REMOTE_URL_ERROR = 1003;
    public static final int DOWNLOAD_H5_PLUGIN_ERROR = 1004;
    public static final int PRELOAD_URL_ERROR = 1005;
    public static final int PRELOAD_URL_TIMEOUT = 1006;
    public static final int DOWNLOAD_RESOURCE_ERROR = 1007;
    public static final int RESOURCE_EXIST_ERROR = 1008;
    public static final int NOT_IN_RANGE_OF_TYPE_ERROR = 1009;

    private final int code;
    private final StringBuilder errorInfo;

    public H5Exception(int code, String errorInfo) {
        super(errorInfo);
        this.code = code;
        this.errorInfo = new StringBuilder(String.valueOf(errorInfo));
    }

    /**
     * Adds a further description to this error and hands the same error back.
     */
    public H5Exception appendErrorInfo(String info) {
        errorInfo.append("; ").append(info);
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return "H5Exception{code=" + code + ", errorInfo=" + errorInfo + "}";
    }
}
