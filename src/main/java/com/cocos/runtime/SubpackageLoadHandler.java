/*
 * Forwards subpackage load failure, progress and success to native methods, tagging each call with
 * the owning loader's game-handle JNI pointer and the subpackage name.
 */
package com.cocos.runtime;

import com.cocos.game.CocosGameHandleV2;

/**
 * 分包加载回调类.
 */
public class SubpackageLoadHandler implements CocosGameHandleV2.GameLoadSubpackageHandle {
    public final SubpackageLoader owner;
    public final String subpackageName;
    public final String savePath;

    public SubpackageLoadHandler(SubpackageLoader subpackageLoader, String subpackageName, String savePath){
        this.owner = subpackageLoader;
        this.subpackageName = subpackageName;
        this.savePath = savePath;
    }

    @Override
    public void failure(String errorMsg) {
        owner.nativeOnLoadSubpackageFailure(owner.gameHandle.getJNIPtr(), subpackageName, errorMsg);
    }

    @Override
    public void progress(long downloded, long total) {
        owner.nativeOnLoadSubpackageProgress(owner.gameHandle.getJNIPtr(), subpackageName, downloded, total);
    }

    @Override
    public void success() {
        // Success also passes the save path given at construction.
        owner.nativeOnLoadSubpackageSuccess(owner.gameHandle.getJNIPtr(), subpackageName, savePath);
    }
}
