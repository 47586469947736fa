/*
 * Declares only a private log tag and inherits everything else from DebugService.
 */
package org.brivirel.debug;

public class UnionDebugService extends DebugService {
    private static final String LOG_TAG = "Debugger.UnionDebugService";
}
