/*
 * Holds a public, mutable list of pending requests, starting empty.
 */
package com.cocos.runtime;

import java.util.ArrayList;
import java.util.List;

public class RequestHolder {
    public List<PendingRequest> items = new ArrayList<>();
}
