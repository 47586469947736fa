/*
 * Wraps an AdVideoPlayer built by the subclass and forwards playback control, listener and query
 * calls to it. Every call checks for a null player: controls then do nothing and queries return
 * defaults. The constructor builds the player once, and the two switch listeners are only stored
 * and read back here for callers to use.
 */
package com.hihonor.adsdk.common.video;

import android.content.Context;
import android.view.View;

/**
 * 播放
 */
public abstract class PlayerAdapter {


    private static final String TAG = "PlayerAdapter";

    public AdVideoPlayer adPlayer;

    public Context appContext;

    private OnVideoSwitchListener primarySwitchListener;

    private OnVideoSwitchListener secondarySwitchListener;

    public PlayerAdapter(Context appContext) {
        // Only the application-level context is kept, and a null argument throws
        // NullPointerException here.
        this.appContext = appContext.getApplicationContext();
        // createAdPlayer runs from this constructor, before any subclass field initializers, so an
        // implementation must not read its own instance fields. Returning null sends every wrapper
        // method to its fallback branch.
        this.adPlayer = createAdPlayer();
    }

    public void seek(long progressMs) {
        if (adPlayer != null) {
            adPlayer.seekTo(progressMs);
        }
    }

    public String getPlayUri() {
        // The base adapter records no URI, so this is null unless a subclass overrides it.
        return null;
    }

    public void playUri(String uri) {
        if (adPlayer != null) {
            adPlayer.startUri(uri);
        }
    }

    public long getCurrentPosition() {
        if (adPlayer != null) {
            return adPlayer.getCurrentPosition();
        }
        return 0L;
    }

    public OnVideoSwitchListener getPrimarySwitchListener() {
        return primarySwitchListener;
    }

    public OnVideoSwitchListener getSecondarySwitchListener() {
        return secondarySwitchListener;
    }

    public long getDuration() {
        if (adPlayer != null) {
            return adPlayer.getDuration();
        }
        return 0L;
    }

    public float getPlayProgress() {
        if (adPlayer != null) {
            return adPlayer.getPlayProgress();
        }
        return 0f;
    }

    public int getState() {
        if (adPlayer != null) {
            return adPlayer.getState();
        }
        // 0 matches STATE_IDLE in VideoConstants.
        return 0;
    }

    public boolean isMuted() {
        if (adPlayer != null) {
            return adPlayer.isMuted();
        }
        // With no player, the adapter reports muted rather than audible.
        return true;
    }

    public boolean isPlaying() {
        return adPlayer != null && adPlayer.isPlaying();
    }

    public View getPlayerView() {
        if (adPlayer != null) {
            return adPlayer.getPlayerView();
        }
        return null;
    }

    public abstract AdVideoPlayer createAdPlayer();

    public void pause() {
        if (adPlayer != null) {
            adPlayer.pause();
        }
    }

    public void removeAllAdVideoListener() {
        if (adPlayer != null) {
            adPlayer.removeAllAdVideoListener();
        }
    }

    public void replay() {
        if (adPlayer != null) {
            adPlayer.replay();
        }
    }

    public void release() {
        if (adPlayer != null) {
            adPlayer.release();
        }
    }

    public void resume() {
        if (adPlayer != null) {
            adPlayer.resume();
        }
    }

    /**
     * ownerId keys the listener inside the player, so removeAdVideoListener must pass the same id
     * to undo it.
     */
    public void addAdVideoListener(String ownerId, OnVideoStatusChangeListener onVideoStatusChangeListener) {
        if (adPlayer != null) {
            adPlayer.addOnAdVideoListener(ownerId, onVideoStatusChangeListener);
        }
    }

    public void setMuted(boolean isMuted) {
        if (adPlayer != null) {
            adPlayer.setMuted(isMuted);
        }
    }

    public void removeAdVideoListener(String ownerId) {
        if (adPlayer != null) {
            adPlayer.removeAdVideoListener(ownerId);
        }
    }

    public void setSecondarySwitchListener(OnVideoSwitchListener listener) {
        secondarySwitchListener = listener;
    }

    public long getBufferedPosition() {
        if (adPlayer != null) {
            return adPlayer.getBufferedPosition();
        }
        return 0L;
    }

    public void setPrimarySwitchListener(OnVideoSwitchListener listener) {
        this.primarySwitchListener = listener;
    }

    public void setCacheEnable(boolean isCache) {
        if (adPlayer != null) {
            adPlayer.setCacheEnable(isCache);
        }
    }

    public int getBufferedPercentage() {
        if (adPlayer != null) {
            return adPlayer.getBufferedPercentage();
        }
        return 0;
    }

}
