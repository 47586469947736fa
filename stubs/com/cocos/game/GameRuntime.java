/*
 * Stand-in for the Cocos runtime's own runtime object (native engine's Java side, not rebuilt
 * here), only as far as the audio session reaches it: the handler that passes audio interruptions
 * to the engine's app-level events.
 */
package com.cocos.game;

import com.cocos.runtime.AndroidAudioSession;

public class GameRuntime {
    public ModuleRuntimeAppLevelEventJNI appLevelEvent;

    public static class AudioInterruptionHandler implements AndroidAudioSession.AudioInterruptionListener {
        public final GameRuntime outer;

        public AudioInterruptionHandler(GameRuntime outer) {
            this.outer = outer;
        }
    }
}
