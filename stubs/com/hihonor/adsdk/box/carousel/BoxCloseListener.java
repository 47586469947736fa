// Stand-in for the Honor ad SDK's carousel box close listener.
package com.hihonor.adsdk.box.carousel;

public interface BoxCloseListener {
    void onClose();
}
