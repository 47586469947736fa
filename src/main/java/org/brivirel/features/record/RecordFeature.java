/*
 * Bridges the game's audio-record actions to a Recorder. invokeInner sends start, pause, resume
 * and stop to the current recorder and turns each on* action into a JsCallback registration.
 * Registrations live in callbackActions, each callback mapped to its action, and reapplyCallbacks
 * pushes them onto every recorder that startRecorder creates, so listeners registered before a
 * start still fire. Starting first asks for RECORD_AUDIO through a lifecycle listener. It then
 * resolves the game data directory, validates the JSON parameters, creates the output file, picks
 * a PCM or media recorder and registers it with RecordManager. Failures reach only onError
 * callbacks: code 202 for parameters, 200 for files and 201 for a denied permission.
 */
package org.brivirel.features.record;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.cocos.game.CocosGameUserManager;
import com.hihonor.gameengine.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.CallbackHybridFeature;
import org.brivirel.bridge.Extension;
import org.brivirel.bridge.JsCallback;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.common.utils.JsonUtil;
import org.brivirel.features.record.recorder.CommonMediaRecorder;
import org.brivirel.features.record.recorder.PcmRecorder;
import org.brivirel.features.record.recorder.Recorder;
import org.brivirel.features.record.recorder.RecorderParams;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.json.JSONObject;

import unnamed.LogHelper;

@FeatureExtensionAnnotation(
        name = RecordFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = RecordFeature.ACTION_START, mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = RecordFeature.ACTION_PAUSE, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = RecordFeature.ACTION_RESUME, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = RecordFeature.ACTION_STOP, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = RecordFeature.ACTION_ON_START, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RecordFeature.ACTION_ON_RESUME, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RecordFeature.ACTION_ON_PAUSE, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RecordFeature.ACTION_ON_STOP, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RecordFeature.ACTION_ON_FRAME_RECORDED, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RecordFeature.ACTION_ON_ERROR, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RecordFeature.ACTION_SET_ERROR, mode = Extension.Mode.SYNC)
        })
public class RecordFeature extends CallbackHybridFeature {
    public static final String FEATURE_NAME = "system.audioRecord";
    public static final String ACTION_START = "system.audioRecord.start";
    public static final String ACTION_PAUSE = "system.audioRecord.pause";
    public static final String ACTION_RESUME = "system.audioRecord.resume";
    public static final String ACTION_STOP = "system.audioRecord.stop";
    public static final String ACTION_ON_START = "system.audioRecord.onStart";
    public static final String ACTION_ON_RESUME = "system.audioRecord.onResume";
    public static final String ACTION_ON_PAUSE = "system.audioRecord.onPause";
    public static final String ACTION_ON_STOP = "system.audioRecord.onStop";
    public static final String ACTION_ON_FRAME_RECORDED = "system.audioRecord.onFrameRecorded";
    public static final String ACTION_ON_ERROR = "system.audioRecord.onError";
    public static final String ACTION_SET_ERROR = "system.audioRecord.setError";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_NUMBER_OF_CHANNELS = "numberOfChannels";
    public static final String KEY_ENCODE_BIT_RATE = "encodeBitRate";
    public static final String KEY_FRAME_SIZE = "frameSize";
    public static final String KEY_SAMPLERATE = "sampleRate";
    public static final String KEY_FORMAT = "format";
    public static final String KEY_AUDIO_SOURCE = "audioSource";
    public static final String SOURCE_CAMCORDER = "camcorder";
    public static final String SOURCE_MIC = "mic";
    public static final String SOURCE_VOICE_COMMUNI_CATION = "voicecommunication";
    public static final String SOURCE_VOICE_RECOGNITION = "voicerecognition";
    public static final String SOURCE_AUTO = "auto";
    // Defaults used when a start parameter is absent. 8000 Hz with 48000 bit/s sits at the top of
    // the 16000 to 48000 range that checkEncodeBitRate allows for 8000 Hz, so a start that omits
    // every key passes validation.
    public static final int DEFAULT_ENCODE_BITRATE = 48000;
    public static final String DEFAULT_FORMAT_PCM = "pcm";
    public static final int DEFAULT_DURATION = 60000;
    // checkParams accepts durations from 1 up to this value, inclusive.
    public static final int MAX_DURATION = 600000;
    public static final int DEFAULT_NUMBER_OF_CHANNELS = 2;
    public static final int DEFAULT_SAMPLE_RATE = 8000;
    // Prefix of the path handed back to the game; getRelativePath appends the output file's path
    // below the game data directory.
    private static final String USER_PATH_PREFIX = "rt-user://";
    private static final String TAG = "RecordFeature";

