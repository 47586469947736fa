/*
 * Plays ad video through a player fetched from ExoPlayerManager by URI on the first playUri,
 * because createAdPlayer returns null. A StateTrackingListener is registered on that player under
 * this instance's id. It records each status callback as an int in a VideoPlayState and forwards
 * the callback to one outside delegate. getState and resume read that recorded state instead of
 * asking the player.
 */
package com.hihonor.adsdk.common.video;

import android.content.Context;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.video.exo.player.ExoAdVideoPlayer;
import com.hihonor.adsdk.common.video.exo.player.ExoPlayerManager;

/**
 * 播放
 */
public class PlayerAdapterV2 extends PlayerAdapter {

    private static final String TAG = "PlayerAdapterV2";

    private VideoPlayState playState = new VideoPlayState();

    public PlayerAdapterV2(Context appContext) {
        super(appContext);
    }

    private static int instanceCounter = 0;

    /**
     * The static counter gives each instance a distinct id, such as PlayerAdapterV20 then
     * PlayerAdapterV21. It is read and bumped after the super constructor returns.
     */
    private String instanceId = "PlayerAdapterV2" + instanceCounter++;

    private StateTrackingListener statusListener = new StateTrackingListener(instanceId);

    public static VideoPlayState getPlayState(PlayerAdapterV2 videoPlayerAdapterV2) {
        return videoPlayerAdapterV2.playState;
    }

    /**
     * Writes the state code for each callback, then passes the callback on unchanged. Mute and
     * buffering pass through without touching the state.
     */
    public class StateTrackingListener implements OnVideoStatusChangeListener {

        public String ownerId;

        private OnVideoStatusChangeListener delegate;

        public StateTrackingListener(String ownerId) {
            this.ownerId = ownerId;
        }

        public void setDelegate(OnVideoStatusChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onVideoStart() {
            getPlayState(PlayerAdapterV2.this).setState(3);
            if (delegate != null) delegate.onVideoStart();
        }

        @Override
        public void onVideoPause() {
            getPlayState(PlayerAdapterV2.this).setState(5);
            if (delegate != null) delegate.onVideoPause();
        }

        @Override
        public void onVideoResume() {
            getPlayState(PlayerAdapterV2.this).setState(4);
            if (delegate != null) delegate.onVideoResume();
        }

        @Override
        public void onVideoMute(boolean isMute) {
            // 不改变内部playState状态
            if (delegate != null) delegate.onVideoMute(isMute);
        }

        @Override
        public void onVideoPrepare() {
            getPlayState(PlayerAdapterV2.this).setState(1);
            if (delegate != null) delegate.onVideoPrepare();
        }

        @Override
        public void onVideoPrepared(long videoDuration, long currentPosition, int playerOrder) {
            getPlayState(PlayerAdapterV2.this).setState(2);
            if (delegate != null)
                delegate.onVideoPrepared(videoDuration, currentPosition, playerOrder);
        }

        @Override
        public void onVideoEnd() {
            getPlayState(PlayerAdapterV2.this).setState(8);
            if (delegate != null) delegate.onVideoEnd();
        }

        @Override
        public void onVideoBuffering(boolean isBuffering) {
            if (delegate != null) delegate.onVideoBuffering(isBuffering);
        }

        @Override
        public void onProgressUpdate(long currentPosition, long duration, long bufferedPosition) {
            // Progress sets 4, the same code as resume. A progress tick after a pause therefore
            // moves the state from 5 to 4, and resume() then does nothing.
            getPlayState(PlayerAdapterV2.this).setState(4);
            if (delegate != null)
                delegate.onProgressUpdate(currentPosition, duration, bufferedPosition);
        }

        @Override
        public void onVideoError(int what, String reason, int errorType) {
            getPlayState(PlayerAdapterV2.this).setState(-1);
            if (delegate != null) delegate.onVideoError(what, reason, errorType);
        }
    }

    @Override
    public void playUri(String uri) {
        if (adPlayer == null) {
            initPlayer(uri);
        }
        adPlayer.startUri(uri);
    }

    public void initPlayer(String uri) {
        ExoAdVideoPlayer adPlayer = ExoPlayerManager.getInstance().getPlayer(uri);
        // The listener is attached before the current state is copied, and adPlayer is assigned
        // last, so wrapper methods keep their null fallbacks until setup finishes.
        adPlayer.addOnAdVideoListener(instanceId, statusListener);
        int state = adPlayer.getState();
        updatePlayState(state);
        this.adPlayer = adPlayer;
    }

    @Override
    public int getState() {
        return getPlayState(this).getState();
    }

    @Override
    public void resume() {
        // only resume from the paused state
        if (getPlayState(this).getState() == 5) {
            super.resume();
        }
    }

    // maps the player's state to the adapter's play state
    private void updatePlayState(int state) {
        AdLog.info(TAG, "initVideoPlayState:" + state);
        // Player codes 1, 3 and 4 become 0, 2 and 8; any other code leaves the recorded state
        // unchanged.
        switch (state) {
            case 1:
                this.playState.setState(0);
                break;
            case 3:
                this.playState.setState(2);
                break;
            case 4:
                this.playState.setState(8);
                break;
            default:
                break;
        }
    }

    @Override
    public void addAdVideoListener(String ownerId, OnVideoStatusChangeListener onVideoStatusChangeListener) {
        // Replaces any earlier delegate, so there is at most one. ownerId is ignored and the
        // player is not touched, because statusListener is already registered there under
        // instanceId.
        statusListener.setDelegate(onVideoStatusChangeListener);

    }

    @Override
    public void removeAdVideoListener(String ownerId) {
        // Clears the delegate whatever the id, then removes the player listener stored under the
        // given ownerId. Passing instanceId would also detach state tracking.
        statusListener.setDelegate(null);
        super.removeAdVideoListener(ownerId);
    }

    @Override
    public AdVideoPlayer createAdPlayer() {
        return null;
    }

}
