/*
 * Adds an "x-sign-value" header to each outgoing OkHttp request. The value is an HMAC-SHA256, in
 * lowercase, over a source string built from the encoded URL path, a JSON of the request's
 * "x-timestamp" and "x-trace-id" headers, and the request body read as UTF-8. When the key from
 * EncryptedKeyProvider is empty, or every signing attempt throws, the header value is an empty
 * string and the request still proceeds. Failures go to a reporter stored in the companion object,
 * so one reporter is shared by every instance.
 */
package com.hihonor.pkiauth.pki.interceptor

import com.hihonor.gameengine.common.environment.EncryptedKeyProvider
import com.hihonor.gameengine.common.utils.GsonUtils
import com.hihonor.pkiauth.pki.bean.SignHeaderBean
import com.hihonor.secure.android.common.encrypt.hash.HMACSHA256
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.brivirel.log.HLog
import java.nio.charset.StandardCharsets
import java.util.Locale
import unnamed.LogHelper

/**
 * 与API联调时使用的签名算法拦截器
 * 签名算法：
 *  1、拼串：apiPath、签名头json串、请求体字符串 拼成一个字符串
 *  2、签名：以拼串结果，按照HMACSHA256算法，用密钥计算签名值
 */
class CloudHeaderSignInterceptor : Interceptor {

    interface APIExceptionEventReporter {
        /**
         * 关键节点失败时记录日志并上报的方法
         * @param errorCode 错误码
         * @param msg 错误信息
         * @param apiName 接口地址
         */
        fun recordApiError(errorCode: String, msg: String, apiName: String)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // Null when the header is absent; the value is passed unchanged into the signed header
        // JSON.
        val traceId = request.header("x-trace-id")
        val currentTimestamp = request.header("x-timestamp")
        val signValue = computeSignValue(request, traceId, currentTimestamp)
        // The header is added even when the value is empty, so a missing key or failed signing
        // still sends the request.
        builder.addHeader("x-sign-value", signValue)
        return chain.proceed(builder.build())
    }

    /**
     * 计算SIGN_VALUE
     */
    private fun computeSignValue(request: Request, traceId: String?, currentTimestamp: String?): String {
        val privateKey: String = EncryptedKeyProvider.CLOUD_SIGN_KEY
        // With no key, no HMAC is computed and nothing is reported; the failure is only logged.
        if (privateKey.isEmpty()) {
            HLog.err(TAG, "sign key is null")
            return ""
        }
        val signValueBuilder = StringBuilder()

        // 签名头：时间戳与traceId
        val signHeaderBean = SignHeaderBean(currentTimestamp, traceId)
        // 转json字符串:
        val signHeaderStr: String = GsonUtils.gsonString(signHeaderBean)

        // 使用okio读取请求参数字符串
        val regStr = readRequestBody(request)
        val apiPath = request.url.encodedPath
        // 拼串
        signValueBuilder.append(LogHelper.buildSignSource(apiPath, signHeaderStr, regStr))

        // 依据签名算法，用密钥对拼串结果计算签名
        for (i in 0 until maxSignAttempts) {
            // Up to maxSignAttempts (3) tries; a computed value returns at once, so only a thrown
            // Throwable causes a retry on the same input.
            try {
                // 选用密钥key，对拼串结果signValueBuilder按照HMACSHA256计算签名
                val signKey = privateKey.toByteArray(StandardCharsets.UTF_8)
                val value: String = HMACSHA256.hmacSHA256Encrypt(signValueBuilder.toString(), signKey)
                val signValue = value.lowercase(Locale.ROOT)
                // An empty result is reported with code "1" but still returned, ending the loop
                // without a retry.
                if (signValue.isEmpty()) {
                    HLog.info(TAG, "sign value is null")
                    reportError(ERROR_CODE_EMPTY_SIGN, "sign value is null", apiPath)
                }
                return signValue
            } catch (throwable: Throwable) {
                // Only the last failed attempt reports code "2". For example, throws on tries 0
                // and 1 and then a success on try 2 return normally with no report.
                if (i == maxSignAttempts - 1) {
                    // 超过最大尝试次数，进行失败之后统计上报
                    val errCode: String = ERROR_CODE_SIGN_FAILED
                    val errMessage: String = throwable.message.toString()
                    HLog.err(TAG, "sign value error max try count " + throwable.message)
                    reportError(errCode, errMessage, apiPath)
                }
                LogHelper.logThrowable(throwable, StringBuilder("sign value error "), TAG)
            }
        }
        // Reached only when all three attempts threw.
        return ""
    }

    // 获取请求参数
    private fun readRequestBody(request: Request): String {
        // "{}" remains only if reading throws before the assignment; a request with no body leaves
        // the buffer empty, so "" is signed.
        var bodyStr = "{}"
        try {
            val copy: Request = request.newBuilder().build()
            val buffer = Buffer()
            if (copy.body != null) copy.body!!.writeTo(buffer)
            bodyStr = buffer.readUtf8()
        } catch (e: Exception) {
            // ignore exception
        }
        //在请求参数串为空或者是正常字符串的情况下，直接返回。
        return bodyStr
    }

    // 错误统计上报
    private fun reportError(errCode: String, errMessage: String, url: String) {
        // 统计上报
        reporter?.recordApiError(errCode, errMessage, url)
    }

    companion object {
        private const val TAG = "CHSIntercept"

        private const val maxSignAttempts = 3 // 尝试获取签名值的最大次数

        private val ERROR_CODE_EMPTY_SIGN: String = "1" // 签名值为空
        private val ERROR_CODE_SIGN_FAILED: String = "2" // 签名值计算失败

        /**
         * Null means errors are only logged.
         */
        private var reporter: APIExceptionEventReporter? = null

        var SAPIExceptionEventReporter: APIExceptionEventReporter?
            get() = reporter
            set(reporter) {
                CloudHeaderSignInterceptor.reporter = reporter
            }
    }
}
