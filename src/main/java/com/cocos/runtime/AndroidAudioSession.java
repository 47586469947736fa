/*
 * Bridges Android audio focus and speakerphone routing to the native game audio session, which is
 * reached through gameSystem's JNI pointer. The constructor registers a game-state listener. On a
 * move from state 0 to 1 it applies the defaults (speaker on, mixing allowed), either directly or
 * through the query listener, and then creates the native session. On entering state 0 it abandons
 * focus and destroys the session. Option changes from native arrive in _onSetAudioOptions, which
 * either hands them to a registered query listener or applies them itself, and completion is
 * reported through nativeComplete. Volume and mute live in fields and are pushed to native as one
 * effective factor.
 */
package com.cocos.runtime;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameAudioSession;
import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.GameAudioSessionJNI;
import com.cocos.game.GameRuntime;
import com.cocos.game.GameSystemJNI;
import com.cocos.game.ModuleRuntimeAppLevelEventJNI;

import java.util.ArrayList;

public class AndroidAudioSession extends GameAudioSessionJNI implements CocosGameAudioSession {
    public GameSystemJNI gameSystem;
    public AudioInterruptionListener interruptionListener;
    public GameQueryAudioOptionsListener queryListener;
    /**
     * The same listener object is passed to every requestAudioFocus and abandonAudioFocus call,
     * because Android matches the focus to abandon by this listener.
     */
    public AudioManager.OnAudioFocusChangeListener focusChangeListener;
    public AudioManager audioManager;

    static final String TAG = "rt_audio_session_java";

    /**
     * mixWithOther and speakerOn hold the last options applied directly, and _onSetAudioOptions
     * compares against them to skip redundant system calls.
     */
    public boolean mixWithOther = true;
    public boolean muted;
    public boolean audioInterrupted = false;
    /**
     * Only the direct path of the 0-to-1 state change sets this true, and entering state 0 clears
     * it; it decides whether focus must be abandoned.
     */
    public boolean focusRequested = false;
    public boolean speakerOn = true;
    /**
     * Kept apart from muted, so that unmuting restores the previous factor instead of 0.
     */
    public float volumeFactor = 1.0f;

    // 音频中断监听器
    public interface AudioInterruptionListener {
    }

