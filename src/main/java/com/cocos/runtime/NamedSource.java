/*
 * Gives a key string and a value string through two getters.
 */
package com.cocos.runtime;

public interface NamedSource {
    String getKey();

    String getValue();
}
