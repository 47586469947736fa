/*
 * Records raw 16-bit PCM audio with AudioRecord and streams it into a file on a background thread.
 * startRecording sizes the buffer, creates and starts the AudioRecord, and hands RecordRunnable to
 * the IO executor. The loop in writeAudioData then reads buffers and appends them until the
 * recording flag drops, the requested duration of audio has been written or an error occurs. The
 * recording and paused flags are shared between the caller's thread and that loop, and pausing
 * only makes the loop skip reads. stopRecording clears the flags, stops and releases the
 * AudioRecord, reports size and a byte-derived duration, and empties every callback set.
 */
package org.brivirel.features.record.recorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;

import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.brivirel.bridge.JsCallback;
import org.brivirel.bridge.Response;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

public class PcmRecorder implements Recorder {

    private static final String TAG = "PcmRecorder";
    /**
     * Audio time, in ms derived from bytes written, after which the params error flag makes the
     * writer loop report an error and stop.
     */
    private static final int ERROR_THRESHOLD_MS = 5000;
    private static final int TIMEOUT_MS = 5000;

    /**
     * Copy-on-write sets let dispatch iterate over a snapshot while callbacks are added or
     * cleared, and an equal callback is held once.
     */
    private final Set<JsCallback> onStartCallbacks = new CopyOnWriteArraySet<>();
    private final Set<JsCallback> onResumeCallbacks = new CopyOnWriteArraySet<>();
    private final Set<JsCallback> onPauseCallbacks = new CopyOnWriteArraySet<>();
    private final Set<JsCallback> onStopCallbacks = new CopyOnWriteArraySet<>();
    private final Set<JsCallback> onErrorCallbacks = new CopyOnWriteArraySet<>();
    private final Set<JsCallback> onFrameCallbacks = new CopyOnWriteArraySet<>();
    private AudioRecord audioRecord;
    /**
     * Size in bytes of both the AudioRecord buffer and each read; set to twice AudioRecord's
     * minimum.
     */
    private int bufferSize;
    private RecorderParams params;
    /**
     * Wall-clock bookkeeping for pause and stop; the stop response does not use it, because its
     * duration comes from the file size.
     */
    private long segmentStartMillis = 0;
    private long totalDurationMillis = 0;

