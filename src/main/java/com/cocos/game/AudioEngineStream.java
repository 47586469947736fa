/*
 * Wraps one Android MediaPlayer that streams audio from a URL and reports its events to native
 * code through AudioEngineStreamJNI, with the game system's JNI pointer and audioID or callbackId.
 * The constructor starts asynchronous preparation, so play and resume requests made earlier are
 * only recorded in playWhenReady and carried out in onPrepared. A seek asked for while not playing
 * waits in pendingSeekSeconds for the next play. The other methods use mediaPlayer without a null
 * check, so none may be called after removeAudioEngineStream.
 */
package com.cocos.game;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

// AudioEngineStream 与 AudioEngineStreamJNI 对应
public class AudioEngineStream implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    public String logTag = "AudioEngineStream";

    public MediaPlayer mediaPlayer;

    public int callbackId;

    public int audioID = -1;

    public GameSystemJNI gameSystem;

    public int bufferedPercent = 0;

    /**
     * Clearing playWhenReady also cancels a play request that is still waiting for onPrepared.
     */
    public void pause() {
        playWhenReady = false;
        if (mediaPlayer.isPlaying()) {
           mediaPlayer.pause();
        }
    }


    /**
     * Before preparation this only records the request, and onPrepared calls play again. A waiting
     * seek is applied only when the duration is positive; otherwise it stays for a later play. For
     * example, setCurrentTime(5) while paused and then play starts playback and seeks to 5000 ms.
     */
    public void play() {
        if (prepared) {
            this.mediaPlayer.start();
            if (pendingSeekSeconds >= 0) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    mediaPlayer.seekTo(pendingSeekSeconds * 1000);
                    pendingSeekSeconds = -1;
                }
            }
        } else {
            playWhenReady = true;
        }
    }


    public void stop() {
        playWhenReady = false;
        if (prepared) {
            this.mediaPlayer.stop();
        }
    }

    public void removeAudioEngineStream() {
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public void resume() {
        playWhenReady = true;
        if (prepared) {
           if (!mediaPlayer.isPlaying()) {
               mediaPlayer.start();
           }
        }
    }

    public void setVolume(float volume) {
        this.mediaPlayer.setVolume(volume, volume);
    }

    public void setLoop(boolean isLoop) {
        this.mediaPlayer.setLooping(isLoop);
    }

    /**
     * Converts milliseconds to seconds, so a position of 1500 gives 1.5.
     */
    public float getCurrentTime() {
        return this.mediaPlayer.getCurrentPosition() / 1000.0f;
    }

    /**
     * A non-positive duration from the player is returned as is, without conversion, and the
     * result is 0 before preparation.
     */
    public float getDuration() {
        if (prepared) {
            int duration = this.mediaPlayer.getDuration();
            if (duration > 0) {
                return duration / 1000.0f;
            } else {
                return duration;
            }
        } else {
            return 0f;
        }
    }

    public void setAudioID(int audioID) {
        this.audioID = audioID;
    }

    public int getAudioID() {
        return audioID;
    }
    /**
     * Turns the 0 to 100 percent from onBufferingUpdate into a fraction, so 50 becomes 0.5.
     */
    public float getBuffered() {
        float buffered = this.bufferedPercent / 100.0f;
        return buffered;
    }

    /**
     * Starts at -1, which play() ignores because it only applies values of 0 or above.
     */
    public int pendingSeekSeconds = -1;
    /**
     * While not playing, the value is only stored for the next play. While playing, it seeks at
     * once, but the request is dropped when the duration is not positive.
     */
    public void setCurrentTime(int seconds) {

        if (!mediaPlayer.isPlaying()) {
            pendingSeekSeconds = seconds;
        } else {
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                mediaPlayer.seekTo(seconds * 1000);
            }
        }


    }


    /**
     * The error listener is set before prepareAsync. An IOException from setDataSource is logged
     * and reported through onError as a read error.
     */
    public AudioEngineStream(GameSystemJNI gameSystem, String url, int callbackId) {
        this.callbackId = callbackId;
        this.gameSystem = gameSystem;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
        } catch (IOException e) {
            Log.w(logTag, "Unable to open content: ", e);
            // The MEDIA_ERROR_IO extra reaches the branch that reports code 10003.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }

    }

    /**
     * Set to true only in onPrepared, and nothing in this class sets it back, so it still reads
     * true after stop.
     */
    public boolean prepared = false;

    public boolean playWhenReady;
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        // prepared must be true before play and getDuration run; otherwise play would only record
        // the request again and the callback would carry a duration of 0.
        this.prepared = true;

        if (playWhenReady) {
            this.play();
        }

        // Code 3 on the per-audio callback marks preparation, while completion uses 1 and
        // buffering uses 2.
        AudioEngineStreamJNI.nativeExecuteAudioEngineStreamCallback(this.gameSystem.getJNIPtr(), this.audioID, 3);

        AudioEngineStreamJNI.nativeExecuteAudioEngineStreamPreparedCallback(this.gameSystem.getJNIPtr(), this.callbackId, this.prepared, playWhenReady,getDuration(), 0,"");

        // Reset after the callbacks so that the prepared callback still reports whether playback
        // was requested.
        playWhenReady = false;

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        AudioEngineStreamJNI.nativeExecuteAudioEngineStreamCallback(this.gameSystem.getJNIPtr(), this.audioID, 1);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        this.bufferedPercent = percent;
        boolean isPlaying = mediaPlayer.isPlaying();
        if (!isPlaying) {
            AudioEngineStreamJNI.nativeExecuteAudioEngineStreamCallback(this.gameSystem.getJNIPtr(), this.audioID, 2);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Branches are tried in order and the first match wins, so the extra values -110 and
        // MIN_VALUE are checked before what. For example, what = MEDIA_ERROR_SERVER_DIED with
        // extra -1005 gives 10002 "server died", and pairs that match no branch report -1. When
        // MediaPlayer itself calls this, returning false makes it call the completion listener
        // too.
        String errMsg = "unknown error occurred";
        int errcode = -1;
        if (extra == -110) {
            errcode = 10001;
            errMsg = "system error: timeout";
        } else if (extra == Integer.MIN_VALUE) {
            errcode = 10001;
            errMsg = "system error: not exit resource or format error";
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            errcode = 10002;
            errMsg = "network error: server died";
        } else if (extra == -1005) {
            errcode = 10002;
            errMsg = "network error: connect server error";
        } else if (extra == -1004) {
            errcode = 10003;
            errMsg = "file error: read file error";
        } else if (extra == -1007) {
            errcode = 10004;
            errMsg = "file format error";
        }
        AudioEngineStreamJNI.nativeExecuteAudioEngineStreamErrorCallback(this.gameSystem.getJNIPtr(), this.audioID, this.callbackId, errcode, errMsg);
        return false;
    }

}
