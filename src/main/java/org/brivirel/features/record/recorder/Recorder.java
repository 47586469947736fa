/*
 * Contract shared by the audio recorders: lifecycle calls, registration of callbacks for each
 * event, and the JSON keys used in their stop and error responses.
 */
package org.brivirel.features.record.recorder;

import org.brivirel.bridge.JsCallback;

public interface Recorder {

    /**
     * Keys in the JSON that stop callbacks receive.
     */
    String RESULT_TEMP_FILE_PATH = "tempFilePath";
    String RESULT_DURATION = "duration";
    String RESULT_FILE_SIZE = "fileSize";

    /**
     * Key for the message in error responses.
     */
    String RESULT_ERROR_MSG = "errMsg";

    boolean isPaused();

    boolean isRecording();

    void pauseRecording();

    void resumeRecording();

    void setOnErrorCallback(JsCallback callback);

    void setOnFrameCallback(JsCallback callback);

    void setOnPauseCallback(JsCallback callback);

    void setOnResumeCallback(JsCallback callback);

    void setOnStarCallback(JsCallback callback);

    void setOnStopCallback(JsCallback callback);

    void startRecording(RecorderParams param);

    void stopRecording();
}
