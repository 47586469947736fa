/*
 * Declares one accessor that hands out a char array.
 */
package com.cocos.runtime;

public interface CharArrayProvider {
    char[] getChars();
}
