/*
 * Implements an OkHttp retry step: proceed sends the request through the chain, classifies each
 * attempt, sleeps for a delay chosen by the current mode and sends the request again. It stops
 * once a response is accepted or the attempt budget runs out. Classification goes through
 * shouldRetry, which first asks an optional verifier. Otherwise it looks up a RetryMode in a table
 * keyed by HTTP status or IException code, or in a table keyed by exact exception class. The
 * chosen mode, its Retry-After value and the retry cap are stored in instance fields that
 * computeDelay and the loop read later, so they persist across calls to proceed. Each retry is
 * reported as an event, and a registered provider exposes the latest retry count to other reports.
 */
package com.hihonor.hm.networkkit.strategies;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.hihonor.hm.common.exception.IException;
import com.hihonor.hm.common.report.ReportEvent;
import com.hihonor.hm.networkkit.base.AbsNetworkStrategy;
import com.hihonor.hm.networkkit.config.RetryStrategyConfig;
import com.hihonor.hm.networkkit.report.ReportManager;
import com.hihonor.hm.networkkit.strategy.IStrategy;
import com.hihonor.hm.networkkit.util.NKLogger;
import com.hihonor.hm.networkkit.util.Utils;
import com.hihonor.hm.networkkit.verifier.IRetryVerifier;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * 稳定准则：网络重试
 * 功能：请求失败重试
 */
@AutoService(IStrategy.class)
public class RetryStrategy extends AbsNetworkStrategy {

    /**
     * 默认的重试策略名称。
     */
    public static final String STRATEGY_NAME = "retry";
    
    /**
     * 事件数据键，用于表示服务器的URL路径。
     */
    public static final String EVENT_DATA_SERVER_URL = "server_url";

    /**
     * 事件数据键，用于表示重试的模式。
     */
    public static final String EVENT_DATA_RETRY_MODE = "retry_mode";

    /**
     * 事件数据键，用于表示重试的次数。
     */
    public static final String EVENT_DATA_RETRY_NUM = "retry_times";

    /**
     * 事件数据键，用于表示在重试前的等待时间（毫秒）。
     */
    public static final String EVENT_DATA_RETRY_DELAY_TIME = "retry_delay_time";

    /**
     * 事件数据键，用于表示HTTP请求的状态码。
     */
    public static final String EVENT_DATA_STATUS_CODE = "status_code";

    /**
     * 重试策略头部信息的Retry-After
     */
    private static final String RETRY_AFTER_HEADER = "Retry-After";

    /**
     * 重试策略头部信息的日期格式
     */
    private static final String HTTP_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";

    /**
     * 重试策略头部信息的ISO日期格式
     */
    private static final String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * 每秒对应的毫秒数
     */
    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * 日志打印标签。
     */
    private static final String TAG = "RetryStrategy";

    /**
     * 上报事件id
     */
    private static final String REPORT_EVENT_ID = "885601010008";

    /**
     * 配置键：基础延迟时间（毫秒）
     */
    private static final String KEY_BASE_DELAY_TIME_MS = "baseDelayTimeMs";

    /**
     * 配置键：增量延迟时间（毫秒）
     */
    private static final String KEY_INCREMENT_DELAY_MS = "incrementDelayMs";

    /**
     * 配置键：最大重试次数
     */
    private static final String KEY_MAXIMUM_ATTEMPTS = "maximumAttempts";

