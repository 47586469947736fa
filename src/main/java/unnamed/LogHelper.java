package unnamed;

import android.os.Bundle;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.Response;
import org.brivirel.log.HLog;

import java.util.HashMap;
import java.util.List;

/**
 * Static helpers that the callers use in place of inline string building, map building and log
 * calls.
 *
 * <p>Groups, in file order:
 * <ul>
 *     <li>builders: a new StringBuilder holding the given text, ready for more appends;</li>
 *     <li>concatenation: the arguments joined in order, with no separator added;</li>
 *     <li>toString parts: the pieces of the "Name{field='value', ...}" texts and of SQL;</li>
 *     <li>maps and bundles;</li>
 *     <li>throwable messages: the builder's text followed by {@link Throwable#getMessage()};</li>
 *     <li>logging through {@link HLog}: the tag is always the last argument.</li>
 * </ul>
 */
public final class LogHelper {

    private LogHelper() {
    }

    // ---------------------------------------------------------------------------------------------
    // Widgets: a UI kit widget made for a context (its callers pass the context and the widget
    // class more than once, with the lowest API level and the widget type).
    // ---------------------------------------------------------------------------------------------

    public static Object newWidgetInstance(android.content.Context context, int minSdk, int type,
            android.content.Context deviceContext, Class<?> deviceClass, android.content.Context widgetContext,
            Class<?> widgetClass) {
        try {
            return widgetClass.getConstructor(android.content.Context.class).newInstance(widgetContext);
        } catch (ReflectiveOperationException e) {
            HLog.err("LogHelper", "newWidgetInstance failed: " + widgetClass.getName());
            return null;
        }
    }

    public static Object instantiate(android.content.Context context, int minSdk, int type,
            android.content.Context deviceContext, Class<?> deviceClass, android.content.Context widgetContext,
            Class<?> widgetClass) {
        return newWidgetInstance(context, minSdk, type, deviceContext, deviceClass, widgetContext, widgetClass);
    }