    // Ties a permission result to this feature's RECORD_AUDIO request; the listener ignores
    // results carrying any other code.
    private static final int REQUEST_CODE_PERMISSION = 100;

    // Current recorder. It is replaced on each accepted start and cleared by the lifecycle onStop,
    // and each change is also passed to RecordManager.setAudioRecorder.
    private Recorder recorder;

    // Stored event callbacks, each mapped to the on* action it was registered for. Being a
    // ConcurrentHashMap, its iteration in reapplyCallbacks and notifyErrorCallbacks does not throw
    // if a registration changes the map at the same time.
    private final Map<JsCallback, String> callbackActions = new ConcurrentHashMap<>();

    // Loaded lazily by loadGameDataPaths; it stays null when the user manager is unavailable, and
    // createTempFile then fails.
    private Bundle gameDataPaths;
    // Raised by the setError action and never reset here; it is copied into each RecorderParams
    // built for a start.
    private boolean errorFlag = false;

    public RecordFeature() {
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        // Every action, unknown ones included, returns SUCCESS. For start this only means the
        // permission flow was launched; its failures go to onError callbacks instead.
        switch (request.getAction()) {
            case ACTION_ON_START:
            case ACTION_ON_ERROR:
            case ACTION_ON_RESUME:
            case ACTION_ON_PAUSE:
            case ACTION_ON_STOP:
            case ACTION_ON_FRAME_RECORDED:
                registerCallback(request.getAction(), request.getCallback());
                break;
            case ACTION_START:
                requestPermissionAndStart(request);
                break;
            case ACTION_PAUSE:
                pauseRecorder();
                break;
            case ACTION_RESUME:
                resumeRecorder();
                break;
            case ACTION_STOP:
                stopRecorder();
                break;
            // setError only raises errorFlag, then execution continues into default and breaks.
            case ACTION_SET_ERROR:
                errorFlag = true;
            default:
                break;
        }
        return Response.SUCCESS;
    }

    @Override
    public void dispose(boolean forAppDestroy) {
        super.dispose(forAppDestroy);
        HLog.debug(TAG, "dispose clear callback map");
        callbackActions.clear();
    }