    /**
     * The single initial attempt that is not a retry; proceed adds it to the retry cap in its loop
     * bound, and IMM mode uses it as its cap.
     */
    private final int initialAttempts = 1;
    private final int defaultAttempts = 3;
    /**
     * Exclusive upper bound of the random part added in randomDelay.
     */
    private final int maxDelayMs = 2000;
    /**
     * Mode read by computeDelay; shouldRetry replaces it on each retryable failure and
     * resetToExponentialMode replaces it after an immediate retry, and it is kept between
     * requests.
     */
    private RetryMode retryMode = RetryMode.EXP;
    private long baseDelayMs = 100L;
    private long incrementDelayMs = 50L;
    /**
     * Configured retry cap; updateMaxAttempts restores currentMaxAttempts to it for every mode
     * except IMM.
     */
    private int maximumAttempts = 3;
    /**
     * Retry cap that proceed and waitBeforeRetry actually check; updateMaxAttempts lowers it to
     * one in IMM mode. With a value of 3, a request gets at most four attempts.
     */
    private int currentMaxAttempts = 3;
    /**
     * Retry-After header of the last retryable HTTP response, or null when that failure was an
     * exception; only LIMITING mode reads it.
     */
    private String retryAfterValue;
    private RetryStrategyConfig config;
    /**
     * Keyed by HTTP status codes and also by IException codes, because getRetryModeForException
     * looks those codes up here too.
     */
    private HashMap<Integer, RetryMode> httpRetryModes = new HashMap<>();
    /**
     * Matched by exact class, so a subclass without its own entry gets no mode and is not retried.
     */
    private HashMap<Class<? extends Throwable>, RetryMode> exceptionRetryModes = new HashMap<>();
    private final String VERSION_KEY = "retry_strategy_version";
    private IRetryVerifier verifier;
    /**
     * Retry index of the most recent retried attempt; proceed sets it only when it retries and
     * never resets it, so the value carries over into later requests and into provideReportInfo.
     */
    private int retryCount = 0;

    private Context context;

    /**
     * A missing table entry and IGNORE both mean no retry; each other mode selects a delay formula
     * in computeDelay.
     */
    public enum RetryMode {
        FIXED, // 每次重试间隔相同的时间
        INC, // 每次进行重试时，重试间隔会增加一段时间
        EXP, // 每次进行重试时，重试间隔会成2的n次方增加
        IMM, // 立即重试
        RAND, // 每次进行重试时，重试间隔为一段随机的时间
        IGNORE, // 跳过，不重试
        LIMITING, // 参考服务器返回的Retry-After头部信息确定具体重试机制
    }


    /**
     * 构造重试策略对象
     *
     * @param context 上下文
     * @param params  配置参数
     */
    public RetryStrategy(Context context, JSONObject params) {
        this.context = context;
        // parseConfig fills the config field, and updateConfig applies it after the default rule
        // tables are installed.
        parseConfig(params);
        initRetryRules();
        updateConfig(config);
        registerReportInfoProvider();
    }

    public RetryStrategy(Context context, RetryStrategyConfig config) {
        this.context = context;
        // A null config is replaced by a default one, so updateConfig never receives null.
        if (config == null) {
            config = new RetryStrategyConfig();
        }
        initRetryRules();
        updateConfig(config);
        registerReportInfoProvider();
    }

    public RetryStrategy(Context context) {
        this(context, (RetryStrategyConfig) null);
    }

    /**
     * Leaves the rule tables empty and the context null, and registers no report provider;
     * build(...) is what returns a configured instance.
     */
    public RetryStrategy() {
    }

    @Override
    public String getName() {
        return STRATEGY_NAME;
    }

    @Override
    public IStrategy build(Context context, JSONObject params) {
        return new RetryStrategy(context, params);
    }

    /**
     * 设置异常重试处理策略。
     *
     * @param exceptionRetryModes 异常和对应的重试模式的映射集合。
     * @return 返回的是同一个RetryStrategy对象
     */
    public RetryStrategy setExceptionStrategies(HashMap<Class<? extends Throwable>, RetryMode> exceptionRetryModes) {
        // Replaces the whole table, including the defaults from initRetryRules; entries are
        // matched by exact class.
        this.exceptionRetryModes = exceptionRetryModes;
        return this;
    }

    /**
     * 设置HTTP状态码重试处理策略。
     *
     * @param httpRetryModes HTTP状态码和对应的重试模式的映射集合。
     * @return 返回的是同一个RetryStrategy对象
     */
    public RetryStrategy setHttpRetryStrategies(HashMap<Integer, RetryMode> httpRetryModes) {
        // Replaces the whole table, so the default HTTP and IException code rules are dropped
        // unless the new map includes them.
        this.httpRetryModes = httpRetryModes;
        return this;
    }

