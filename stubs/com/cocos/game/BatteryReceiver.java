/*
 * Stand-in for the Cocos runtime's battery module (native engine's Java side, not rebuilt here):
 * keeps the battery level, in percent, from the system's sticky battery broadcast while the game
 * exists.
 */
package com.cocos.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {
    public static int batteryLevel = 100;

    private final GameSystemJNI gameSystem;
    private boolean registered;

    public BatteryReceiver(final GameSystemJNI gameSystem) {
        this.gameSystem = gameSystem;
        gameSystem.addGameStateChangeListener(new CocosGameHandleV2.GameStateChangeListener() {
            @Override
            public void onStateChanged(int prevState, int nextState) {
                if (prevState == 0 && nextState == 1 && !registered) {
                    Intent sticky = gameSystem.context.registerReceiver(BatteryReceiver.this,
                            new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    registered = true;
                    if (sticky != null) {
                        onReceive(gameSystem.context, sticky);
                    }
                } else if (nextState == 0 && registered) {
                    gameSystem.context.unregisterReceiver(BatteryReceiver.this);
                    registered = false;
                }
            }

            @Override
            public void preStateChange(int prevState, int nextState) {
            }

            @Override
            public void onFailure(int prevState, int nextState, Throwable e) {
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level >= 0 && scale > 0) {
            batteryLevel = level * 100 / scale;
        }
    }
}
