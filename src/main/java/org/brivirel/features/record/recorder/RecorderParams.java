/*
 * Holds the settings for one audio recording as a mutable set of values. The constructor sets all
 * ten fields in one call, each getter returns its field as stored, and each setter overwrites one
 * field with no range or null checks. Callers may therefore change values after construction and
 * must check them themselves.
 */
package org.brivirel.features.record.recorder;

import androidx.annotation.NonNull;

import java.io.File;

public class RecorderParams {
    private int duration;
    private int numberOfChannels;
    private int sampleRate;
    private int encodeBitRate;
    private int frameSize;
    private int audioSource;
    /**
     * Flag carried alongside the settings. Only the constructor and setError assign it, and it
     * does not affect any other field.
     */
    private boolean error;
    private String format;
    /**
     * Path kept as a String, unlike outFile, which is a File. It is the only field that toString
     * leaves out.
     */
    private String mappingFile;
    private File outFile;

    /**
     * Argument order matters because the first six parameters are all ints: swapping, say,
     * sampleRate and encodeBitRate still compiles and stores each value in the other's field.
     */
    public RecorderParams(int duration, int numberOfChannels, int sampleRate, int encodeBitRate, int frameSize, int audioSource, boolean error, String format, String mappingFile, File outFile) {
        this.duration = duration;
        this.numberOfChannels = numberOfChannels;
        this.sampleRate = sampleRate;
        this.encodeBitRate = encodeBitRate;
        this.frameSize = frameSize;
        this.audioSource = audioSource;
        this.error = error;
        this.format = format;
        this.mappingFile = mappingFile;
        this.outFile = outFile;
    }

    public int getAudioSource() {
        return this.audioSource;
    }

    public File getOutFile() {
        return this.outFile;
    }

    public String getMappingFile() {
        return this.mappingFile;
    }

    public int getNumberOfChannels() {
        return this.numberOfChannels;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public int getEncodeBitRate() {
        return this.encodeBitRate;
    }

    public String getFormat() {
        return this.format;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getFrameSize() {
        return this.frameSize;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public void setOutFile(File outputFile) {
        this.outFile = outputFile;
    }

    public void setMappingFile(String mappingFilePath) {
        this.mappingFile = mappingFilePath;
    }

    public void setNumberOfChannels(int numberOfChannels) {
        this.numberOfChannels = numberOfChannels;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setEncodeBitRate(int encodeBitRate) {
        this.encodeBitRate = encodeBitRate;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public boolean isError() {
        return this.error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    @Override
    @NonNull
    public String toString() {
        // Builds a one-line summary in a fixed order. A null format or outFile prints as "null"
        // through string concatenation rather than throwing.
        return "channelCount=" + this.numberOfChannels + " sampleRate=" + this.sampleRate + " bitrate=" + this.encodeBitRate + " format=" + this.format + " duration=" + this.duration + " frameSize=" + this.frameSize + " audioSource=" + this.audioSource + " outputFile=" + this.outFile + " isError=" + this.error;
    }
}