    /**
     * 添加指定异常的重试策略。
     *
     * @param exception 异常类型。
     * @param mode      对应的重试模式。
     * @return 返回的是同一个RetryStrategy对象
     */
    public RetryStrategy addExceptionStrategy(Class<? extends Throwable> exception, RetryMode mode) {
        exceptionRetryModes.put(exception, mode);
        return this;
    }

    /**
     * 添加指定HTTP状态码的重试策略。
     *
     * @param retryCode 重试的HTTP状态码或者异常处理码。
     * @param retryMode 对应的重试模式。
     * @return 返回的是同一个RetryStrategy对象
     */
    public RetryStrategy addHttpRetryStrategy(int retryCode, RetryMode retryMode) {
        // An existing entry for the same code is overwritten; IException codes share this table
        // with HTTP status codes.
        httpRetryModes.put(retryCode, retryMode);
        return this;
    }

    /**
     * 设置重试校验器
     *
     * @param verifier 重试校验器
     * @return 返回的是同一个RetryStrategy对象
     */
    public RetryStrategy setVerifier(IRetryVerifier verifier) {
        // When a verifier is set, a true verdict forces a retry before the code tables are
        // consulted; a false verdict falls back to the tables.
        this.verifier = verifier;
        return this;
    }

    /**
     * 根据给定的RetryStrategyConfig对象更新准则的最大重试次数、基础延迟时间和增量延迟时间。
     *
     * @param config RetryStrategyConfig对象，包含重试策略的配置
     * @return 更新配置后的RetryStrategy实例
     */
    public RetryStrategy updateConfig(@NonNull RetryStrategyConfig config) {
        // Both caps are reset here, so any lowered IMM cap is discarded.
        currentMaxAttempts = maximumAttempts = config.getMaximumAttempts();
        baseDelayMs = config.getBaseDelayTimeMs();
        incrementDelayMs = config.getIncrementDelayMs();
        return this;
    }

