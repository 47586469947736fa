/*
 * Holds one download slice's row: its task and slice ids, the byte range from start to end, how
 * many bytes are finished, and the owning manager's name. toBean and toRecord map the same six
 * fields in the same order, by cursor columns 0–5 and statement parameters 1–6. Any query or
 * insert statement used with them must list its columns in exactly that order.
 */
package com.hihonor.cloudservice.framework.network.download.internal.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * a tmp record of a download slice
 * read from and written to the DB
 */
public class TmpDownloadSlice {
    private long taskId = 0L;

    private long sliceId = 0L;

    private long start = 0L;

    private long end = 0L;

    private long finished = 0L;

    private String managerName = "";

    public long getEnd() {
        return this.end;
    }

    public long getFinished() {
        return this.finished;
    }

    public String getManagerName() {
        return this.managerName;
    }

    public long getSliceId() {
        return this.sliceId;
    }

    public long getStart() {
        return this.start;
    }

    public long getTaskId() {
        return this.taskId;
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

    public void setSliceId(long sliceId) {
        this.sliceId = sliceId;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * Reads by column position, not by name. The cursor must already sit on a row, and its
     * projection order must be taskId, sliceId, start, end, finished, managerName.
     */
    public void toBean(Cursor cursor) {
        setTaskId(cursor.getLong(0));
        setSliceId(cursor.getLong(1));
        setStart(cursor.getLong(2));
        setEnd(cursor.getLong(3));
        setFinished(cursor.getLong(4));
        setManagerName(cursor.getString(5));
    }

    /**
     * Statement parameter indexes start at 1, so the parameter for field n of the cursor order is
     * n+1.
     */
    public void toRecord(SQLiteStatement stmt) {
        stmt.bindLong(1, getTaskId());
        stmt.bindLong(2, getSliceId());
        stmt.bindLong(3, getStart());
        stmt.bindLong(4, getEnd());
        stmt.bindLong(5, getFinished());
        stmt.bindString(6, getManagerName());
    }

    /**
     * managerName is left out of this text even though it is stored with the slice.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TmpDownloadSlice taskId: ");
        sb.append(this.taskId);
        sb.append(" sliceId: ");
        sb.append(this.sliceId);
        sb.append(" start: ");
        sb.append(this.start);
        sb.append(" end: ");
        sb.append(this.end);
        sb.append(" finished: ");
        sb.append(this.finished);
        return sb.toString();
    }

    /**
     * The int arguments are widened to long. managerName keeps its "" default because this
     * constructor does not set it.
     */
    public TmpDownloadSlice(int taskId, int sliceId, int start_, int end_, int finished_) {
        this.taskId = (long) taskId;
        this.sliceId = (long) sliceId;
        this.start = (long) start_;
        this.end = (long) end_;
        this.finished = (long) finished_;
    }

    public TmpDownloadSlice() {
    }
}
