/*
 * Defines the integer codes passed to OnLoginListener.onLoginFailure and maps server codes into
 * separate numeric bands. Local codes sit in small ranges: authorization 1–19, real-name and
 * consent codes such as 1002, 3002, 4002 and 5002, and anti-addiction 2001–2006. Each convert
 * method adds a fixed offset to a server code and returns the sum only if it lands in that
 * method's band; otherwise it returns a single range-error code. isAntiAddictionError accepts both
 * the local anti-addiction codes and anything the anti-addiction converter can return, so a caller
 * can classify a failure without knowing where it came from.
 */
package org.brivirel.account.common;

public class ErrorCode {

    /**
     * 云控错误码
     */
    public static final int ERROR_CODE_CLOUD_CONTROL = 999999;


    /**
     * 账号被下线时定期封禁
     */
    public static final int ERROR_CODE_ACCOUNT_TEMPORARY_BANNED = 423110;


    /**
     * 账号被下线时，永久封禁
     */
    public static final int ERROR_CODE_ACCOUNT_PERMANENT_BANNED = 423111;


    /**
     * 账号被下线时，管理后台手动封禁。
     */
    public static final int ERROR_CODE_ACCOUNT_MANUAL_BANNED = 423112;

    // 通用错误码
    private static final int ERROR_CODE_MIN = 1;
    // 通用错误码
    private static final int GENERAL_CODE_MAX = 999;

    // 未知错误
    public static final int CODE_AUTHORIZATION_GENERIC_ERROR = 1;

    // 用户拒绝授权
    public static final int CODE_AUTHORIZATION_USER_DENIED = 2;

    // 无网络
    public static final int CODE_AUTHORIZATION_NETWORK_UNAVAILABLE = 3;

    // 授权页面已销毁
    public static final int CODE_AUTHORIZATION_ACTIVITY_IS_DESTROYED = 4;

    // 账号已登出
    public static final int CODE_AUTHORIZATION_ACCOUNT_IS_LOGOUT = 5;

    // 账号信息为空
    public static final int CODE_AUTHORIZATION_ACCOUNT_IS_NULL = 6;

    // 授权错误状态码为空
    public static final int CODE_AUTHORIZATION_ERROR_STATUS_IS_NULL = 7;

    // 授权码为空
    public static final int CODE_AUTHORIZATION_AUTH_CODE_IS_EMPTY = 8;

    // 请求参数错误
    public static final int CODE_AUTHORIZATION_INVALID_PARAM = 9;

    // 请求userToken失败
    public static final int CODE_AUTHORIZATION_REQUEST_ERROR = 10;

    // 请求userToken失败,RETROFIT报错
    public static final int CODE_AUTHORIZATION_RETROFIT_ERROR = 11;

    // 响应response为空
    public static final int CODE_AUTHORIZATION_RESPONSE_IS_NULL = 12;

    // 授权信息为空
    public static final int CODE_AUTHORIZATION_INFO_IS_NULL = 13;

    // 令牌信息为空
    public static final int CODE_AUTHORIZATION_TOKEN_INFO_IS_NULL = 14;

    // 用户令牌为空
    public static final int CODE_AUTHORIZATION_USER_TOKEN_IS_EMPTY = 15;

    // 实名信息为空
    public static final int CODE_AUTHORIZATION_USER_INFO_IS_NULL = 16;

    // OpenId 返回为空
    public static final int CODE_AUTHORIZATION_OPENID_IS_EMPTY = 17;

    // 用户未登录
    public static final int CODE_AUTHORIZATION_AUTHORIZE_NOT_LOGIN = 18;

    // 用户取消
    public static final int CODE_AUTHORIZATION_USER_CANCEL = 19;

    // 服务器错误码加上偏移量后返回给调用者，超出范围时返回对应的范围错误码
    private static final int ACCOUNT_SDK_CODE_MIN = 10000000;
    /**
     * Account-SDK band. Input codes from -10,000,000 to 9,999,999 map to 10,000,000–29,999,999, so
     * 5 becomes 20,000,005.
     */
    private static final int ACCOUNT_SDK_CODE_OFFSET = 20000000;
    private static final int ACCOUNT_SDK_CODE_MAX = 29999999;

    /**
     * Authorization band. The offset of 40,000,000 accepts the same input span, so server code
     * 1001 becomes 40,001,001 and -1 becomes 39,999,999.
     */
    private static final int AUTHORIZATION_CODE_MIN = 30000000;
    private static final int AUTHORIZATION_CODE_OFFSET = 40000000;
    private static final int AUTHORIZATION_CODE_MAX = 49999999;