    @Override
    @NonNull
    public Response proceed(@NonNull Interceptor.Chain chain, @NonNull Request request) throws IOException {
        // Holds the latest attempt's response; it is set back to null after an exception, so the
        // check after the loop can tell that the last attempt failed.
        Response response = null;
        IOException exception = null;
        // Local count of attempts made so far; the field with the same name only mirrors it for
        // logging and reporting.
        int retryCount = 0;
        boolean switchedToExponential = false;
        // Status of the last response received; after an exception it keeps the earlier value, or
        // 0 if no response has arrived.
        int errorStatusCode = 0;

        // The bound is reread on every pass because shouldRetry can change currentMaxAttempts.
        // With a cap of 3, passes 0 to 3 run, which is one request plus three retries.
        while (retryCount < currentMaxAttempts + initialAttempts) {
            try {
                if (retryCount > 0) {
                    this.retryCount = retryCount;
                    NKLogger.d(TAG, "开始第" + retryCount + "次重试");
                }
                // 关闭上次请求的Response流，避免资源泄露。
                closeResponse(response);
                response = chain.proceed(request);
                errorStatusCode = response.code();

                // A successful response is retried only if it has a body with a known encoding and
                // isBodyRetryable agrees; otherwise it is returned as it is.
                if (response.isSuccessful()) {
                    NKLogger.d(TAG, "成功响应 " + response.code());
                    // 成功响应可能需要校验内容是否可以进行重试。
                    if (HttpHeaders.hasBody(response) && !Utils.bodyHasUnknownEncoding(response.headers())) {
                        boolean retryable = isBodyRetryable(response);
                        if (!retryable) {
                            NKLogger.d(TAG, "成功响应不进行重试");
                            break;
                        }
                    } else {
                        NKLogger.d(TAG, "成功响应不进行重试");
                        break;
                    }
                } else {
                    NKLogger.d(TAG, "错误响应 " + response.code());
                    // shouldRetry also stores the mode and the Retry-After value that the
                    // following wait uses.
                    if (!shouldRetry(response, null)) {
                        NKLogger.d(TAG, "错误响应不进行重试");
                        break;
                    }
                }
            } catch (Exception e) {
                // Also catches failures thrown by isBodyRetryable, so they are classified like
                // network errors.
                closeResponse(response);
                if (e instanceof IOException) {
                    exception = (IOException) e;
                } else {
                    // Non-IO exceptions are wrapped so that the fallback throw after the loop
                    // stays within the declared IOException; only the message is carried over.
                    exception = new IOException(e.getMessage());
                }
                NKLogger.e(TAG, LogHelper.newMessage("检测到异常：").append(e.getClass()).toString());
                if (!shouldRetry(null, e)) {
                    NKLogger.e(TAG, "该异常无需进行重试: " + e);
                    if (this.retryCount != 0) {
                        NKLogger.d(TAG, LogHelper.newMessage("当前请求重试次数: ").append(this.retryCount).toString());
                    }
                    // The original exception is rethrown here, not the wrapped copy.
                    throw e;
                }
                response = null;
            }
            // Reports the outcome of each retry; the first attempt is not reported.
            if (retryCount != 0) {
                reportRetry(request.url().toString(), retryCount, errorStatusCode);
            }
            // 重试之前，等待一定时间
            waitBeforeRetry(retryCount);
            // The increment comes after the wait, so waitBeforeRetry(0) is the pause before the
            // first retry.
            retryCount++;
            // 立即重试失败一次后，转为指数退避；
            // 若重试模式是IMM，retryCount > 0，意味着前面已经至少重试了一次
            if (retryMode == RetryMode.IMM && retryCount > 0 && !switchedToExponential) {
                NKLogger.d(TAG, "立即重试失败, 使用指数退避");
                // Restores the full cap, and switchedToExponential stops this switch from running
                // again within the same request.
                resetToExponentialMode();
                switchedToExponential = true;
            }
        }
        if (this.retryCount != 0) {
            NKLogger.d(TAG, LogHelper.newMessage("当前请求重试次数: ").append(this.retryCount).toString());
        }

        if (response == null) {
            // 最后一次请求发生了异常，没有可返回的响应
            if (exception != null) {
                // 抛出我们捕获的异常
                throw exception;
            } else {
                // 如果没有捕获到异常，我们抛出一个新的 IOException
                throw new IOException("重试失败, 无法执行请求");
            }
        }
        // If the budget ran out, this can be an error response; it is left open for the caller.
        return response;
    }

    /**
     * 重置重试模式为指数退避策略，并更新当前重试次数（currentMaxAttempts）的值为最大重试次数（maximumAttempts）
     */
    private void resetToExponentialMode() {
        // The EXP mode stays in the field for later requests unless shouldRetry replaces it.
        retryMode = RetryMode.EXP;
        currentMaxAttempts = maximumAttempts;
    }

    /**
     * 注册上报数据的提供方法
     */
    private void registerReportInfoProvider() {
        // ReportManager calls the provider later, so it reports whatever value retryCount holds at
        // that moment.
        ReportManager.getInstance().addReportInfoProvider(() -> provideReportInfo());
    }

    /**
     * 关闭Response流，释放网络资源。
     *
     * @param response 需要关闭的Response对象。
     */
    private void closeResponse(Response response) {
        // Close failures are only logged, so cleanup never replaces the real outcome of an
        // attempt.
        try {
            // 检查response是否为null，以及body是否为null，只有在满足条件时才关闭流
            if (response != null && response.body() != null) {
                response.close();
                NKLogger.d(TAG, "关闭Response流");
            }
        } catch (Exception e) {
            NKLogger.e(TAG, "关闭Response流失败");
        }
    }

