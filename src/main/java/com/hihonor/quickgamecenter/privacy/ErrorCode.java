package com.hihonor.quickgamecenter.privacy;

/**
 * 请求接口错误码类
 *
 */
public class ErrorCode {
    /**
     * 本地异常错误码
     */
    public static final int ERR_LOCAL = 1;
    /**
     * 远程异常错误码
     */
    public static final int ERR_REMOTE = 2;
    /**
     * 超时异常错误码
     */
    public static final int ERR_TIMEOUT = 3;
    /**
     * 请求参数异常
     */
    public static final int ERR_INVALID_PARAM = 4;
    /**
     * 无实现错误码
     */
    public static final int ERR_NO_IMPL = 5;
    /**
     * 服务器异常错误码
     */
    public static final int ERR_SERVER = 6;
    /**
     * 无法使用服务的错误码
     */
    public static final int ERR_SERVICE_UNAVAILABLE = 7;
}
