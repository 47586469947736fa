/*
 * Holds one slice of a download task: its start and end bounds, a finished count, the owning task
 * and slice ids, a source URL, a manager name and the Future running it. It is a mutable bean with
 * no checks linking these values. DownloadTask.clone copies each slice through clone.
 */
package com.hihonor.cloudservice.framework.network.download.internal.core;

import java.util.concurrent.Future;

public class DownloadSlice implements Cloneable {

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    public static final int MIN_SLICE_SIZE = 2 * 1024 * 1024;

    /**
     * Marks taskId and sliceId as unassigned until the four-argument constructor or the setters
     * give them values.
     */
    private static final int UNSET_VALUE = -1;

    private String downloadUrl = null;

    private long taskId = UNSET_VALUE;

    private long sliceId = UNSET_VALUE;

    /**
     * Nothing here keeps start <= end or keeps finished within the range, so callers must hold
     * those rules.
     */
    private long start = 0;

    private long end = 0;

    private long finished = 0;

    private Future<?> sliceFuture = null;

    private String managerName;

    public DownloadSlice() {}

    /**
     * Leaves downloadUrl, sliceFuture and managerName null and finished at 0.
     */
    public DownloadSlice(long taskId, long sliceId, long start, long end) {
        this.taskId = taskId;
        this.sliceId = sliceId;
        this.start = start;
        this.end = end;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getEnd() {
        return end;
    }

    public long getFinished() {
        return finished;
    }

    public String getManagerName() {
        return managerName;
    }

    public Future<?> getSliceFuture() {
        return sliceFuture;
    }

    public long getSliceId() {
        return sliceId;
    }

    public long getStart() {
        return start;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setSliceFuture(Future<?> sliceFuture) {
        this.sliceFuture = sliceFuture;
    }

    public void setSliceId(long sliceId) {
        this.sliceId = sliceId;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