    /**
     * 计算重试延时。
     */
    private long computeDelay(int retryCount) {
        // IGNORE would fall to the default branch, but shouldRetry never stores IGNORE as
        // retryMode.
        switch (retryMode) {
            case IMM:
                return 0L;
            case FIXED:
                return fixedDelay();
            case INC:
                return incrementalDelay(retryCount);
            case EXP:
                return exponentialDelay(retryCount);
            case RAND:
                return randomDelay();
            case LIMITING:
                return retryAfterDelay();
            default:
                // 不支持的重试模式
                throw new IllegalArgumentException("Invalid retry mode: " + retryMode);
        }
    }

    /**
     * 根据重试计数动态计算指数延迟时间。
     *
     * @param retryCount 当前重试次数。
     * @return 指数延迟的毫秒数。
     */
    private long exponentialDelay(int retryCount) {
        // With baseDelayMs of 100, retries 0, 1 and 2 wait 100, 200 and 400 ms; the double from
        // Math.pow is cast to long before the multiplication.
        return (long) Math.pow(2, retryCount) * baseDelayMs;
    }

    /**
     * 返回重试的固定延迟时间。
     *
     * @return 固定延迟的毫秒数。
     */
    private long fixedDelay() {
        return baseDelayMs;
    }

    /**
     * 返回重试的增量延迟时间。
     * 增量延迟时间 = 基础延迟时间 + 重试次数 * 增量延迟时间
     *
     * @param retryCount 当前重试次数。
     * @return 增量延迟的毫秒数。
     */
    private long incrementalDelay(int retryCount) {
        // With a base of 100 and an increment of 50, retries 0, 1 and 2 wait 100, 150 and 200 ms.
        return baseDelayMs + retryCount * incrementDelayMs;
    }

    /**
     * 尝试根据不同的格式解析Retry-After头部信息，并计算重试的延迟时间
     *
     * @return 重试的延迟时间（以毫秒为单位）如果解析失败，则返回默认的重试间隔时间。
     */
    private long retryAfterDelay() {
        // With a null value, both date parses return null and Long.parseLong throws
        // NumberFormatException, so LIMITING mode without the header falls back to baseDelayMs.
        try {
            // 尝试解析为绝对时间的HTTP日期格式
            Date retryDate = parseHttpDate(retryAfterValue);
            if (retryDate != null) {
                return millisUntil(retryDate);
            }
            // 尝试解析为绝对时间的ISO格式
            retryDate = parseIsoDate(retryAfterValue);
            if (retryDate != null) {
                return millisUntil(retryDate);
            }
            // 尝试解析为相对时间（秒数）
            return parseSeconds(retryAfterValue);
        } catch (NumberFormatException e) {
            // 如果解析失败，记录日志并使用默认的重试间隔时间
            NKLogger.e(TAG, LogHelper.newMessage("解析失败，无法确定是绝对时间还是相对时间: ")
                    .append(retryAfterValue).append("，使用默认重试间隔").toString());
            return baseDelayMs;
        }
    }

    /**
     * 生成一个随机的延迟时间，用于重试次数的延迟。
     *
     * @return 生成的延迟时间（毫秒）。
     */
    private long randomDelay() {
        Random random = new Random();
        // nextInt returns 0 to maxDelayMs - 1, so with a base of 100 the delay lies between 100
        // and 2099 ms.
        int randomValue = random.nextInt(maxDelayMs);
        return baseDelayMs + randomValue;
    }

    /**
     * 获取重试模式，根据不同的逻辑判断返回不同的重试模式。
     *
     * @param response  服务器响应对象
     * @param throwable 发生的异常对象
     * @return 返回的重试模式
     */
    private RetryMode getRetryMode(Response response, Throwable throwable) {
        NKLogger.d(TAG, "开始错误码校验");
        // Each caller passes exactly one of the two arguments, so a response is classified by its
        // status code and an exception by its type or code.
        if (response != null && throwable == null) {
            // 获取HTTP错误状态码
            int httpCode = response.code();
            return httpRetryModes.get(httpCode);
        } else {
            // 异常类型与对应的重试模式映射
            return getRetryModeForException(throwable);
        }
    }

