package com.cocos.game;

/**
 * The engine-core listeners: the install and removal of a core report through them.
 */
public interface CocosGameCoreManager {

    interface CoreInstallListener {
        void onInstallStart();

        void onInstallProgress(float percent);

        void onInstallSuccess();

        void onInstallFailure(Throwable error);
    }

    interface CoreRemoveListener {
        void onRemoveSuccess();

        void onRemoveFailure(Throwable error);
    }
}
