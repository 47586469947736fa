/*
 * Holds one process-wide RecordManager, created when InstanceHolder is first loaded, which keeps
 * the current Recorder for this feature. Callers set and read the recorder and end it through
 * stopRecording; release does nothing.
 */
package org.brivirel.features.record;

import org.brivirel.bridge.InstanceManager;
import org.brivirel.features.record.recorder.Recorder;

public class RecordManager implements InstanceManager.IInstance {

    private Recorder mAudioRecorder;

    public static RecordManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getFeatureName() {
        return "system.audioRecord";
    }

    @Override
    public void release() {}

    public Recorder getAudioRecorder() {
        return mAudioRecorder;
    }

    public void setAudioRecorder(Recorder audioRecorder) {
        mAudioRecorder = audioRecorder;
    }

    /**
     * Stops the recorder and then forgets it, so the next session must set a new one; with none
     * set it does nothing.
     */
    public void stopRecording() {
        if (mAudioRecorder != null) {
            mAudioRecorder.stopRecording();
            mAudioRecorder = null;
        }
    }

    public static class InstanceHolder {
        public static final RecordManager INSTANCE = new RecordManager();

        private InstanceHolder() {}
    }
}