    /**
     * 根据异常码获取重试模式
     *
     * @param throwable 抛出的异常
     * @return 返回的重试模式
     */
    private RetryMode getRetryModeForException(Throwable throwable) {
        RetryMode retryMode;
        Class<? extends Throwable> exceptionClass;
        // IException codes are looked up in httpRetryModes, so one code table covers both HTTP
        // statuses and wrapped error codes.
        if (throwable instanceof IException) {
            // 如果是IException类型，通过错误码获取对应的重试模式
            int code = ((IException) throwable).getCode();
            NKLogger.d(TAG, "异常封装错误码为" + code);
            retryMode = httpRetryModes.get(code);
        }  else {
            // 否则通过异常类型获取对应的重试模式
            exceptionClass = throwable.getClass();
            // The lookup uses the exact class: with the defaults, SocketTimeoutException maps to
            // EXP directly, while an IOException subclass with no entry of its own yields null and
            // is not retried.
            retryMode = exceptionRetryModes.get(exceptionClass);
        }

        return retryMode;
    }


    /**
     * 等待重试
     */
    public void waitBeforeRetry(int retryCount) {
        // No sleep follows the last allowed attempt, because no retry comes after it.
        // SystemClock.sleep blocks the calling thread for the whole delay.
        if (retryCount < currentMaxAttempts) {
            long delay = computeDelay(retryCount);
            NKLogger.d(TAG, LogHelper.newMessageWithLong("重试预计延时: ", delay, "ms, 当前重试模式为")
                    .append(retryMode).toString());
            SystemClock.sleep(delay);
        }
    }

    /**
     * 解析配置信息
     *
     * @param params 包含配置信息的 JSONObject
     */
    private void parseConfig(JSONObject params) {
        try {
            RetryStrategyConfig config = new RetryStrategyConfig();
            // Keys that are absent keep the defaults of RetryStrategyConfig.
            if (params.has(KEY_BASE_DELAY_TIME_MS)) {
                config.setBaseDelayTimeMs(params.getLong(KEY_BASE_DELAY_TIME_MS));
            }
            if (params.has(KEY_INCREMENT_DELAY_MS)) {
                config.setIncrementDelayMs(params.getLong(KEY_INCREMENT_DELAY_MS));
            }
            if (params.has(KEY_MAXIMUM_ATTEMPTS)) {
                config.setMaximumAttempts(params.getInt(KEY_MAXIMUM_ATTEMPTS));
            }
            this.config = config;
        } catch (Exception e) {
            // Any failure here, such as null params or a value of the wrong type, discards the
            // keys already read and falls back to a fully default config.
            NKLogger.e(TAG, LogHelper.newMessage("init RetryStrategy error:").append(e.getMessage()).toString());
            this.config = new RetryStrategyConfig();
        }
    }