    /**
     * Turning the speaker off also switches the audio mode to MODE_IN_COMMUNICATION, and turning
     * it on returns to MODE_NORMAL.
     */
    public final void setSpeakerOn(boolean on) {
        audioManager.setSpeakerphoneOn(on);
        audioManager.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Packs the requested options into a Bundle under the _rt_audio_ keys and gives them to the
     * query listener, which must be non-null; callers check this first. The listener calls
     * complete on the handle, and the result reaches native only when notify is true. The startup
     * call in the state listener passes false, so its result is never reported.
     */
    public final void queryAudioOptions(boolean speakerOn, boolean mixWithOther, boolean notify) {
        Bundle options = new Bundle();
        options.putBoolean("_rt_audio_mix_with_other", mixWithOther);
        options.putBoolean("_rt_audio_speaker_on", speakerOn);
        queryListener.onQueryAudioOptions(new GameQueryAudioOptionsHandle() {
            @Override
            public void complete(boolean success, String reason) {
                if (notify) {
                    nativeComplete(gameSystem.getJNIPtr(), success, reason);
                }
            }
        }, options);
    }

    /**
     * Any held focus is abandoned first so that the new request replaces it. Mixing requests a
     * transient duckable gain, letting other audio continue more quietly, while exclusive mode
     * requests full gain. Returns true only when the request is granted.
     */
    public final boolean setMixWithOther(boolean mixWithOther) {
        int requestResult;
        if (focusRequested) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
        if (mixWithOther) {
            requestResult = audioManager.requestAudioFocus(
                    focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        } else {
            requestResult = audioManager.requestAudioFocus(
                    focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        return requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 获取当前是否被中断
     *
     * @return 是否中断
     */
    @Override
    public boolean getAudioInterruption() {
        return audioInterrupted;
    }

    /**
     * 获取当前的音量因子
     *
     * @return 音量因子
     */
    @Override
    public float getVolumeFactor() {
        return volumeFactor;
    }

    /**
     * 查询当前是否静音（音量因子为 0）
     *
     * @return 是否静音
     */
    @Override
    public boolean isMute() {
        return muted;
    }

    /**
     * 静音
     *
     * @param mute 是否静音
     */
    @Override
    public void mute(boolean mute) {
        muted = mute;
        // While muted, native gets 0; otherwise it gets the stored factor. volumeFactor itself is
        // untouched, so muting and then unmuting with a factor of 0.5 sends 0 and then 0.5.
        nativeSetVolumeFactor(gameSystem.getJNIPtr(), mute ? 0.0f : volumeFactor);
    }

    /**
     * 设置是否中断，并通知应用层中断开始或结束。
     *
     * @param interrupted 是否中断
     */
    @Override
    public void setAudioInterruption(boolean interrupted) {
        audioInterrupted = interrupted;
        if (interruptionListener != null) {
            // The cast requires the listener to be a GameRuntime.AudioInterruptionHandler; any
            // other implementation throws ClassCastException here. The begin and end events go
            // through its outer object's appLevelEvent.
            ModuleRuntimeAppLevelEventJNI appLevelEvent =
                    ((GameRuntime.AudioInterruptionHandler) interruptionListener).outer.appLevelEvent;
            if (interrupted) {
                appLevelEvent.audioInterruptionBegin();
            } else {
                appLevelEvent.audioInterruptionEnd();
            }
        }
    }

    /**
     * 设置音频会话的启动参数。
     *
     * @param options 参数包包含了以下字段：
     *                - rt_audio_start_option_performance_mode：性能模式，可取 10、11、12，默认 10
     *                - rt_audio_start_option_session_id：会话 ID，可取 -1、0，默认 -1
     *                非法值会被替换为默认值。
     */
    @Override
    public boolean setAudioSessionStartOptions(Bundle options) {
        // Builds a flat array that alternates key and value, with output keys that carry a leading
        // underscore. For example, a performance mode of 13 and no session id give
        // [_…performance_mode, "10", _…session_id, "-1"], and the invalid 13 is logged.
        ArrayList<String> optionValue = new ArrayList<>();
        optionValue.add("_rt_audio_start_option_performance_mode");
        int performanceMode = options.getInt("rt_audio_start_option_performance_mode", 10);
        String performanceModeString = "";
        if (performanceMode == 10
                || performanceMode == 11
                || performanceMode == 12) {
            performanceModeString = Integer.toString(performanceMode);
        } else {
            Log.w(TAG, "KEY_AUDIO_START_OPTION_PERFORMANCE_MODE invalid integer: " + performanceMode);
            performanceModeString = Integer.toString(10);
        }
        optionValue.add(performanceModeString);

        optionValue.add("_rt_audio_start_option_session_id");
        int sessionId = options.getInt("rt_audio_start_option_session_id", -1);
        String sessionIdString = "";
        if (sessionId == -1
                || sessionId == 0) {
            sessionIdString = Integer.toString(sessionId);
        } else {
            Log.w(TAG, "KEY_AUDIO_START_OPTION_SESSION_ID invalid integer: " + sessionId);
            sessionIdString = Integer.toString(-1);
        }
        optionValue.add(sessionIdString);

        String[] keysAndValues = new String[optionValue.size()];
        optionValue.toArray(keysAndValues);
        nativeSetAudioSessionStartOptions(gameSystem.getJNIPtr(), keysAndValues);

        // Returns true even when invalid values were replaced by defaults.
        return true;
    }

    /**
     * 设置查询 audio options 的回调
     *
     * @param listener 回调
     */
    @Override
    public void setGameQueryAudioOptionsListener(GameQueryAudioOptionsListener listener) {
        queryListener = listener;
    }

    /**
     * 设置音量因子
     *
     * @param factor 音量因子
     */
    @Override
    public void setVolumeFactor(float factor) {
        volumeFactor = factor;
        // A factor set while muted is only stored; native keeps receiving 0 until mute(false).
        nativeSetVolumeFactor(gameSystem.getJNIPtr(), muted ? 0.0f : volumeFactor);
    }

    @Override
    public void _onSetAudioOptions(boolean speakerOn, boolean mixWithOther) {
        // When delegating, the listener decides, and the speakerOn and mixWithOther fields are not
        // updated here.
        if (queryListener != null) {
            queryAudioOptions(speakerOn, mixWithOther, true);
        } else {
            if (this.speakerOn != speakerOn) {
                this.speakerOn = speakerOn;
                setSpeakerOn(speakerOn);
            }
            // Stays false unless mixWithOther actually changes and focus is granted. A call that
            // leaves mixing as it was therefore completes with success false and the "failed to
            // change mixWithOther" reason, even if the speaker changed.
            boolean mixWithOtherResult = false;
            if (this.mixWithOther != mixWithOther) {
                this.mixWithOther = mixWithOther;
                mixWithOtherResult = setMixWithOther(mixWithOther);
            }
            nativeComplete(gameSystem.getJNIPtr(), mixWithOtherResult, mixWithOtherResult ? "": "failed to change mixWithOther");
        }
    }

    public AndroidAudioSession(GameSystemJNI jni, @NonNull AudioManager.OnAudioFocusChangeListener focusChangeListener, AudioInterruptionListener listener) {
        super();
        gameSystem = jni;
        interruptionListener = listener;
        this.focusChangeListener = focusChangeListener;
        audioManager = (AudioManager)jni.context.getSystemService(Context.AUDIO_SERVICE);

        GameSystemJNI capturedJni = jni;
        jni.addGameStateChangeListener(new CocosGameHandleV2.GameStateChangeListener() {
            @Override
            public void preStateChange(int oldState, int newState) {}

            @Override
            public void onStateChanged(int oldState, int newState) {
                // 状态 0 -> 1 时申请音频焦点并创建 native 会话；进入状态 0 时释放
                if (oldState == 0 && newState == 1) {
                    // Focus is set up only once per start. On the query-listener path the result
                    // goes unreported and focusRequested stays false.
                    if (!focusRequested) {
                        if (queryListener != null) {
                            queryAudioOptions(true, true, false);
                        } else {
                            setSpeakerOn(true);
                            boolean ok = setMixWithOther(true);
                            focusRequested = true;
                            if (!ok) {
                                Log.e(TAG, "register fail");
                            }
                        }
                    }
                    // The native session is created on every 0-to-1 transition, whatever the focus
                    // outcome.
                    nativeCreate(capturedJni.getJNIPtr());
                } else if (newState == 0) {
                    if (focusRequested) {
                        boolean ok = true;

                        int result = audioManager.abandonAudioFocus(focusChangeListener);
                        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            Log.e(TAG, "abandonAudioFocus failed!");
                            ok = false;
                        }
                        // Cleared even when abandoning fails, so the next start requests focus
                        // again.
                        focusRequested = false;
                        if (!ok) {
                            Log.e(TAG, "unregister fail");
                        }
                    }

                    // Runs on any transition into state 0, including when focus was never
                    // requested.
                    nativeDestroy(capturedJni.getJNIPtr());
                }
            }

            @Override
            public void onFailure(int oldState, int newState, Throwable error) {
            }
        });
    }
}
