/*
 * Holds the string constants shared by the Cocos integration: the value CocosConfig sends as the
 * package version, the rt-assets search path, the custom JS entry scripts, a plugin hash key, and
 * the main.js and game.js entry file names.
 */
package org.brivirel.game.cocos;

public class CocosConstants {

    public static final String COCOS_DECOMPRESSION_PATH = "decompression";

    public static final String VALUE_CUSTOM_SEARCH_PATH = "rt-assets:/cocos-runtime/";
    public static final String VALUE_CUSTOM_JS_ENTRY_MAIN = "rt-assets:/cocos-runtime/custom_main.js";
    public static final String VALUE_CUSTOM_JS_ENTRY_GAME = "rt-assets:/cocos-runtime/custom_game.js";

    public static final String KEY_PLUGIN_HASH = "hash";

    public static final String COCOS_RPK_ENTRY_FILE_MAIN = "main.js";
    public static final String COCOS_RPK_ENTRY_FILE_GAME = "game.js";
}
