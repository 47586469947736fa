package com.hihonor.gameengine.ipc.handler;

import android.content.Context;
import android.os.Messenger;

/**
 * 通道命令处理器接口
 *
 */
public interface CommandHandler {
    /**
     * 处理消息接口
     *
     * @param context 应用 Context
     * @param reply 消息响应体
     */
    void handle(Context context, Messenger reply);
}
