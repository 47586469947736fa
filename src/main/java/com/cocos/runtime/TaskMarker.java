/*
 * Declares an empty interface with no methods to implement.
 */
package com.cocos.runtime;

public interface TaskMarker {
}