    /**
     * 初始化重试规则，包括异常类型和HTTP状态码的重试模式映射关系。
     */
    private void initRetryRules() {
        // Default rules: IO, timeout and SQL errors back off exponentially and an unreachable
        // route waits a fixed time. Connection, TLS, interruption, unknown-host and null pointer
        // failures are not retried.
        exceptionRetryModes.put(IOException.class, RetryMode.EXP);
        exceptionRetryModes.put(TimeoutException.class, RetryMode.EXP);
        exceptionRetryModes.put(SocketTimeoutException.class, RetryMode.EXP);
        exceptionRetryModes.put(SQLException.class, RetryMode.EXP);
        exceptionRetryModes.put(NoRouteToHostException.class, RetryMode.FIXED);
        exceptionRetryModes.put(NullPointerException.class, RetryMode.IGNORE);
        exceptionRetryModes.put(SSLException.class, RetryMode.IGNORE);
        exceptionRetryModes.put(ConnectException.class, RetryMode.IGNORE);
        exceptionRetryModes.put(InterruptedIOException.class, RetryMode.IGNORE);
        exceptionRetryModes.put(UnknownHostException.class, RetryMode.IGNORE);
        // 500, 504 and 408 back off exponentially, 502 grows linearly, and 429 and 503 follow the
        // Retry-After header. The larger codes are IException codes that getRetryModeForException
        // looks up here.
        httpRetryModes.put(500, RetryMode.EXP);
        httpRetryModes.put(504, RetryMode.EXP);
        //    请求超时
        httpRetryModes.put(408, RetryMode.EXP);
        httpRetryModes.put(502, RetryMode.INC);
        httpRetryModes.put(429, RetryMode.LIMITING);
        httpRetryModes.put(503, RetryMode.LIMITING);
        httpRetryModes.put(10001001, RetryMode.EXP);
        httpRetryModes.put(10002004, RetryMode.EXP); // 重试
        httpRetryModes.put(10002005, RetryMode.EXP); // 重试
        httpRetryModes.put(10002006, RetryMode.EXP); // 重试
        httpRetryModes.put(10004001, RetryMode.EXP); // 重试
        httpRetryModes.put(10004002, RetryMode.EXP); // 重试
        httpRetryModes.put(10004003, RetryMode.EXP); // 重试
        httpRetryModes.put(10005001, RetryMode.EXP); // 重试
        httpRetryModes.put(10000000, RetryMode.IGNORE);
        httpRetryModes.put(10001003, RetryMode.IGNORE);
        httpRetryModes.put(10001004, RetryMode.IGNORE);
        httpRetryModes.put(10003001, RetryMode.IGNORE);
        httpRetryModes.put(10003002, RetryMode.IGNORE);
        httpRetryModes.put(10003003, RetryMode.IGNORE);
    }

    /**
     * 提供上报信息
     *
     * @return 上报信息的映射
     */
    private Map provideReportInfo() {
        // The map is rebuilt on each call and takes the current value of the retryCount field.
        Map<String, Object> reportInfo = LogHelper.mapOf(VERSION_KEY, "1.5.3");
        reportInfo.put(EVENT_DATA_RETRY_NUM, retryCount);
        return reportInfo;
    }

