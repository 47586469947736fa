/*
 * Static shortcuts to the current user's uid from GameAccountManager and the running game's
 * minimum platform version from GameRuntime.
 */
package com.hihonor.gameengine.utils;

import org.brivirel.account.game.GameAccountManager;
import org.brivirel.game.GameRuntime;

/**
 * AppStaticHelper 提供用户及游戏运行时的静态信息
 */
public class AppStaticHelper {

    public static String getUid() {
        return GameAccountManager.getInstance().getUserInfo().uid;
    }

    public static int getRpkMinPlatformVersion() {
        return GameRuntime.getInstance().getGameMinPlatformVersion();
    }
}
