/*
 * Connects a Cocos game's audio session to the Android AudioManager. startGame stores both and
 * registers for the game's audio-options query. That query, or resumeGame, runs setupAudioOptions,
 * which unmutes the session, clears interruption, requests audio focus and sets the speaker and
 * mode. System focus changes feed back into the session as an interruption flag, pauseGame gives
 * focus up, and exitGame unregisters and drops both references, after which setup returns early.
 */
package org.brivirel.game;

import android.media.AudioManager;
import android.os.Bundle;

import com.cocos.game.CocosGameAudioSession;

import org.brivirel.log.HLog;

public class GameAudioManager {
    private static final String TAG = "GameAudioManager";
    private CocosGameAudioSession audioSession;
    private AudioManager audioManager;
    /**
     * Last applied options; both start as true, so a resumeGame before any query requests ducking
     * focus with the speaker on.
     */
    private boolean isSpeakerOn = true;
    private boolean isMixedWithOther = true;
    /**
     * Kept as one final instance so abandonAudioFocus releases the same listener that
     * requestAudioFocus registered.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusState) {
                    handleAudioFocusChanged(focusState);
                }
            };

    /**
     * Used only for log text; unknown values print their number.
     */
    private String focusChangeName(int focusState) {
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_NONE:
                return "AUDIOFOCUS_NONE";
            case AudioManager.AUDIOFOCUS_GAIN:
                return "AUDIOFOCUS_GAIN";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                return "AUDIOFOCUS_GAIN_TRANSIENT";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                return "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                return "AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE";
            case AudioManager.AUDIOFOCUS_LOSS:
                return "AUDIOFOCUS_LOSS";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                return "AUDIOFOCUS_LOSS_TRANSIENT";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                return "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
            default:
                return "AUDIO_FOCUS_UNKNOWN(" + focusState + ")";
        }
    }

    private void handleAudioFocusChanged(int focusState) {
        HLog.info(TAG, "handleAudioFocusChanged: focusChange=" + focusChangeName(focusState));
        // Read once into a local, so the null check and the call below use the same reference even
        // if exitGame clears the field.
        CocosGameAudioSession audioSession = this.audioSession;
        if (audioSession == null) {
            HLog.err(TAG, "handleAudioFocusChanged: audioSession is null");
            return;
        }
        boolean isInterrupted = false;
        // Any loss, transient or not, marks the session interrupted, and every other value clears
        // it; for example, AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK interrupts rather than lowering
        // volume.
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                isInterrupted = true;
                break;
            default:
                isInterrupted = false;
                break;
        }
        audioSession.setAudioInterruption(isInterrupted);
    }

    private void handleQueryAudioOptions(CocosGameAudioSession.GameQueryAudioOptionsHandle handle, Bundle queryOptions) {
        // Bundle.getBoolean returns false for absent keys, so a query without them selects plain
        // AUDIOFOCUS_GAIN, speakerphone off and communication mode.
        boolean isMixedWithOther = queryOptions.getBoolean("_rt_audio_mix_with_other");
        boolean isSpeakerOn = queryOptions.getBoolean("_rt_audio_speaker_on");
        setupAudioOptions(isMixedWithOther, isSpeakerOn);
    }

    private void setupAudioOptions(boolean isMixedWithOther, boolean isSpeakerOn) {
        HLog.info(TAG, "setupAudioOptions: enter");
        // Options are stored before the null checks, so even when this returns early, a later
        // resumeGame retries with them.
        this.isMixedWithOther = isMixedWithOther;
        this.isSpeakerOn = isSpeakerOn;
        // 从音频焦点中断中恢复
        CocosGameAudioSession audioSession = this.audioSession;
        if (audioSession == null) {
            HLog.err(TAG, "setupAudioOptions: audioSession is null");
            return;
        }
        AudioManager audioManager = this.audioManager;
        if (audioManager == null) {
            HLog.err(TAG, "setupAudioOptions: audioManager is null");
            return;
        }
        // 恢复音量
        if (audioSession.isMute()) {
            audioSession.mute(false);
        }
        // Any reduced volume factor is reset to full, for example 0.3 becomes 1.0.
        if (audioSession.getVolumeFactor() < 1.0f) {
            audioSession.setVolumeFactor(1.0f);
        }
        // 恢复中断
        audioSession.setAudioInterruption(false);
        // 音频选项
        HLog.info(TAG, "setupAudioOptions: isMixedWithOther=" + isMixedWithOther + ", isSpeakerOn="
                + isSpeakerOn);
        // Mixing asks for transient focus that lets other audio keep playing at lower volume;
        // otherwise full focus is requested.
        int centerGain =
                isMixedWithOther ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK : AudioManager.AUDIOFOCUS_GAIN;
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, centerGain);
        audioManager.setSpeakerphoneOn(isSpeakerOn);
        // Speaker routing uses normal mode, and earpiece routing switches to communication mode.
        if (isSpeakerOn) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Unregisters the query listener and releases focus before dropping both references; after
     * that, setupAudioOptions only logs and returns.
     */
    public void exitGame() {
        HLog.info(TAG, "exitGame: enter");
        if (audioSession != null) {
            audioSession.setGameQueryAudioOptionsListener(null);
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        this.audioManager = null;
        this.audioSession = null;
    }

    /**
     * Keeps the session and the stored options, so resumeGame can request focus again.
     */
    public void pauseGame() {
        HLog.info(TAG, "pauseGame: enter");
        // 进入后台时放弃音频焦点
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    public void resumeGame() {
        HLog.info(TAG, "resumeGame: enter");
        // 从后台恢复时，用上次的音频选项重新获取音频焦点
        setupAudioOptions(isMixedWithOther, isSpeakerOn);
    }

    public void startGame(AudioManager audioManager, CocosGameAudioSession audioSession) {
        HLog.info(TAG, "startGame: enter");
        // A null argument returns early and leaves the previous state unchanged.
        if (audioManager == null) {
            HLog.err(TAG, "startGame: audioManager is null");
            return;
        }
        if (audioSession == null) {
            HLog.err(TAG, "startGame: audioSession is null");
            return;
        }
        this.audioManager = audioManager;
        this.audioSession = audioSession;
        // 尽早设置音频选项
        Bundle startOptions = new Bundle();
        startOptions.putInt("rt_audio_start_option_performance_mode", 12);
        startOptions.putInt("rt_audio_start_option_session_id", 0);
        // Start options are handed to the session before the query listener is registered.
        audioSession.setAudioSessionStartOptions(startOptions);
        // 需要等待此回调
        audioSession.setGameQueryAudioOptionsListener(this::handleQueryAudioOptions);
    }
}
