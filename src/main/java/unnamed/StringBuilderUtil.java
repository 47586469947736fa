package unnamed;

/**
 * Pieces of the "Name{field='value', ...}" texts that toString methods build: each value is
 * appended, then its closing character, then the label of the next field.
 */
public final class StringBuilderUtil {

    private StringBuilderUtil() {
    }

    /**
     * A new StringBuilder holding the opening text, for example "DnsDataInfo{appId='".
     */
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends the value, its closing character and the next label, for example ("a", '\'',
     * ", host='") adds "a', host='".
     */
    public static StringBuilder appendWithSuffix(StringBuilder builder, String value, char close,
            String nextLabel) {
        return builder.append(value).append(close).append(nextLabel);
    }

    /**
     * Appends the last value, its closing character and the end character, and returns the text.
     */
    public static String appendAndBuild(StringBuilder builder, String value, char close, char end) {
        return builder.append(value).append(close).append(end).toString();
    }

    /**
     * Appends the number without quotes and the closing text, and returns the text.
     */
    public static String appendIntAndBuild(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }
}
