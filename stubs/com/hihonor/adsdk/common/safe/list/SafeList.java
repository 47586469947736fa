// Stand-in for the ad SDK's thread-safe list: a copy-on-write list, safe to walk while others change it.
package com.hihonor.adsdk.common.safe.list;

import java.util.concurrent.CopyOnWriteArrayList;

public class SafeList<T> extends CopyOnWriteArrayList<T> {
}
