package com.hihonor.gameengine.ipc.dispatcher;

/**
 * 指令类型
 */
public class CommandConstant {
    /**
     * 无效的指令类型
     */
    public static final int CMD_INVALID = -1;

    /**
     * 登录指令
     */
    public static final int CMD_LOGIN = 1;
}
