/*
 * Stand-in for the zip error of the Cocos runtime's partial zip4j copy (its core is not here).
 */
package com.cocos.runtime;

import java.io.IOException;

public class ZipException2 extends IOException {
    public ZipException2(String message) {
        super(message);
    }
}