    // Adds a fresh listener on every start call before checking the permission, so both the
    // permission result and a later onStop reach it.
    private void requestPermissionAndStart(final Request request) {
        request
                .getHybridManager()
                .addLifecycleListener(
                        new LifecycleListener() {
                            @Override
                            public void onRequestPermissionsResult(
                                    int requestCode, String[] permissions, int[] grantResults) {
                                super.onRequestPermissionsResult(
                                        requestCode, permissions, grantResults);
                                LogHelper.logValue("request permission request code ", requestCode, TAG);
                                // Empty results: the request was cancelled (another was still
                                // open), so nothing is answered yet.
                                if (REQUEST_CODE_PERMISSION == requestCode && grantResults.length > 0) {
                                    // Only the first entry is checked because exactly one
                                    // permission is requested. On denial the listener removes
                                    // itself; on grant it stays registered so that its onStop can
                                    // stop the recorder.
                                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                        startRecorder(request);
                                    } else {
                                        HLog.info(TAG, "request permission result permission denied");
                                        notifyErrorCallbacks(201, "permission denied");
                                        request.getHybridManager().removeLifecycleListener(this);
                                    }
                                }
                            }

                            @Override
                            public void onStop() {
                                super.onStop();
                                // When the lifecycle stops, the recorder is stopped and forgotten,
                                // RecordManager's reference is cleared, and this listener
                                // unregisters itself.
                                if (recorder != null) {
                                    recorder.stopRecording();
                                    recorder = null;
                                    RecordManager.getInstance().setAudioRecorder(recorder);
                                }
                                request.getHybridManager().removeLifecycleListener(this);
                            }
                        });
        // If the permission is already held, recording starts at once and the listener only serves
        // onStop.
        if (!request.getHybridManager().hasPermission(Manifest.permission.RECORD_AUDIO)) {
            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            request.getHybridManager().requestPermissions(permissions, REQUEST_CODE_PERMISSION);
        } else {
            startRecorder(request);
        }
    }

    // Synchronized on the feature, so the state check and the recorder replacement below happen as
    // one step, whether the call comes from the permission result or directly from
    // requestPermissionAndStart.
    private synchronized void startRecorder(Request request) {
        HLog.info(TAG, "startRecorder recorder is null? " + this.recorder);
        // A start while the current recorder is recording or paused is ignored, with no callback.
        // A stopped or never-created recorder gets replaced.
        if (this.recorder != null && (this.recorder.isRecording() || this.recorder.isPaused())) {
            HLog.info(TAG, "startRecorder isRecording true or isPause true ");
            return;
        }
        // Must run before parseParams, because creating the output file needs gameDataPaths.
        loadGameDataPaths();
        RecorderParams params = parseParams(request.getJSONParams());
        // Null means validation or file creation failed, and the error was already sent to onError
        // callbacks.
        if (params == null) {
            HLog.info(TAG, "parse json params is null");
            return;
        }

        // Stops whatever recorder RecordManager holds before a new one takes its place.
        RecordManager.getInstance().stopRecording();
        // Format "pcm", with case ignored, selects PcmRecorder; aac, amr_nb and 3gpp go to
        // CommonMediaRecorder.
        if (DEFAULT_FORMAT_PCM.equalsIgnoreCase(params.getFormat())) {
            this.recorder = new PcmRecorder();
        } else {
            this.recorder = new CommonMediaRecorder();
        }
        RecordManager.getInstance().setAudioRecorder(this.recorder);
        // Stored callbacks were set on the previous recorder or on none, so they are set again on
        // the new instance before recording begins.
        reapplyCallbacks();
        HLog.debug(TAG, params.toString());
        this.recorder.startRecording(params);
    }

    private void pauseRecorder() {
        if (recorder != null) {
            recorder.pauseRecording();
        }
    }

    private void resumeRecorder() {
        if (recorder != null) {
            recorder.resumeRecording();
        }
    }

    private void stopRecorder() {
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

    // Callbacks that are not JsCallbacks are only logged. If a recorder exists, the callback is
    // set on it at once, whether or not it is also stored.
    private void registerCallback(String action, Callback callback) {
        if (callback instanceof JsCallback) {
            JsCallback jsCallback = (JsCallback) callback;
            if (recorder != null) {
                dispatchCallback(action, jsCallback);
            }
            // A callback whose isSpecific() is false is not stored and instead clears every stored
            // callback for the same action. A specific callback is stored so that future recorders
            // receive it.
            if (!jsCallback.isSpecific()) {
                removeCallbacks(action);
            } else {
                callbackActions.put(jsCallback, action);
            }
        } else {
            HLog.info(TAG, "setCallBack callback is null or not JsCallback");
        }
    }

    // Matches on the action value, so all callbacks registered for that action are removed
    // together.
    private void removeCallbacks(String key) {
        callbackActions.entrySet().removeIf(entry -> key.equals(entry.getValue()));
    }

    // Expects recorder to be non-null, and both callers ensure it. Actions without a setter, such
    // as setError, are ignored.
    private void dispatchCallback(String action, JsCallback callback) {
        switch (action) {
            case ACTION_ON_START:
                recorder.setOnStarCallback(callback);
                break;
            case ACTION_ON_RESUME:
                recorder.setOnResumeCallback(callback);
                break;
            case ACTION_ON_PAUSE:
                recorder.setOnPauseCallback(callback);
                break;
            case ACTION_ON_STOP:
                recorder.setOnStopCallback(callback);
                break;
            case ACTION_ON_FRAME_RECORDED:
                recorder.setOnFrameCallback(callback);
                break;
            case ACTION_ON_ERROR:
                recorder.setOnErrorCallback(callback);
                break;
            default:
                break;
        }
    }

    private void reapplyCallbacks() {
        for (Map.Entry<JsCallback, String> entry : callbackActions.entrySet()) {
            dispatchCallback(entry.getValue(), entry.getKey());
        }
    }

    // The lookup runs only while the bundle is null, so a failed lookup is retried on the next
    // start and a successful one is reused.
    private void loadGameDataPaths() {
        if (gameDataPaths == null) {
            Object manager =
                    GameRuntime.getInstance()
                            .getCocosGameRuntime()
                            .getManager("rt_manager_user", null);
            if (manager instanceof CocosGameUserManager) {
                gameDataPaths = ((CocosGameUserManager) manager)
                        .getGameDataPaths(GameRuntime.getInstance().getUserID(), GameRuntime.getInstance().getPackageName());
            }
        }
    }

    // Validates a provisional RecorderParams first, with frameSize 0, no error flag and no output.
    // The output file is created only after validation passes, and the returned params carry the
    // real frameSize, errorFlag, mapped path and file.
    private RecorderParams parseParams(JSONObject request) {
        int duration = RecordFeature.DEFAULT_DURATION;
        int numberOfChannels = RecordFeature.DEFAULT_NUMBER_OF_CHANNELS;
        int encodeBitRate = RecordFeature.DEFAULT_ENCODE_BITRATE;
        int frameSize = 0;
        int sampleRate = RecordFeature.DEFAULT_SAMPLE_RATE;
        String format = "aac";
        int audioSource = MediaRecorder.AudioSource.DEFAULT;

        // With a null JSON object, validation is skipped and the defaults are used: duration
        // 60000, 2 channels, 8000 Hz, 48000 bit/s, aac and the DEFAULT source.
        if (request != null) {
            HLog.info(TAG, "record params is " + request);
            duration = request.optInt(RecordFeature.KEY_DURATION, RecordFeature.DEFAULT_DURATION);
            numberOfChannels = request.optInt(RecordFeature.KEY_NUMBER_OF_CHANNELS, DEFAULT_NUMBER_OF_CHANNELS);
            encodeBitRate = request.optInt(RecordFeature.KEY_ENCODE_BIT_RATE, DEFAULT_ENCODE_BITRATE);
            frameSize = request.optInt(RecordFeature.KEY_FRAME_SIZE, 0);
            sampleRate = request.optInt(RecordFeature.KEY_SAMPLERATE, DEFAULT_SAMPLE_RATE);
            // A missing audioSource means "auto"; an unknown name maps to -1, which checkParams
            // rejects.
            String audioSourceStr = JsonUtil.optFixedString(request, RecordFeature.KEY_AUDIO_SOURCE, SOURCE_AUTO);
            audioSource = parseAudioSource(audioSourceStr);
            format = JsonUtil.optFixedString(request, KEY_FORMAT, "aac");
            // A fixed locale keeps the later format comparisons independent of the device
            // language; for example "AMR_NB" becomes "amr_nb".
            format = format.toLowerCase(Locale.ENGLISH);
            boolean isValid =
                    checkParams(
                            new RecorderParams(
                                    duration, numberOfChannels, sampleRate, encodeBitRate, 0,
                                    audioSource,
                                    false, format, null, null),
                            audioSourceStr);
            if (!isValid) {
                return null;
            }
        }

        String[] output = createOutputFiles(format);
        if (output == null) {
            return null;
        }

        return new RecorderParams(duration, numberOfChannels, sampleRate, encodeBitRate, frameSize,
                audioSource, errorFlag, format, output[1], new File(output[0]));
    }

    // Checks run in this order and stop at the first failure, so at most one 202 error is reported
    // per start: duration from 1 to MAX_DURATION, one or two channels, one of four formats, a bit
    // rate that fits the sample rate, and a known audio source.
    private boolean checkParams(RecorderParams params, String audioSourceStr) {
        if (params.getDuration() <= 0 || params.getDuration() > MAX_DURATION) {
            reportError(202,
                    "illegal parameter duration:" + params.getDuration());
            return false;
        }

        if (params.getNumberOfChannels() != 1 && params.getNumberOfChannels() != 2) {
            reportError(202,
                    "illegal parameter number of channels:" + params.getNumberOfChannels());
            return false;
        }

        if (!"aac".equalsIgnoreCase(params.getFormat())
                && !"amr_nb".equalsIgnoreCase(params.getFormat())
                && !"3gpp".equalsIgnoreCase(params.getFormat())
                && !"pcm".equalsIgnoreCase(params.getFormat())) {
            reportError(202,
                    "illegal parameter format:" + params.getFormat());
            return false;
        }

        if (!checkEncodeBitRate(params.getSampleRate(), params.getEncodeBitRate())) {
            return false;
        }

        if (params.getAudioSource() == -1) {
            reportError(202,
                    "illegal parameter audioSource:" + audioSourceStr);
            return false;
        }
        return true;
    }

    // Each listed sample rate has an inclusive bit-rate range. For example, 16000 Hz allows 24000
    // to 96000, so 48000 passes and 128000 fails. An unlisted rate such as 44000 leaves range
    // null, which reportRangeError turns into a sample-rate message.
    private boolean checkEncodeBitRate(int sampleRate, int encodeBitRate) {
        int[] range = null;
        boolean isValid;

        switch (sampleRate) {
            case 8000:
            case 11025:
                range = new int[]{16000, 48000};
                isValid = isBitRateInRange(range, encodeBitRate);
                break;
            case 12000:
                range = new int[]{24000, 64000};
                isValid = isBitRateInRange(range, encodeBitRate);
                break;
            case 16000:
                range = new int[]{24000, 96000};
                isValid = isBitRateInRange(range, encodeBitRate);
                break;
            case 22050:
            case 24000:
                range = new int[]{32000, 128000};
                isValid = isBitRateInRange(range, encodeBitRate);
                break;
            case 32000:
                range = new int[]{48000, 192000};
                isValid = isBitRateInRange(range, encodeBitRate);
                break;
            case 44100:
            case 48000:
                range = new int[]{64000, 320000};
                isValid = isBitRateInRange(range, encodeBitRate);
                break;
            default:
                isValid = false;
                break;
        }

        if (!isValid) {
            reportRangeError(range, sampleRate);
        }

        return isValid;
    }

    private boolean isBitRateInRange(int[] range, int encodeBitRate) {
        return encodeBitRate >= range[0] && encodeBitRate <= range[1];
    }

    // Maps the source name, ignoring case, to a MediaRecorder.AudioSource constant; -1 marks an
    // unknown name.
    private int parseAudioSource(String audioSourceStr) {
        if (SOURCE_CAMCORDER.equalsIgnoreCase(audioSourceStr)) {
            return MediaRecorder.AudioSource.CAMCORDER;
        } else if (SOURCE_MIC.equalsIgnoreCase(audioSourceStr)) {
            return MediaRecorder.AudioSource.MIC;
        } else if (SOURCE_VOICE_COMMUNI_CATION.equalsIgnoreCase(audioSourceStr)) {
            return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        } else if (SOURCE_VOICE_RECOGNITION.equalsIgnoreCase(audioSourceStr)) {
            return MediaRecorder.AudioSource.VOICE_RECOGNITION;
        } else if (SOURCE_AUTO.equalsIgnoreCase(audioSourceStr)) {
            return MediaRecorder.AudioSource.DEFAULT;
        }
        return -1;
    }

    private String getRelativePath(File outFile) {
        String relativePath = "";
        try {
            String gameFile = getGameDataDir().getCanonicalPath();
            String file = outFile.getCanonicalPath();
            if (file.startsWith(gameFile)) {
                relativePath = USER_PATH_PREFIX + file.substring(gameFile.length() + 1);
            }
        } catch (IOException | IndexOutOfBoundsException e) {
            HLog.err(TAG, "recorder name SubString error ", e);
        }
        return relativePath;
    }

    private String[] createOutputFiles(String format) {
        File outFile;
        String mappingOutFile = "";
        try {
            String ex = ".aac";
            // The extension follows the format: amr_nb gives .amr, 3gpp gives .3gp, pcm gives
            // .pcm, and anything else gives .aac.
            if ("amr_nb".equalsIgnoreCase(format)) {
                ex = ".amr";
            } else if ("3gpp".equalsIgnoreCase(format)) {
                ex = ".3gp";
            } else if ("pcm".equalsIgnoreCase(format)) {
                ex = ".pcm";
            }

            File context = createTempFile(ex);
            mappingOutFile = getRelativePath(context);
            outFile = context;
        } catch (IOException e) {
            String message = LogHelper.appendMessage(e,
                    new StringBuilder("start recorder create file IOException"));
            reportError(200, message);
            return null;
        }

        HLog.debug(
                TAG,
                "start recorder mappingOutFile=" + mappingOutFile + " outFile=" + outFile);
        return new String[]{outFile.getPath(), mappingOutFile};
    }

    // Requires gameDataPaths to be loaded. File.createTempFile then makes a new empty file in the
    // game data directory, named temp_sensitive_ plus a generated part plus the extension.
    private File createTempFile(String ex) throws IOException {
        if (gameDataPaths == null) {
            throw new IOException("game data path is not available");
        }
        File tempPathDir = getGameDataDir();
        HLog.debug(TAG, "tempPathDir=" + tempPathDir);
        return File.createTempFile("temp_sensitive_", ex, tempPathDir);
    }

    // Reads the directory from the rt_user_game_data_path entry, or "" if it is absent, and passes
    // it through FileUtils.mkdirs before returning. Callers reach this only once gameDataPaths is
    // known to be non-null.
    private File getGameDataDir() {
        String path = gameDataPaths.getString("rt_user_game_data_path", "");
        File result = new File(path);
        FileUtils.mkdirs(result);
        return result;
    }

    private void reportError(int code, String message) {
        HLog.err(TAG, message);
        notifyErrorCallbacks(code, message);
    }

    // A null range means checkEncodeBitRate found no entry for the sample rate, so the message
    // names the sample rate; otherwise it gives the allowed bit-rate bounds.
    private void reportRangeError(int[] range, int sampleRate) {
        String message;
        if (range == null) {
            message = LogHelper.concat("illegal parameter sampleRate:", sampleRate);
        } else {
            message = "illegal parameter encodeBitRate should be somewhere between "
                    + range[0]
                    + " and "
                    + range[1];
        }
        reportError(202, message);
    }

    // Sends the response only to stored callbacks registered for onError; when none are stored,
    // nothing is sent.
    private void notifyErrorCallbacks(int state, String msg) {
        for (Map.Entry<JsCallback, String> entry : callbackActions.entrySet()) {
            Callback callback = entry.getKey();
            if (entry.getValue().equals(RecordFeature.ACTION_ON_ERROR) && null != callback) {
                callback.callback(new Response(state, msg));
            }
        }
    }
}