    /**
     * Anti-addiction band, 50,000,000–69,999,999. Its results are what isAntiAddictionError checks
     * beyond the local 2000–2999 range.
     */
    private static final int ANTI_ADDITION_CODE_MIN = 50000000;
    private static final int ANTI_ADDICTION_CODE_OFFSET = 60000000;
    private static final int ANTI_ADDITION_CODE_MAX = 69999999;

    //用户登录成功但取消实名认证
    public static final int CODE_REAL_NAME_AUTHENTICATION_USER_DENIED = 1002;
    //用户隐私协议未签署
    public static final int CODE_USER_PRIVACY_NOT_SIGNED = 4002;
    //隐私变更用户取消
    public static final int CODE_PRIVACY_CHANGE_USER_CANCEL = 5002;
    //未成年人用户取消
    public static final int CODE_CHILD_ACCOUNT_CANCEL = 3002;

    // 实名认证本地错误码
    private static final int REAL_NAME_CODE_MIN = 1000;
    private static final int REAL_NAME_CODE_MAX = 1999;
    // 防沉迷本地错误码
    private static final int ANTI_ADDICTION_LOCAL_MIN = 2000;
    private static final int ANTI_ADDICTION_LOCAL_MAX = 2999;

    // 防沉迷本地未知错误
    public static final int CODE_ANTI_ADDITION_GENERIC_ERROR = 2001;
    // 无网络
    public static final int CODE_ANTI_ADDITION_NETWORK_UNAVAILABLE = 2002;
    // 请求过程中报错
    public static final int CODE_ANTI_ADDITION_REQUEST_ERROR = 2003;
    // 请求过程RETROFIT报错
    public static final int CODE_ANTI_ADDITION_RETROFIT_ERROR = 2004;
    // 响应response为空
    public static final int CODE_ANTI_ADDITION_RESPONSE_IS_NULL = 2005;
    // 信息为空
    public static final int CODE_ANTI_ADDITION_INFO_IS_NULL = 2006;

    /**
     * Returned in place of a converted code when the shifted value leaves its band. 99003 is also
     * counted as an anti-addiction error.
     */
    public static final int CODE_ACCOUNT_SDK_RANGE_ERROR = 99001;
    public static final int CODE_AUTHORIZATION_SERVER_RANGE_ERROR = 99002;
    public static final int CODE_ANTI_ADDITION_SERVER_RANGE_ERROR = 99003;

    /**
     * Adds the offset and range-checks the sum. -15,000,000 gives 5,000,000, which is below the
     * minimum, so the result is 99001. Inputs near Integer.MAX_VALUE wrap around in int arithmetic
     * to a negative sum, which also yields 99001.
     */
    public static int convertAccountSDKErrorCode(int errorCode) {
        int newErrorCode = errorCode + ACCOUNT_SDK_CODE_OFFSET;
        if (newErrorCode < ACCOUNT_SDK_CODE_MIN || newErrorCode > ACCOUNT_SDK_CODE_MAX) {
            return CODE_ACCOUNT_SDK_RANGE_ERROR;
        } else {
            return newErrorCode;
        }
    }

    /**
     * Same shape as the account-SDK converter, with its own band. Account-ban codes such as 423110
     * would also land inside this band (40,423,110), so callers that need the raw ban code check
     * for it before converting.
     */
    public static int convertAuthorizationServerErrorCode(int errorCode) {
        int newErrorCode = errorCode + AUTHORIZATION_CODE_OFFSET;
        if (newErrorCode < AUTHORIZATION_CODE_MIN || newErrorCode > AUTHORIZATION_CODE_MAX) {
            return CODE_AUTHORIZATION_SERVER_RANGE_ERROR;
        } else {
            return newErrorCode;
        }
    }

    /**
     * Same shape again: any input outside -10,000,000..9,999,999 returns 99003.
     */
    public static int convertAntiAdditionServerErrorCode(int errorCode) {
        int newErrorCode = errorCode + ANTI_ADDICTION_CODE_OFFSET;
        if (newErrorCode < ANTI_ADDITION_CODE_MIN || newErrorCode > ANTI_ADDITION_CODE_MAX) {
            return CODE_ANTI_ADDITION_SERVER_RANGE_ERROR;
        } else {
            return newErrorCode;
        }
    }

    /**
     * True for local codes 2000–2999, for the anti-addiction range-error code and for any
     * converted anti-addiction server code. Authorization codes 1–19 and real-name code 1002 give
     * false.
     */
    public static boolean isAntiAddictionError(int errorCode) {
        return (errorCode >= ANTI_ADDICTION_LOCAL_MIN && errorCode <= ANTI_ADDICTION_LOCAL_MAX)
                || (errorCode == CODE_ANTI_ADDITION_SERVER_RANGE_ERROR) || (
                errorCode >= ANTI_ADDITION_CODE_MIN && errorCode <= ANTI_ADDITION_CODE_MAX);
    }

}
