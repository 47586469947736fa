package com.hihonor.gameengine.privacy;

/**
 * 错误码
 */
public class ErrorCode {
    /**
     * 本地接口错误
     */
    public static final int ERR_LOCAL = 1;
    /**
     * 调用远程服务失败
     */
    public static final int ERR_REMOTE = 2;
    /**
     * 请求超时
     */
    public static final int ERR_TIMEOUT = 3;
    /**
     * 无效参数
     */
    public static final int ERR_INVALID_PARAM = 4;

    /**
     * 接口没有实现
     */
    public static final int ERR_NO_IMPL = 5;

    /**
     * 服务端错误
     */
    public static final int ERR_SERVER = 6;

    /**
     * 服务不可用
     */
    public static final int ERR_SERVICE_UNAVAILABLE = 7;
}
