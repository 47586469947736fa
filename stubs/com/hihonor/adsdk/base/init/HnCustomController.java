// Stand-in for the Honor ad SDK's HnCustomController: what the media lets the SDK do.
package com.hihonor.adsdk.base.init;

public abstract class HnCustomController {
    public boolean isCanGetAllPackages() {
        return true;
    }
}
