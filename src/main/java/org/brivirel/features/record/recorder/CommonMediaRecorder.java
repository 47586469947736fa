/*
 * Records audio to a file with Android's MediaRecorder and reports each lifecycle step to
 * script-side callbacks. startRecording configures and starts the recorder, while pauseRecording
 * and resumeRecording keep a wall-clock running total of recorded time. stopRecording goes through
 * releaseRecorder, which stops and releases the recorder, sends a stop response with the mapped
 * path, size and duration, and then empties every callback set. The recording and paused flags,
 * the segment start time and the running total are shared by these methods and are reset on stop.
 * Failures in setup, pause or resume, and errors from MediaRecorder's listener, go to the error
 * callbacks and end the session.
 */
package org.brivirel.features.record.recorder;

import android.annotation.SuppressLint;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.gameengine.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.brivirel.bridge.JsCallback;
import org.brivirel.bridge.Response;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonMediaRecorder implements Recorder {

    /**
     * Format names that configureFormat compares ignoring case; any other value, including the
     * "3gpp" name, falls into the 3GPP branch.
     */
    public static final String DEFAULT_FORMAT_AAC = "aac";
    public static final String DEFAULT_FORMAT_AMR = "amr_nb";
    public static final String DEFAULT_FORMAT_THREEGP = "3gpp";
    /**
     * When params.isError() is set, handleIoError runs this many milliseconds after a successful
     * start.
     */
    private static final int ERROR_DELAY_MS = 5000;
    private static final String TAG = "CommonMediaRecorder";
    /**
     * Copy-on-write sets let a dispatch loop iterate over a snapshot even if callbacks are added
     * or cleared meanwhile, and an equal callback is held only once.
     */
    private final Set<JsCallback> onStartCallbacks = new CopyOnWriteArraySet<>();
    private final Set<JsCallback> onResumeCallbacks = new CopyOnWriteArraySet<>();
    private final Set<JsCallback> onPauseCallbacks = new CopyOnWriteArraySet<>();
    private final Set<JsCallback> onStopCallbacks = new CopyOnWriteArraySet<>();
    private final Set<JsCallback> onErrorCallbacks = new CopyOnWriteArraySet<>();
    private final AtomicBoolean recording = new AtomicBoolean(false);
    private final AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Wall-clock time at which the current unpaused stretch began; set on start and on resume.
     */
    private long segmentStartMillis = 0;
    private final Handler handler;
    /**
     * Milliseconds from finished stretches; added to on pause and stop, used as the fallback
     * duration in the stop response, and reset to zero after that response is sent.
     */
    private long totalDurationMillis = 0;
    private MediaRecorder mediaRecorder;
    private RecorderParams params;

    /**
     * The handler is bound to the main looper, so the delayed error from startRecording runs there
     * whatever thread started the recording.
     */
    public CommonMediaRecorder() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The JSON holds only the message under RESULT_ERROR_MSG; a JSON failure is logged and an
     * empty object is sent instead.
     */
    private Response createErrorResponse(String errMsg) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put(RESULT_ERROR_MSG, errMsg);
        } catch (JSONException e) {
            HLog.err(TAG, "create error response json exception", e);
        }
        return new Response(resultJson);
    }

    /**
     * Builds the stop payload. File size comes from FileUtils and is 0 if that throws. Duration
     * comes from the file's audio track, with the wall-clock total as fallback. The mapping file,
     * not the real output path, goes under RESULT_TEMP_FILE_PATH. This must run before
     * totalDurationMillis is reset.
     */
    private Response createStopResponse() {
        String path = params.getOutFile().getPath();
        long fileSize = 0;
        try {
            fileSize = FileUtils.getFileSize(params.getOutFile());
        } catch (Exception e) {
            HLog.err(TAG, "create stop response get file size exception", e);
        }
        long duration = parseAudioDuration(path, totalDurationMillis);
        HLog.debug(
                TAG,
                "file size="
                        + fileSize
                        + " duration="
                        + duration
                        + " mTotalDurationMills="
                        + totalDurationMillis
                        + " path="
                        + path);
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put(RESULT_TEMP_FILE_PATH, params.getMappingFile());
            resultJson.put(RESULT_DURATION, duration);
            resultJson.put(RESULT_FILE_SIZE, fileSize);
        } catch (JSONException e) {
            HLog.err(TAG, "create stop response json exception", e);
        }
        return new Response(resultJson);
    }

    /**
     * Deletes the partial output file and lets the error callbacks hear the message before clear()
     * empties them, then releases and nulls the recorder. Because mediaRecorder is null by then,
     * the final releaseRecorder call returns at its guard without a stop response.
     */
    private void handlePrepareFailure(Exception e, File outFile) {
        HLog.err(TAG, "prepare() failed", e);
        if (outFile.exists()) {
            HLog.info(TAG, "prepare delete file result=" + outFile.delete());
        }
        dispatchError(e.getMessage());
        mediaRecorder.release();
        mediaRecorder = null;
        clear();
        releaseRecorder(false);
    }

    /**
     * A fresh error response is built for each callback.
     */
    private void dispatchError(String errMsg) {
        for (JsCallback callback : onErrorCallbacks) {
            callback.callback(createErrorResponse(errMsg));
        }
    }

    /**
     * Opens the file with MediaExtractor and reads the duration of the first track whose MIME type
     * starts with "audio/". MediaFormat gives that duration in microseconds, so it is divided by
     * 1000: 3,500,000 becomes 3500 ms. An unreadable file, a file with no audio track or a
     * non-positive duration yields defaultDuration.
     */
    private long parseAudioDuration(String path, long defaultDuration) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            HLog.err(TAG, "parse audio duration IOException", e);
            return defaultDuration;
        }
        int trackCount = extractor.getTrackCount();
        MediaFormat format = null;
        int trackIndex;
        for (trackIndex = 0; trackIndex < trackCount; ++trackIndex) {
            format = extractor.getTrackFormat(trackIndex);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(trackIndex);
                break;
            }
        }
        // The loop breaks only on an audio track, so an index equal to trackCount means none
        // matched, even though format then holds the last track's format.
        if (trackIndex == trackCount || format == null) {
            HLog.info(TAG, "No audio track found in file");
        } else {
            long duration = format.getLong(MediaFormat.KEY_DURATION);
            return duration > 0 ? duration / 1000 : defaultDuration;
        }
        return defaultDuration;
    }

    /**
     * The message carries MediaRecorder's what and extra codes. It goes to the error callbacks,
     * and then the session stops, which also sends the stop response.
     */
    private void onRecordError(MediaRecorder mr, int what, int extra) {
        StringBuilder msg = new StringBuilder();
        msg.append("Error occurs when record").append(", what=").append(what).append(", extra=").append(extra);
        HLog.err(TAG, msg.toString());
        dispatchError(msg.toString());
        stopRecording();
    }

    /**
     * Reaching the maximum duration set from params.getDuration() ends the session through the
     * normal stop path; other info codes are only logged.
     */
    private void onRecordInfo(MediaRecorder mr, int what, int extra) {
        HLog.info(TAG, "info listener what=" + what + ", extra=" + extra);
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording();
        }
    }

    /**
     * Runs from the delayed post in startRecording; releaseRecorder removes pending posts, so it
     * does not fire after a stop through that path.
     */
    private void handleIoError() {
        dispatchError("set error IOException");
        stopRecording();
    }

    private void notifyPaused() {
        for (JsCallback callback : onPauseCallbacks) {
            callback.callback(Response.SUCCESS);
        }
    }

    private void notifyResumed() {
        for (JsCallback callback : onResumeCallbacks) {
            callback.callback(Response.SUCCESS);
        }
    }

    /**
     * Picks the container and encoder. "aac" gives ADTS with AAC, "amr_nb" gives raw AMR-NB, and
     * anything else, including null, gives 3GPP with AMR-NB. MediaRecorder needs this after
     * setAudioSource and before prepare.
     */
    private void configureFormat(String format) {
        if (DEFAULT_FORMAT_AAC.equalsIgnoreCase(format)) {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } else if (DEFAULT_FORMAT_AMR.equalsIgnoreCase(format)) {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        } else {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
    }

    private void notifyStarted() {
        for (JsCallback callback : onStartCallbacks) {
            callback.callback(Response.SUCCESS);
        }
    }

    private void notifyStopped() {
        Response response = createStopResponse();
        for (JsCallback callback : onStopCallbacks) {
            callback.callback(response);
        }
    }

    /**
     * Shared stop path. It returns early when there is no recorder or recording is false, so a
     * repeated stop does nothing. The listeners are detached first so that no further error or
     * info events reach this object while it is stopped.
     */
    private void releaseRecorder(boolean callback) {
        HLog.info(TAG, "stop record action is recording=" + recording.get());
        if (mediaRecorder == null || !recording.get()) {
            HLog.err(TAG, "Recording has already stopped or hasn't started");
            return;
        }
        mediaRecorder.setOnErrorListener(null);
        mediaRecorder.setOnInfoListener(null);
        mediaRecorder.setPreviewDisplay(null);
        // MediaRecorder.stop() throws a RuntimeException when no valid data was recorded; the
        // exception is logged and release still happens.
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            HLog.err(TAG, "stopRecording problems", e);
        }
        mediaRecorder.release();
        // Adds the last stretch since segmentStartMillis so the stop response sees the full total.
        totalDurationMillis += (System.currentTimeMillis() - segmentStartMillis);
        HLog.debug(TAG, "stopRecording duration=" + totalDurationMillis);
        // callback is false only when called from handlePrepareFailure.
        if (callback) {
            notifyStopped();
        }
        // Drops any pending delayed error so it cannot fire against a stopped session.
        handler.removeCallbacksAndMessages(null);
        totalDurationMillis = 0;
        recording.set(false);
        paused.set(false);
        mediaRecorder = null;
        // With the callback sets emptied, each new session needs its callbacks registered again.
        clear();
    }

    public void clear() {
        onStartCallbacks.clear();
        onResumeCallbacks.clear();
        onPauseCallbacks.clear();
        onStopCallbacks.clear();
        onErrorCallbacks.clear();
    }

    @Override
    public boolean isPaused() {
        return paused.get();
    }

    @Override
    public boolean isRecording() {
        return recording.get();
    }

    /**
     * Only a session that is recording and not paused can be paused; the stretch since
     * segmentStartMillis is added to the total. If MediaRecorder rejects the pause with
     * IllegalStateException, the error callbacks hear it and the session stops.
     */
    @Override
    public void pauseRecording() {
        HLog.info(TAG, "pause record action");
        if (mediaRecorder != null && recording.get()) {
            if (!paused.get()) {
                try {
                    mediaRecorder.pause();
                    totalDurationMillis += (System.currentTimeMillis() - segmentStartMillis);
                    paused.set(true);
                    notifyPaused();
                } catch (IllegalStateException e) {
                    String errMsg = "pause record " + e.getMessage();
                    HLog.err(TAG, errMsg);
                    dispatchError(errMsg);
                    stopRecording();
                }
            } else {
                HLog.info(TAG, "pauseRecording is paused");
            }
        } else {
            HLog.info(TAG, "pauseRecording is not recording");
        }
    }

    /**
     * Needs an existing recorder and the paused flag; a new stretch starts at this moment. An
     * IllegalStateException is reported and ends the session, as with a failed pause.
     */
    @Override
    public void resumeRecording() {
        if (mediaRecorder != null && paused.get()) {
            try {
                mediaRecorder.resume();
                segmentStartMillis = System.currentTimeMillis();
                paused.set(false);
                notifyResumed();
            } catch (IllegalStateException e) {
                String errMsg = "resume recording " + e.getMessage();
                HLog.err(TAG, errMsg);
                dispatchError(errMsg);
                stopRecording();
            }
        } else {
            HLog.info(TAG, "resumeRecording is not pause");
        }
    }

    /**
     * A callback that is not specific clears every error callback; a specific one is added. The
     * pause, resume, start and stop setters follow the same rule, and a null callback fails at
     * isSpecific.
     */
    @Override
    public void setOnErrorCallback(JsCallback callback) {
        HLog.debug(TAG, "setOnErrorCallback ");
        if (!callback.isSpecific()) {
            onErrorCallbacks.clear();
        } else {
            onErrorCallbacks.add(callback);
        }
    }

    /**
     * This recorder keeps no frame callbacks; the argument is ignored.
     */
    @Override
    public void setOnFrameCallback(JsCallback callback) {}

    @Override
    public void setOnPauseCallback(JsCallback callback) {
        HLog.debug(TAG, "setOnPauseCallback ");
        if (!callback.isSpecific()) {
            onPauseCallbacks.clear();
        } else {
            onPauseCallbacks.add(callback);
        }
    }

    @Override
    public void setOnResumeCallback(JsCallback callback) {
        HLog.debug(TAG, "setOnResumeCallback ");
        if (!callback.isSpecific()) {
            onResumeCallbacks.clear();
        } else {
            onResumeCallbacks.add(callback);
        }
    }

    @Override
    public void setOnStarCallback(JsCallback callback) {
        HLog.debug(TAG, "setOnStarCallback ");
        if (!callback.isSpecific()) {
            onStartCallbacks.clear();
        } else {
            onStartCallbacks.add(callback);
        }
    }

    @Override
    public void setOnStopCallback(JsCallback callback) {
        HLog.debug(TAG, "setOnStopCallback ");
        if (!callback.isSpecific()) {
            onStopCallbacks.clear();
        } else {
            onStopCallbacks.add(callback);
        }
    }

    /**
     * Builds a new MediaRecorder from params. Channels, sample rate, bit rate and listeners are
     * set first. The output file, maximum duration, source, format, prepare and start all sit
     * inside the try, so an IOException or RuntimeException from any of them goes to
     * handlePrepareFailure rather than to the caller.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void startRecording(RecorderParams params) {
        this.params = params;
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioChannels(params.getNumberOfChannels());
        mediaRecorder.setAudioSamplingRate(params.getSampleRate());
        mediaRecorder.setAudioEncodingBitRate(params.getEncodeBitRate());
        mediaRecorder.setOnErrorListener(this::onRecordError);
        mediaRecorder.setOnInfoListener(this::onRecordInfo);
        try {
            mediaRecorder.setOutputFile(params.getOutFile().getPath());
            mediaRecorder.setMaxDuration(params.getDuration());
            mediaRecorder.setAudioSource(params.getAudioSource());
            configureFormat(params.getFormat());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // State is set only after start() succeeds, so a failed start leaves recording false.
            segmentStartMillis = System.currentTimeMillis();
            recording.set(true);
            paused.set(false);
            notifyStarted();
            // With the params error flag set, handleIoError runs ERROR_DELAY_MS later; it reports
            // an error and stops the session.
            if (params.isError()) {
                handler.postDelayed(this::handleIoError, ERROR_DELAY_MS);
            }
        } catch (IOException | RuntimeException ioe) {
            handlePrepareFailure(ioe, params.getOutFile());
        }
    }

    /**
     * Stops and sends the stop response; does nothing if no session is recording.
     */
    @Override
    public void stopRecording() {
        releaseRecorder(true);
    }
}