    /**
     * 解析HTTP日期
     *
     * @param dateStr 日期字符串
     * @return 解析后的日期对象
     */
    private static Date parseHttpDate(String dateStr) {
        try {
            // A new formatter is created on each call; any parse failure, including a null input,
            // returns null so that the next format is tried.
            return new SimpleDateFormat(HTTP_DATE_FORMAT).parse(dateStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析ISO格式日期
     *
     * @param dateStr 日期字符串
     * @return 解析后的日期对象
     */
    private static Date parseIsoDate(String dateStr) {
        try {
            return new SimpleDateFormat(ISO_DATE_FORMAT).parse(dateStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析秒数
     *
     * @param seconds 秒数字符串
     * @return 解析后的毫秒数
     */
    private static long parseSeconds(String seconds) {
        // For example, "120" becomes 120000 ms; a non-numeric or null value throws
        // NumberFormatException back to retryAfterDelay.
        return Long.parseLong(seconds) * MILLIS_PER_SECOND;
    }

    /**
     * 计算日期与当前时间之间的毫秒数
     *
     * @param date 日期对象
     * @return 毫秒数
     */
    private static long millisUntil(Date date) {
        long now = System.currentTimeMillis();
        // Positive when the date lies in the future.
        return date.getTime() - now;
    }

    /**
     * 检查响应体是否可以重试
     *
     * @param response HTTP响应对象
     * @return 响应体是否可以重试
     * @throws IOException IO异常
     */
    private boolean isBodyRetryable(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Buffers up to the check size without consuming the stream, so the plaintext test
            // sees the start of the body.
            source.request(Utils.PLAINTEXT_CHECK_BYTE_COUNT);
            Buffer buffer = source.getBuffer();
            if (Utils.isPlaintext(buffer)) {
                // peekBody copies the body into a separate response, so shouldRetry and the
                // verifier can read it while the original stays readable for the caller.
                ResponseBody contentBody = response.peekBody(Long.MAX_VALUE);
                Response checkResponse = response.newBuilder().body(contentBody).build();
                // For a 2xx status with no verifier and no table entry for that status, this
                // returns false and the successful response is kept.
                boolean canRetry = shouldRetry(checkResponse, null);
                NKLogger.d(TAG, "[interceptor] response body check done, canRetry: " + canRetry);
                checkResponse.close();
                return canRetry;
            } else {
                NKLogger.e(TAG, "[interceptor] response body is NOT plaintext");
                // Bodies that are not plaintext are never checked, so such a successful response
                // is not retried.
                return false;
            }
        }
        return false;
    }

    /**
     * 上报重试事件
     *
     * @param uri        服务器地址
     * @param retryCount 重试次数
     * @param value      状态码
     */
    private void reportRetry(String uri, int retryCount, int value) {
        // Reporting failures are only logged, so they never affect the request.
        try {
            Map<String, Object> reportInfo = ReportManager.getInstance().getReportInfo(context);
            reportInfo.put(EVENT_DATA_SERVER_URL, uri);
            reportInfo.put(EVENT_DATA_RETRY_MODE, retryMode.name());
            reportInfo.put(EVENT_DATA_RETRY_NUM, retryCount);
            // The delay is computed again here, so in RAND mode it is a separate random value from
            // the one actually waited.
            reportInfo.put(EVENT_DATA_RETRY_DELAY_TIME, computeDelay(retryCount));
            reportInfo.put(EVENT_DATA_STATUS_CODE, value);
            ReportEvent reportEvent = new ReportEvent(REPORT_EVENT_ID, "", reportInfo);
            ReportManager.getInstance().onEvent(reportEvent);
        } catch (Exception e) {
            // 捕获异常，并打印异常日志
            NKLogger.e(TAG, e.toString());
        }
    }

    /**
     * 更新最大尝试次数
     */
    private void updateMaxAttempts() {
        // IMM limits the retries to initialAttempts; every other mode restores maximumAttempts.
        if (retryMode == RetryMode.IMM) {
            currentMaxAttempts = initialAttempts;
        } else if (retryMode == RetryMode.IMM) {
            currentMaxAttempts = defaultAttempts;
        } else {
            currentMaxAttempts = maximumAttempts;
        }
        NKLogger.d(TAG, LogHelper.newMessage("retryMode:")
                .append(retryMode).append(" maximumAttempts:").append(currentMaxAttempts).toString());
    }

    /**
     * 设置剩余重试策略
     *
     * @param mode            重试模式。
     * @param retryAfterValue Retry-After头部的值。
     */
    private void setRetryState(RetryMode mode, String retryAfterValue) {
        // Stored in fields so that computeDelay can read them during the wait that follows.
        this.retryMode = mode;
        this.retryAfterValue = retryAfterValue;
    }

    /**
     * A true verdict from the verifier returns early without touching retryMode, so the wait uses
     * whatever mode the previous classification left. Otherwise a found mode other than IGNORE is
     * stored together with the cap.
     */
    private boolean shouldRetry(Response response, Throwable throwable) {
        // 优先使用业务校验器判断是否需要重试，否则按错误码或异常类型判断。
        if (verifier != null && verifier.verify(response, throwable)) {
            NKLogger.d(TAG, "业务校验结果：需要重试");
            return true;
        }
        RetryMode mode = getRetryMode(response, throwable);
        if (mode != null && mode != RetryMode.IGNORE) {
            // Exceptions carry no header, so retryAfterValue becomes null in that case.
            setRetryState(mode, response != null ? response.header(RETRY_AFTER_HEADER) : null);
            updateMaxAttempts();
            return true;
        } else {
            NKLogger.d(TAG, "校验结果为无需重试");
            return false;
        }
    }
}
