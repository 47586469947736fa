/*
 * Stand-in for the Cocos runtime's audio-focus helper (part of the native engine's Java side, not
 * rebuilt here): holds the AudioManager and the focus listener the game's audio session uses.
 * While enabled (the game paused by the app) focus changes are only logged; while the game runs a
 * lost focus pauses it and a regained focus plays it again.
 */
package com.cocos.game;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class AudioFocusManager {
    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener focusChangeListener;
    private boolean enabled;

    public AudioFocusManager(final GameSystemJNI gameSystem) {
        audioManager = (AudioManager) gameSystem.context.getSystemService(Context.AUDIO_SERVICE);
        focusChangeListener = focusChange -> {
            Log.i("rt_audio_focus", "focus change " + focusChange + (enabled ? " (paused by app)" : ""));
            if (enabled) {
                return;
            }
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                    && gameSystem.getGameState() == CocosGameHandleV2.GAME_STATE_PLAYING) {
                gameSystem.pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN
                    && gameSystem.getGameState() == CocosGameHandleV2.GAME_STATE_RUNNING) {
                gameSystem.play();
            }
        };
    }

    public AudioManager.OnAudioFocusChangeListener getFocusChangeListener() {
        return focusChangeListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
