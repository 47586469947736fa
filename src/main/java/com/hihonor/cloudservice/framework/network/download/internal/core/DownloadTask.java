/*
 * Holds the mutable state of one download: source and backup URLs, sizes, target path and hash,
 * status, progress, slices, running futures, the interrupt flag and the stored exception. Setting
 * the interrupt flag cancels the async request, and throwIfInterrupt and throwIfException let
 * worker code abort by throwing DownloadException. setProgress, setFileSize and copyToTaskBean
 * mirror values into the attached DownloadTaskBean, so copyToTaskBean needs setTaskBean called
 * first. reset clears the per-run state for reuse while keeping identity, URLs, path and hash.
 * clone copies each slice but starts with empty request headers.
 */
package com.hihonor.cloudservice.framework.network.download.internal.core;

import com.hihonor.cloudservice.framework.network.download.DownloadException;
import com.hihonor.cloudservice.framework.network.download.DownloadResponse;
import com.hihonor.cloudservice.framework.network.download.DownloadTaskBean;
import com.hihonor.cloudservice.framework.network.download.internal.constants.ExceptionCode;
import com.hihonor.cloudservice.framework.network.download.internal.transporter.NetworkUtil;
import com.hihonor.cloudservice.framework.network.download.internal.utils.CollectUtil;
import com.hihonor.cloudservice.framework.network.download.internal.utils.CreateFileUtil;
import com.hihonor.cloudservice.framework.network.download.internal.utils.HiAppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public class DownloadTask implements Cloneable {

    private static final String TAG = "DownloadTask";

    /**
     * Stays -1 until setId assigns an id.
     */
    private long id = -1;

    private String comment;

    private String name;

    private String managerName;

    private int progress = 0;

    private List<String> urls = new ArrayList<>();

    private List<String> backupUrls = new ArrayList<>();

    private List<String> downloadUrls = new ArrayList<>();

    private long fileSize = 0;

    private long backupFileSize = 0;

    private long alreadyDownloadSize = 0;

    private long startPostition;

    private String filePath;

    private String sha256;

    private Future<?> taskFuture = null;

    private Future<?> asyncFuture = null;

    private int status = 0;

    private boolean failToPause = false;

    /**
     * A CopyOnWriteArrayList lets readers iterate a snapshot while slices are added or removed.
     * clone and setDownloadSliceList can replace it with any List, and clone installs an
     * ArrayList.
     */
    private List<DownloadSlice> downloadSliceList = new CopyOnWriteArrayList<>();

    private long taskSubmitTime = 0;

    private long taskStartTime;

    private boolean sha256Checked = false;

    private String serverIp = "";

    private DownloadException downloadException = null;

    private boolean interrupt = false;

    private int interruptReason = 0;

    private int downloadRate;

    private DownloadTaskBean taskBean = null;

    /**
     * When true, deleteDownloadFile removes the temp file. When false, it leaves the file in
     * place.
     */
    private boolean deleteDirtyFile = true;

    private boolean currentActiveTask = false;

    private long pauseTime = 0;

    private CollectUtil collectUtil = new CollectUtil();

    private DownloadResponse response = new DownloadResponse();

    private Map<String, String> requestHeaders = new HashMap<>();

    public DownloadTask() {}

    /**
     * The urls list is stored by reference, and addStatisticsParam calls set on it, so the list
     * passed in must support set.
     */
    public DownloadTask(String name, List<String> urls, long fileSize, String filePath, String sha256) {
        this.name = name;
        this.urls = urls;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.sha256 = sha256;
    }

    /**
     * Accumulates across calls rather than replacing the value; reset does not clear it.
     */
    public void addPauseTime(long paseTime) {
        pauseTime += paseTime;

    }

    /**
     * Only the first URL is rewritten, and an empty urls list makes get(0) throw. Example:
     * "h?a=1&net=2" loses "&net=2", because the text after the last '&' starts with "net", and
     * then gets "&net=" plus the current type. This replaces the parameter instead of stacking a
     * second one, but only when it is the last parameter.
     */
    public void addStatisticsParam() {
        String url = urls.get(0);
        if (url != null) {
            int index = url.lastIndexOf("&");
            if (index != -1 && url.substring(index + 1).trim().startsWith("net"))
                url = url.substring(0, index);
            url += "&net=" + NetworkUtil.getNetworkType();
            urls.set(0, url);
        }
    }

    public int calculateProgress() {
        // Example: 512 of 1024 gives 0.5 * 100 = 50. With 1100 of 1000 the raw value is 110, which
        // is capped at 100. With both sizes 0, 0.0/0.0 is NaN and Math.round gives 0.
        int newProgress = (int) Math.round((double) getAlreadDownloadSize() / (double) getFileSize() * 100);
        if (newProgress > 100)
            newProgress = 100;
        return newProgress;
    }

    /**
     * Only asyncFuture is cancelled. cancel(true) interrupts its thread if it is running, while
     * taskFuture and the slice futures are left alone.
     */
    public void cancel() {
        if (asyncFuture != null) {
            try {
                asyncFuture.cancel(true);
                HiAppLog.i("HiAppDownload", "abort http request, pacakge:" + comment);
            } catch (Exception e) {
                HiAppLog.e("HiAppDownload",
                        "downloadTask name: " + getName() + "abort http request " + "exception:", e);
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so the URL lists, taskBean, response and collectUtil are shared
        // with the original. Only the slices are copied one by one. The header map is replaced
        // with an empty one, so the clone carries no request headers.
        DownloadTask other = (DownloadTask) super.clone();
        List<DownloadSlice> sliceList = new ArrayList<DownloadSlice>();
        for (DownloadSlice slice : downloadSliceList)
            sliceList.add((DownloadSlice) slice.clone());
        other.setDownloadSliceList(sliceList);
        other.setRequestHeaders(new HashMap<>());
        return other;
    }

    /**
     * Unlike setProgress and setFileSize, there is no null check here, so taskBean must already be
     * set or this throws NullPointerException.
     */
    public void copyToTaskBean() {
        taskBean.setId(this.getId());
        taskBean.setDownloadRate(this.getDownloadRate());
        taskBean.setProgress(this.getProgress());
        taskBean.setAlreadyDownloadSize(this.getAlreadDownloadSize());
        taskBean.setStatus(this.getStatus());
        taskBean.setResponse(this.getResponse());
    }

    /**
     * Targets the ".tmp" path, not filePath itself. A failed delete is only logged, so the method
     * never throws for it.
     */
    public void deleteDownloadFile() {
        if (deleteDirtyFile) {
            File file = CreateFileUtil.newFile(getTmpFilePath());
            if (file.exists()) {
                HiAppLog.i(TAG, "delete temp file, task:" + getName());
                if (!file.delete()) {
                    HiAppLog.i(TAG,
                            "downloadTask name: " + getName() + "file delete failed!");
                }
            }
        }
    }

    public long getAlreadDownloadSize() {
        return alreadyDownloadSize;
    }

    public Future<?> getAsyncFuture() {
        return asyncFuture;
    }

    public long getBackupFileSize() {
        return backupFileSize;
    }

    public List<String> getBackupUrls() {
        return backupUrls;
    }

    public CollectUtil getCollectUtil() {
        return collectUtil;
    }

    public String getComment() {
        return comment;
    }

    public DownloadException getDownloadException() {
        return downloadException;
    }

    public int getDownloadRate() {
        return downloadRate;
    }

    public List<DownloadSlice> getDownloadSliceList() {
        return downloadSliceList;
    }

    public List<String> getDownloadUrls() {
        return downloadUrls;
    }

    /**
     * Example: "/data/a.apk" gives "a.apk". A null filePath, or one with no File.separator such as
     * "a.apk", gives null.
     */
    public String getFileName() {
        if (filePath == null) {
            return null;
        }
        int index = filePath.lastIndexOf(File.separator);
        if (index != -1) {
            return filePath.substring(index + 1);
        }
        return null;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getId() {
        return id;
    }

    public int getInterruptReason() {
        return interruptReason;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getName() {
        return name;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    /**
     * The stored value may exceed 100 through setProgress, so it is clamped here on read.
     */
    public int getProgress() {
        return progress > 100 ? 100 : progress;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public DownloadResponse getResponse() {
        return response;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getSha256() {
        return sha256;
    }

    public long getStartPostition() {
        return startPostition;
    }

    public int getStatus() {
        return status;
    }

    public DownloadTaskBean getTaskBean() {
        return taskBean;
    }

    public Future<?> getTaskFuture() {
        return taskFuture;
    }

    public long getTaskStartTime() {
        return taskStartTime;
    }

    public long getTaskSubmitTime() {
        return taskSubmitTime;
    }

    /**
     * Example: "/data/a.apk" gives "/data/a.apk.tmp", the file that deleteDownloadFile removes.
     */
    public String getTmpFilePath() {
        StringBuilder builder = new StringBuilder();
        builder.append(filePath).append(".tmp");
        return builder.toString();
    }

    public List<String> getUrls() {
        return urls;
    }

    public boolean hasException() {
        return downloadException != null;
    }

    public boolean isCurrentActiveTask() {
        return currentActiveTask;
    }

    public boolean isDeleteDirtyFile() {
        return deleteDirtyFile;
    }

    public boolean isFailToPause() {
        return failToPause;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    public boolean isSha256Checked() {
        return sha256Checked;
    }

    /**
     * Keeps id, name, urls, backupUrls, filePath, fileSize, sha256, the interrupt flag, taskBean,
     * response, headers and pauseTime. The futures are dropped without being cancelled, so call
     * cancel first if a request may still be running.
     */
    public void reset() {
        progress = 0;
        downloadUrls.clear();
        alreadyDownloadSize = 0;
        downloadRate = 0;
        downloadException = null;
        taskFuture = null;
        asyncFuture = null;
        status = 0;
        failToPause = false;
        downloadSliceList.clear();
        sha256Checked = false;
        serverIp = "";
    }

    public void setAlreadDownloadSize(long alreadyDownloadSize) {
        this.alreadyDownloadSize = alreadyDownloadSize;
    }

    public void setAsyncFuture(Future<?> asyncFuture) {
        this.asyncFuture = asyncFuture;
    }

    public void setBackupFileSize(long backupFileSize) {
        this.backupFileSize = backupFileSize;
    }

    public void setBackupUrls(List<String> backupUrls) {
        this.backupUrls = backupUrls;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCurrentActiveTask(boolean currentActiveTask) {
        this.currentActiveTask = currentActiveTask;
    }

    public void setDeleteDirtyFile(boolean isDeleteDirtyFile) {
        deleteDirtyFile = isDeleteDirtyFile;
    }

    public void setDownloadException(DownloadException downloadException) {
        this.downloadException = downloadException;
    }

    public void setDownloadRate(int downloadRate) {
        this.downloadRate = downloadRate;
    }

    public void setDownloadSliceList(List<DownloadSlice> downloadSliceList) {
        this.downloadSliceList = downloadSliceList;
    }

    public void setFailToPause(boolean failToPause) {
        this.failToPause = failToPause;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Mirrors the size into taskBean only when a bean is attached.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
        if (taskBean != null) {
            taskBean.setFileSize(this.fileSize);
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Passing true cancels asyncFuture at once. Passing false only clears the flag and does not
     * restart anything. throwIfInterrupt reads this flag.
     */
    public void setInterrupt(boolean interrupt, int reason) {
        this.interrupt = interrupt;
        this.interruptReason = reason;
        HiAppLog.i(TAG,
                "setInterrupt,package:" + getComment() + ", isInterrupt:" + interrupt + ",reason:" + interruptReason);
        if (interrupt) {
            cancel();
        }
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (taskBean != null) {
            taskBean.setProgress(this.progress);
        }
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setResponse(DownloadResponse response) {
        this.response = response;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setSha256Checked(boolean sha256Checked) {
        this.sha256Checked = sha256Checked;
    }

    public void setStartPostition(long startPostition) {
        this.startPostition = startPostition;
    }

    public void setStatus(int status) {
        // 5: download failed
        if (status == 5)
            HiAppLog.i("downloadtask",
                    "downloadTask name: " + getName() + "set DownloadCode.downloadfailed");
        this.status = status;
    }

    public void setTaskBean(DownloadTaskBean taskBean) {
        this.taskBean = taskBean;
    }

    public void setTaskFuture(Future<?> taskFuture) {
        this.taskFuture = taskFuture;
    }

    public void setTaskStartTime(long taskStartTime) {
        this.taskStartTime = taskStartTime;
    }

    public void setTaskSubmitTime(long taskSubmitTime) {
        this.taskSubmitTime = taskSubmitTime;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    /**
     * Rethrows the very exception instance that was stored, and leaves it stored, so repeated
     * calls keep throwing until reset or setDownloadException(null).
     */
    public void throwIfException() throws DownloadException {
        if (downloadException != null)
            throw downloadException;
    }

    /**
     * Always uses code TASK_BE_INTERRUPTED (1101), and the interrupt reason appears only inside
     * the message text.
     */
    public void throwIfInterrupt() throws DownloadException {
        if (interrupt)
            throw new DownloadException(ExceptionCode.TASK_BE_INTERRUPTED, "download interrputed : " + interruptReason);
    }
}
