package unnamed;

/**
 * Creates StringBuilders that start with a given text.
 */
public final class StringBuilderFactory {

    private StringBuilderFactory() {
    }

    /**
     * A new StringBuilder holding the text, ready for more appends.
     */
    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