    // ---------------------------------------------------------------------------------------------
    // Builders. Each returns a new StringBuilder that starts with the given text.
    // ---------------------------------------------------------------------------------------------

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder begin(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder prefix(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder startMessage(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder buildMessage(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder message(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder messageBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newMessage(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder createMessage(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder format(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder textBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder wrap(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder T(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder charBuilder(char first) {
        return new StringBuilder().append(first);
    }

    public static StringBuilder builderWithInt(String text, int value, String suffix) {
        return new StringBuilder(text).append(value).append(suffix);
    }

    public static StringBuilder newMessageWithLong(String text, long value, String suffix) {
        return new StringBuilder(text).append(value).append(suffix);
    }

    public static StringBuilder joinToBuilder(String text, String value, String suffix) {
        return new StringBuilder(text).append(value).append(suffix);
    }

    // ---------------------------------------------------------------------------------------------
    // Concatenation. The parts are joined as StringBuilder.append writes them, so a null part
    // becomes "null".
    // ---------------------------------------------------------------------------------------------

    public static String concat(String first, String second) {
        return new StringBuilder(String.valueOf(first)).append(second).toString();
    }

    public static String concat(String first, int second) {
        return new StringBuilder(String.valueOf(first)).append(second).toString();
    }

    public static String concat(String first, Object second) {
        return new StringBuilder(String.valueOf(first)).append(second).toString();
    }

    public static String concat(int first, String second) {
        return new StringBuilder().append(first).append(second).toString();
    }

    public static String concat(String first, int second, String third) {
        return new StringBuilder(String.valueOf(first)).append(second).append(third).toString();
    }

    public static String concat(String first, String second, String third) {
        return new StringBuilder(String.valueOf(first)).append(second).append(third).toString();
    }

    /**
     * Appends both parts to the given builder and returns its whole text.
     */
    public static String concat(StringBuilder builder, String second, String third) {
        return builder.append(second).append(third).toString();
    }

    public static String concat(String first, String second, String third, String fourth,
            String fifth) {
        return new StringBuilder(String.valueOf(first)).append(second).append(third).append(fourth)
                .append(fifth).toString();
    }

    public static String concatAll(String first, String second, String third, String fourth,
            String fifth) {
        return new StringBuilder(String.valueOf(first)).append(second).append(third).append(fourth)
                .append(fifth).toString();
    }

    public static String concatInt(String text, int value) {
        return new StringBuilder(String.valueOf(text)).append(value).toString();
    }

    public static String concatName(String prefix, String name) {
        return new StringBuilder(String.valueOf(prefix)).append(name).toString();
    }

    public static String concatPair(String first, String second) {
        return new StringBuilder(String.valueOf(first)).append(second).toString();
    }

    public static String concatString(String first, String second) {
        return new StringBuilder(String.valueOf(first)).append(second).toString();
    }

    /**
     * Builds a storage key from a prefix and an id; nothing is logged.
     */
    public static String logConcat(String prefix, String value) {
        return new StringBuilder(String.valueOf(prefix)).append(value).toString();
    }

    public static String logConcat4(String first, String second, String third, String fourth) {
        return new StringBuilder(String.valueOf(first)).append(second).append(third).append(fourth)
                .toString();
    }

    public static String joinMessage(String first, String second) {
        return new StringBuilder(String.valueOf(first)).append(second).toString();
    }

    public static String joinMessage(String first, String second, String third, String fourth) {
        return new StringBuilder(String.valueOf(first)).append(second).append(third).append(fourth)
                .toString();
    }

    /**
     * The text a request signature is computed over: the API path, the signed headers as JSON and
     * the request body, joined with no separator.
     */
    public static String buildSignSource(String apiPath, String signHeader, String body) {
        return new StringBuilder(String.valueOf(apiPath)).append(signHeader).append(body).toString();
    }

    /**
     * Appends the separator and the child name to the parent path held by the builder.
     */
    public static String joinPath(StringBuilder parent, String separator, String child) {
        return parent.append(separator).append(child).toString();
    }

    public static String appendToString(StringBuilder builder, String separator, String name) {
        return builder.append(separator).append(name).toString();
    }

    /**
     * The number as decimal text followed by the suffix, e.g. (7, "") gives "7".
     */
    public static String intToText(int value, String suffix) {
        return new StringBuilder().append(value).append(suffix).toString();
    }

    public static String formatErrorCode(int code, String suffix) {
        return new StringBuilder().append(code).append(suffix).toString();
    }

    /**
     * The key under which an indexed value is stored: the prefix followed by the index, so
     * ("type", 2) gives "type2" and ("", 2) gives "2".
     */
    public static String indexedKey(String prefix, int index) {
        return new StringBuilder(String.valueOf(prefix)).append(index).toString();
    }

    // ---------------------------------------------------------------------------------------------
    // toString parts. A value is appended, then its closing character, then the next label; the
    // finish forms also close the text and return it.
    // ---------------------------------------------------------------------------------------------

    public static StringBuilder appendField(StringBuilder builder, String value, char close,
            String nextLabel) {
        return builder.append(value).append(close).append(nextLabel);
    }

    public static StringBuilder appendPart(StringBuilder builder, String value, char close,
            String nextLabel) {
        return builder.append(value).append(close).append(nextLabel);
    }

    public static StringBuilder appendValue(StringBuilder builder, String value, char close,
            String nextLabel) {
        return builder.append(value).append(close).append(nextLabel);
    }

    public static String appendAndBuild(StringBuilder builder, String value, char close,
            char end) {
        return builder.append(value).append(close).append(end).toString();
    }

    public static String finishWithString(StringBuilder builder, String value, char close,
            char end) {
        return builder.append(value).append(close).append(end).toString();
    }

    public static String finish(StringBuilder builder, int value, char end) {
        return builder.append(value).append(end).toString();
    }

    public static String finishWithInt(StringBuilder builder, int value, char end) {
        return builder.append(value).append(end).toString();
    }

    public static String finishWithLong(StringBuilder builder, long value, char end) {
        return builder.append(value).append(end).toString();
    }

    public static String finishWithBoolean(StringBuilder builder, boolean value, char end) {
        return builder.append(value).append(end).toString();
    }

    public static String finishWithObject(StringBuilder builder, Object value, char end) {
        return builder.append(value).append(end).toString();
    }

    /**
     * Starts a CREATE TABLE statement: the opening text, the table name, the opening bracket and
     * the first column with its type.
     */
    public static StringBuilder beginSql(String create, String table, String open, String column,
            String type) {
        return new StringBuilder(String.valueOf(create)).append(table).append(open).append(column)
                .append(type);
    }

    /**
     * Appends two columns, each a name followed by its type text.
     */
    public static StringBuilder appendColumns(StringBuilder builder, String firstColumn,
            String firstType, String secondColumn, String secondType) {
        return builder.append(firstColumn).append(firstType).append(secondColumn).append(secondType);
    }

    /**
     * Appends the last column and its type text, which closes the statement, and returns the SQL.
     */
    public static String finishColumns(StringBuilder builder, String column, String type) {
        return builder.append(column).append(type).toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Maps, lists and bundles.
    // ---------------------------------------------------------------------------------------------

    public static HashMap<String, String> singleEntryMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static HashMap<String, String> twoEntryMap(String firstKey, String firstValue,
            String secondKey, String secondValue) {
        HashMap<String, String> map = new HashMap<>();
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        return map;
    }

    /**
     * A mutable map with one entry. The value type follows the target, so the result can be
     * assigned to a Map of String or of Object values.
     */
    public static <V> HashMap<String, V> mapOf(String key, V value) {
        HashMap<String, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static <V> HashMap<String, V> mapOf(String firstKey, V firstValue, String secondKey,
            V secondValue) {
        HashMap<String, V> map = new HashMap<>();
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        return map;
    }

    /**
     * Stores the string under the prefix followed by the index, e.g. ("type", 0, b, "long") puts
     * "long" under "type0".
     */
    public static void putIndexed(String prefix, int index, Bundle bundle, String value) {
        bundle.putString(indexedKey(prefix, index), value);
    }

    /**
     * Counts from the end: 1 gives the last item, 2 the one before it.
     */
    public static Object getItemAt(List<?> list, int fromEnd) {
        return list.get(list.size() - fromEnd);
    }

    /**
     * One step of a 31-based hashCode: adds the string's hash (0 for null) to the running hash and
     * multiplies the sum.
     */
    public static int combineHash(String value, int hash, int multiplier) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    // ---------------------------------------------------------------------------------------------
    // Throwable messages: the builder's text followed by the throwable's message.
    // ---------------------------------------------------------------------------------------------

    private static String withMessage(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable == null ? null : throwable.getMessage()).toString();
    }

    public static String appendError(Throwable throwable, StringBuilder builder) {
        return withMessage(throwable, builder);
    }

    public static String appendException(Throwable throwable, StringBuilder builder) {
        return withMessage(throwable, builder);
    }

    public static String appendMessage(Throwable throwable, StringBuilder builder) {
        return withMessage(throwable, builder);
    }

    public static String appendThrowable(Throwable throwable, StringBuilder builder) {
        return withMessage(throwable, builder);
    }

    public static String buildErrorMessage(Throwable throwable, StringBuilder builder) {
        return withMessage(throwable, builder);
    }

    public static String exceptionMessage(Throwable throwable, StringBuilder builder) {
        return withMessage(throwable, builder);
    }

    public static String formatThrowable(Throwable throwable, StringBuilder builder) {
        return withMessage(throwable, builder);
    }

    public static String throwableMessage(Throwable throwable, StringBuilder builder) {
        return withMessage(throwable, builder);
    }

    public static String withException(Throwable throwable, StringBuilder builder) {
        return withMessage(throwable, builder);
    }

    // ---------------------------------------------------------------------------------------------
    // Logging a throwable: the builder's text followed by the throwable's message, at error level
    // unless the name says warn.
    // ---------------------------------------------------------------------------------------------

    public static void logError(Throwable throwable, StringBuilder builder, String tag) {
        HLog.err(tag, withMessage(throwable, builder));
    }

    public static void logException(Throwable throwable, StringBuilder builder, String tag) {
        HLog.err(tag, withMessage(throwable, builder));
    }

    public static void logThrowable(Throwable throwable, StringBuilder builder, String tag) {
        HLog.err(tag, withMessage(throwable, builder));
    }

    public static void logThrowableError(Throwable throwable, StringBuilder builder, String tag) {
        HLog.err(tag, withMessage(throwable, builder));
    }

    public static void logWithThrowable(Throwable throwable, StringBuilder builder, String tag) {
        HLog.err(tag, withMessage(throwable, builder));
    }

    public static void logHLogException(Throwable throwable, StringBuilder builder, String tag) {
        HLog.err(tag, withMessage(throwable, builder));
    }

    public static void logJsonException(Throwable throwable, StringBuilder builder, String tag) {
        HLog.err(tag, withMessage(throwable, builder));
    }

    public static void appendErrorAndLog(Throwable throwable, StringBuilder builder, String tag) {
        HLog.err(tag, withMessage(throwable, builder));
    }

    public static void errorWithPrefix(Throwable throwable, StringBuilder builder, String tag) {
        HLog.err(tag, withMessage(throwable, builder));
    }

    public static void error(Throwable throwable, StringBuilder builder, String tag) {
        HLog.err(tag, withMessage(throwable, builder));
    }

    public static void g(Throwable throwable, StringBuilder builder, String tag) {
        HLog.err(tag, withMessage(throwable, builder));
    }

    public static void w(Throwable throwable, StringBuilder builder, String tag) {
        HLog.warn(tag, withMessage(throwable, builder));
    }

    /**
     * Logs the message with the throwable in HLog's form "message - throwable message".
     */
    public static void logError(String message, Throwable throwable, String tag) {
        HLog.err(tag, message, throwable);
    }

    // ---------------------------------------------------------------------------------------------
    // Logging a label and a value: the label is followed directly by the value.
    // ---------------------------------------------------------------------------------------------

    public static void logError(String label, String value, String tag) {
        HLog.err(tag, label + value);
    }

    public static void logPair(String label, String value, String tag) {
        HLog.err(tag, label + value);
    }

    public static void logWithPrefix(String label, String value, String tag) {
        HLog.err(tag, label + value);
    }

    public static void logWarn(String label, String value, String tag) {
        HLog.warn(tag, label + value);
    }

    public static void log(String label, String value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logInfo(String label, String value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logConcat(String label, String value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logJoined(String label, String value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logMessage(String label, String value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logString(String label, String value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logWithString(String label, String value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logWithTag(String label, String value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void appendAndLog(String label, String value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logObject(String label, Object value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logWithObject(String label, Object value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logValue(String label, int value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logInt(String label, int value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logWithInt(String label, int value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logWithFlag(String label, int value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void infoWithInt(String label, int value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logBoolean(String label, boolean value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logBooleanInfo(String label, boolean value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logLoginResult(String label, boolean value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logWithBoolean(String label, boolean value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logWithFlag(String label, boolean value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void infoWithBoolean(String label, boolean value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void infoWithFlag(String label, boolean value, String tag) {
        HLog.info(tag, label + value);
    }

    public static void logDebug(String label, String value, String tag) {
        HLog.debug(tag, label + value);
    }

    public static void debugWithTag(String label, String value, String tag) {
        HLog.debug(tag, label + value);
    }

    // ---------------------------------------------------------------------------------------------
    // Logging a builder with a last number appended, at debug level.
    // ---------------------------------------------------------------------------------------------

    public static void logDebug(StringBuilder builder, int value, String tag) {
        HLog.debug(tag, builder.append(value).toString());
    }

    public static void logWithInt(StringBuilder builder, int value, String tag) {
        HLog.debug(tag, builder.append(value).toString());
    }

    public static void appendAndLog(StringBuilder builder, int value, String tag) {
        HLog.debug(tag, builder.append(value).toString());
    }

    public static void appendIntAndLog(StringBuilder builder, int value, String tag) {
        HLog.debug(tag, builder.append(value).toString());
    }

    // ---------------------------------------------------------------------------------------------
    // Ad SDK event reports: the event about the given ad, reported.
    // ---------------------------------------------------------------------------------------------

    public static void reportWithAdInfo(com.hihonor.adsdk.base.middleware.AdEventTracker.EventBuilder builder,
            com.hihonor.mms.ads.ipc.bean.BaseAdInfo adInfo) {
        builder.setAdInfo(adInfo).build().report();
    }

    // ---------------------------------------------------------------------------------------------
    // Bridge answers: the message is logged as an error under the tag, then the response is made
    // or sent through the callback.
    // ---------------------------------------------------------------------------------------------

    public static Response errorResponse(String tag, String logMsg, int code, String content) {
        HLog.err(tag, logMsg);
        return new Response(code, content);
    }

    public static Response createErrorResponse(String tag, String logMsg, int code, String content) {
        HLog.err(tag, logMsg);
        return new Response(code, content);
    }

    public static Response logErrorResponse(String tag, String logMsg, int code, String content) {
        HLog.err(tag, logMsg);
        return new Response(code, content);
    }

    public static Response logAndCreateResponse(String tag, String logMsg, int code, String content) {
        HLog.err(tag, logMsg);
        return new Response(code, content);
    }

    public static void callbackError(int code, String msg, Callback callback) {
        callback.callback(new Response(code, msg));
    }

    public static void callbackResponse(int code, String msg, Callback callback) {
        callback.callback(new Response(code, msg));
    }
}
