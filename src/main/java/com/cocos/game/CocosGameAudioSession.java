/*
 * Declares a game's audio controls: an interruption flag, a volume factor, mute, session start
 * options and a listener for audio option queries.
 */
package com.cocos.game;

import android.os.Bundle;

/**
 * The audio session of a running game.
 */
public interface CocosGameAudioSession {

    interface GameQueryAudioOptionsHandle {
        void complete(boolean success, String reason);
    }

    /**
     * The listener receives the queried options along with a handle whose complete(success,
     * reason) answers the query.
     */
    interface GameQueryAudioOptionsListener {
        void onQueryAudioOptions(GameQueryAudioOptionsHandle handle, Bundle options);
    }

    boolean getAudioInterruption();

    void setAudioInterruption(boolean interrupted);

    float getVolumeFactor();

    void setVolumeFactor(float factor);

    boolean isMute();

    void mute(boolean mute);

    boolean setAudioSessionStartOptions(Bundle options);

    void setGameQueryAudioOptionsListener(GameQueryAudioOptionsListener listener);
}
