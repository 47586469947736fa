/*
 * Maps command codes to handlers in a table filled once in the constructor, and runs the matching
 * handler with the runtime's context and the client messenger. The instance held by the nested
 * holder class is the only dispatcher, created when the holder is first used.
 */
package com.hihonor.gameengine.ipc.dispatcher;

import android.os.Messenger;

import com.hihonor.gameengine.ipc.handler.CommandHandler;
import com.hihonor.gameengine.ipc.handler.LoginCommandHandler;

import org.brivirel.runtime.Runtime;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher {

    private Map<Integer, CommandHandler> handlers = new HashMap<>();

    private CommandDispatcher() {
        handlers.put(CommandConstant.CMD_LOGIN, new LoginCommandHandler());
    }

    public static class SingletonHolder {
        private static final CommandDispatcher INSTANCE = new CommandDispatcher();

        private SingletonHolder() {

        }

        public static CommandDispatcher getInstance() {
            return INSTANCE;
        }
    }

    public static CommandDispatcher getInstance() {
        return CommandDispatcher.SingletonHolder.getInstance();
    }

    public void dispatchCommand(int cmd, Messenger client) {
        CommandHandler handler = handlers.get(cmd);
        // Codes with no entry, such as -1, are dropped without any log or reply to the client.
        if (handler != null) {
            handler.handle(Runtime.getInstance().getContext(), client);
        }
    }
}
