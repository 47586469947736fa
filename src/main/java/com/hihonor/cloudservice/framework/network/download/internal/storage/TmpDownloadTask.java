/*
 * Mutable holder for one download task's state: id, name, sizes, progress, rate, path, status,
 * start position, interrupt flag and reason, checksum and manager name. It has no logic beyond
 * getters and setters, apart from setInterrupt writing two fields together. Until a setter is
 * called, the id is -1, most strings are "default", numbers are 0, and managerName is null.
 */
package com.hihonor.cloudservice.framework.network.download.internal.storage;

/**
 * a tmp record of a download task
 */
public class TmpDownloadTask {

    /**
     * Starts at -1, not 0, and stays there until setId is called.
     */
    private long id = -1L;

    private String name = "default";

    private int progress = 0;

    private long fileSize = 0L;

    /**
     * Kept separately from fileSize. Both start at 0 and are set independently by their own
     * setters.
     */
    private long bakFileSize = 0L;

    private long alreadyDownloadSize = 0L;

    private String filePath = "default";

    private int downloadRate = 0;

    private String comment = "default";

    private int status = 0;

    /**
     * Has no initializer, so it is 0 until setStartPostition is called. The misspelled name is
     * also used by its getter and setter.
     */
    private long startPostition;

    /**
     * Only setInterrupt writes this flag, and that same call always writes interruptReason with
     * it.
     */
    private boolean interrupt = false;

    private int interruptReason = 0;

    private String fileSha256 = "default";

    /**
     * Unlike the other string fields, this one has no "default" value, so getManagerName returns
     * null until it is set.
     */
    private String managerName;

    public long getAlreadyDownloadSize() {
        return this.alreadyDownloadSize;
    }

    public long getBakFileSize() {
        return this.bakFileSize;
    }

    public String getComment() {
        return this.comment;
    }

    public int getDownloadRate() {
        return this.downloadRate;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getFileSha256() {
        return this.fileSha256;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public long getId() {
        return this.id;
    }

    public int getInterruptReason() {
        return this.interruptReason;
    }

    public String getManagerName() {
        return this.managerName;
    }

    public String getName() {
        return this.name;
    }

    public int getProgress() {
        return this.progress;
    }

    public long getStartPostition() {
        return this.startPostition;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isInterrupt() {
        return this.interrupt;
    }

    public void setAlreadyDownloadSize(long alreadyDownloadSize) {
        this.alreadyDownloadSize = alreadyDownloadSize;
    }

    public void setBakFileSize(long bakFileSize) {
        this.bakFileSize = bakFileSize;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDownloadRate(int downloadRate) {
        this.downloadRate = downloadRate;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Takes the flag and the reason together, so a caller cannot change one without also supplying
     * the other.
     */
    public void setInterrupt(boolean isInterrupt, int reason) {
        this.interrupt = isInterrupt;
        this.interruptReason = reason;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStartPostition(long startPostition) {
        this.startPostition = startPostition;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