    private final AtomicBoolean recording = new AtomicBoolean(false);
    private final AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * The JSON holds only the message under RESULT_ERROR_MSG; a JSON failure is logged and an
     * empty object is sent.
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
     * Builds the stop payload. File size comes from FileUtils and is 0 if that throws. The
     * duration is derived from that size by getAudioDuration. The mapping file goes under
     * RESULT_TEMP_FILE_PATH.
     */
    private Response createStopResponse() {
        String path = params.getOutFile().toString();
        long fileSize = 0;
        try {
            fileSize = FileUtils.getFileSize(params.getOutFile());
        } catch (Exception e) {
            HLog.err(TAG, "create stop response get file size exception", e);
        }
        long duration = getAudioDuration(fileSize);
        HLog.debug(TAG, "file size=" + fileSize + " duration=" + duration + " path=" + path);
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

    private void notifyError(String errMsg) {
        for (JsCallback callback : onErrorCallbacks) {
            callback.callback(createErrorResponse(errMsg));
        }
    }

    private void notifyFrame() {
        for (JsCallback callback : onFrameCallbacks) {
            callback.callback(Response.SUCCESS);
        }
    }

    /**
     * Releases any half-built AudioRecord, deletes a leftover output file and reports the message
     * with a fixed prefix. Callbacks are not cleared and no stop response is sent, since recording
     * is never set on these paths.
     */
    private void handleStartFailure(String errMsg) {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        File outFile = params.getOutFile();
        if (outFile != null && outFile.exists()) {
            HLog.info(TAG, "prepare delete file result=" + outFile.delete());
        }
        errMsg = "create AudioRecord exception " + errMsg;
        notifyError(errMsg);
    }

    private void notifyPaused() {
        for (JsCallback callback : onPauseCallbacks) {
            callback.callback(Response.SUCCESS);
        }
    }

    /**
     * Writer loop on the IO thread. Each pass first turns bytes written into ms of audio: at 16000
     * Hz stereo one second is 16000 × 2 × 2 = 64000 bytes, so 320000 bytes give 5000 ms. The loop
     * returns once that reaches params.getDuration(). Otherwise it reads up to bufferSize bytes
     * and appends what it got.
     */
    private void writeAudioData(FileOutputStream fos) {
        String errMsg;
        long sampleRate = params.getSampleRate();
        long channels = params.getNumberOfChannels();
        // 每秒的字节数 16位
        long halfSecondBytes = sampleRate * channels * 2;
        byte[] buffer = new byte[bufferSize];
        long totalWritten = 0;
        long computeTime;
        boolean hasError;
        while (recording.get()) {
            // While paused the loop neither reads nor sleeps; it keeps checking the flags until a
            // resume or a stop.
            if (paused.get()) {
                // 暂停录音
                continue;
            }
            hasError = false;
            errMsg = "";
            try {
                // The time is computed before the read, so the limit is caught on the pass after
                // enough audio has been written.
                computeTime = totalWritten * 1000L / halfSecondBytes;
                if (computeTime >= params.getDuration()) {
                    HLog.info(TAG, "duration time's up");
                    return;
                }
                int ret = audioRecord.read(buffer, 0, bufferSize);
                HLog.debug(TAG, " write read=" + ret + " computeTime=" + computeTime);
                // A positive count is written and a zero count is skipped. A negative value is an
                // AudioRecord error code and ends the session.
                if (ret > 0) {
                    fos.write(buffer, 0, ret);
                    totalWritten += ret;
                } else if (ret < 0) {
                    hasError = true;
                    errMsg = "error read status " + ret;
                }
                // Compares audio time, not wall time, so time spent paused does not count toward
                // the threshold.
                if (computeTime > ERROR_THRESHOLD_MS && params.isError()) {
                    hasError = true;
                    errMsg = "simulated IOException";
                }
            } catch (Exception e) {
                hasError = true;
                errMsg = "write buffer IOException " + e.getMessage();
            }
            // After the error callbacks are told, the session stops from this thread; the later
            // stopRecording in recordToFile then finds recording false and returns.
            if (hasError) {
                HLog.err(TAG, errMsg);
                notifyError(errMsg);
                stopRecording();
                break;
            }
        }
    }

    private void notifyResumed() {
        for (JsCallback callback : onResumeCallbacks) {
            callback.callback(Response.SUCCESS);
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
     * Runs on the IO thread. FileOutputStream creates or truncates the output file; if the file
     * cannot be opened, the error is reported and no data is written. The stream is flushed and
     * closed even if writing throws. stopRecording runs at the end on every path, so a loop that
     * ended on duration also produces the stop response.
     */
    private void recordToFile() {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(params.getOutFile());
        } catch (FileNotFoundException e) {
            String errMsg = "recorder output file not found exception " + e.getMessage();
            HLog.err(TAG, errMsg);
            notifyError(errMsg);
            // 不抛异常
        }
        if (fos != null) {
            try {
                writeAudioData(fos);
            } finally {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException ignored) {
                    HLog.err(TAG, "close output stream", ignored);
                }
            }
        }
        stopRecording();
    }

    /**
     * Removes every registered callback of all six kinds, frame callbacks included.
     */
    public void clear() {
        onStartCallbacks.clear();
        onResumeCallbacks.clear();
        onPauseCallbacks.clear();
        onStopCallbacks.clear();
        onErrorCallbacks.clear();
        onFrameCallbacks.clear();
    }

    /**
     * Derives the duration from size alone, because the file holds only the raw samples that
     * writeAudioData copied, with no header. At 16000 Hz mono one second is 32000 bytes, so 96000
     * bytes give 3000 ms. A size of zero or less returns 0 before params is read.
     */
    public long getAudioDuration(long fileSize) {
        if (fileSize <= 0) {
            return 0;
        }
        long sampleRate = params.getSampleRate();
        long channels = params.getNumberOfChannels();
        long halfSecondBytes = sampleRate * channels * 2;
        long durationMs = (fileSize * 1000) / halfSecondBytes;
        HLog.debug(
                TAG,
                "duration time=" + durationMs + " size=" + fileSize + " half=" + halfSecondBytes);
        return durationMs;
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
     * Only sets the flag and adds the elapsed stretch to the total. The AudioRecord is not
     * stopped; the writer loop skips reads until resume. A second pause only logs.
     */
    @Override
    public void pauseRecording() {
        if (audioRecord == null || !recording.get()) {
            HLog.info(TAG, "pause record is not recording");
            return;
        }
        if (!paused.get()) {
            totalDurationMillis += (System.currentTimeMillis() - segmentStartMillis);
            paused.set(true);
            notifyPaused();
        } else {
            HLog.info(TAG, "pause record is paused");
        }
    }

    /**
     * Clears the flag so the writer loop reads again, and starts a new wall-clock stretch.
     */
    @Override
    public void resumeRecording() {
        if (audioRecord != null && paused.get()) {
            segmentStartMillis = System.currentTimeMillis();
            paused.set(false);
            notifyResumed();
        } else {
            HLog.info(TAG, "resume record is not pause");
        }
    }

    /**
     * A callback that is not specific clears the set and a specific one is added; each setter
     * below follows this rule.
     */
    @Override
    public void setOnErrorCallback(JsCallback callback) {
        if (!callback.isSpecific()) {
            onErrorCallbacks.clear();
        } else {
            onErrorCallbacks.add(callback);
        }
    }

    /**
     * Frame callbacks are kept and cleared like the others; notifyFrame is the method that sends
     * to them.
     */
    @Override
    public void setOnFrameCallback(JsCallback callback) {
        if (!callback.isSpecific()) {
            onFrameCallbacks.clear();
        } else {
            onFrameCallbacks.add(callback);
        }
    }

    @Override
    public void setOnPauseCallback(JsCallback callback) {
        if (!callback.isSpecific()) {
            onPauseCallbacks.clear();
        } else {
            onPauseCallbacks.add(callback);
        }
    }

    @Override
    public void setOnResumeCallback(JsCallback callback) {
        if (!callback.isSpecific()) {
            onResumeCallbacks.clear();
        } else {
            onResumeCallbacks.add(callback);
        }
    }

    @Override
    public void setOnStarCallback(JsCallback callback) {
        if (!callback.isSpecific()) {
            onStartCallbacks.clear();
        } else {
            onStartCallbacks.add(callback);
        }
    }

    @Override
    public void setOnStopCallback(JsCallback callback) {
        if (!callback.isSpecific()) {
            onStopCallbacks.clear();
        } else {
            onStopCallbacks.add(callback);
        }
    }

    /**
     * Any channel count other than 1 is recorded as stereo, so 2 and 0 both give
     * CHANNEL_IN_STEREO. Failures reach only the error callbacks; nothing is thrown to the caller.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void startRecording(RecorderParams params) {
        this.params = params;
        int channel = AudioFormat.CHANNEL_IN_STEREO;
        if (params.getNumberOfChannels() == 1) {
            channel = AudioFormat.CHANNEL_IN_MONO;
        }
        try {
            bufferSize =
                    AudioRecord.getMinBufferSize(
                            params.getSampleRate(), channel, AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns ERROR_BAD_VALUE or ERROR when the rate, channel mask or
            // encoding is not supported, and start then fails before any AudioRecord exists.
            if (bufferSize == AudioRecord.ERROR_BAD_VALUE
                    || bufferSize == AudioRecord.ERROR) {
                handleStartFailure("getMinBufferSize error");
                return;
            }
            // For example, a minimum of 3584 bytes becomes 7168.
            bufferSize *= 2;
            audioRecord =
                    new AudioRecord(
                            params.getAudioSource(),
                            params.getSampleRate(),
                            channel,
                            AudioFormat.ENCODING_PCM_16BIT,
                            bufferSize);
        } catch (IllegalArgumentException e) {
            // The AudioRecord constructor throws IllegalArgumentException on bad parameters.
            // audioRecord is then not assigned by this call, so the check below only logs.
            String sb = "sampleRate = " + params.getSampleRate()
                    + " channel = " + channel
                    + " bufferSize = " + bufferSize;
            HLog.err(TAG, sb);
            handleStartFailure(e.getMessage());
            // 没有抛异常
        }
        // A recorder that was built but did not reach STATE_INITIALIZED is released through
        // handleStartFailure.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            HLog.err(TAG, "recorder init exception");
            if (audioRecord != null) {
                handleStartFailure("recorder init exception");
            }
            // 没有抛异常
        } else {
            audioRecord.startRecording();
            segmentStartMillis = System.currentTimeMillis();
            // recording is set before the task is queued, because the writer loop exits at once if
            // it reads false.
            recording.set(true);
            Executors.io().execute(new RecordRunnable());
            notifyStarted();
            paused.set(false);
        }
    }

    @Override
    public void stopRecording() {
        // Because of this guard, only the first of several stop calls does any work.
        if (audioRecord == null || !recording.get()) {
            HLog.info(TAG, "stop record is not recording");
            return;
        }
        // Clearing recording first lets the writer loop end at its next check.
        recording.set(false);
        paused.set(false);
        totalDurationMillis += (System.currentTimeMillis() - segmentStartMillis);
        // stop() is only tried on an initialized recorder. An IllegalStateException is reported,
        // and the stop response, release and clear() still follow.
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                String errMsg = "stop recording " + e.getMessage();
                HLog.err(TAG, errMsg);
                notifyError(errMsg);
            }
        }

        notifyStopped();
        totalDurationMillis = 0;
        audioRecord.release();
        audioRecord = null;
        clear();
    }

    /**
     * Task that startRecording queues on the IO executor; its private constructor means only this
     * class creates it.
     */
    public class RecordRunnable implements Runnable {
        private RecordRunnable() {}

        @Override
        public void run() {
            recordToFile();
        }
    }
}
