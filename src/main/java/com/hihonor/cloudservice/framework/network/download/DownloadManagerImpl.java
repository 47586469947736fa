/*
 * Keeps download tasks in a concurrent in-memory map keyed by task id and mirrors them to a data
 * source so they survive restarts. init must run first, because it creates the task, slice and
 * callback executors, the data source and the DownloadUtils that submitTask and getTask rely on.
 * createTask turns a DownloadTaskBean into a DownloadTask, rejects blank or duplicate ones,
 * records it in memory and storage, then hands a DownloadTaskProcessor to the task executor.
 * pauseTask and cancelTask lock the task, flag an interrupt, cancel its futures, and then persist
 * it or delete it. resumeTask, getTask and restoreAllTasks reload stored tasks through
 * restoreTask, which leaves them paused with their finished byte count rebuilt from the stored
 * slices.
 */
package com.hihonor.cloudservice.framework.network.download;

import android.content.Context;

import com.hihonor.cloudservice.framework.network.download.internal.core.DownloadSlice;
import com.hihonor.cloudservice.framework.network.download.internal.core.DownloadTask;
import com.hihonor.cloudservice.framework.network.download.internal.core.DownloadTaskProcessor;
import com.hihonor.cloudservice.framework.network.download.internal.storage.DownloadDataSource;
import com.hihonor.cloudservice.framework.network.download.internal.storage.DownloadDataSourceImpl;
import com.hihonor.cloudservice.framework.network.download.internal.transporter.DownloadUtils;
import com.hihonor.cloudservice.framework.network.download.internal.utils.HiAnalyticLog;
import com.hihonor.cloudservice.framework.network.download.internal.utils.HiAppLog;
import com.hihonor.cloudservice.framework.network.download.internal.utils.IDUtils;
import com.hihonor.cloudservice.framework.network.download.internal.utils.StringUtils;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.HttpClient;
import com.hihonor.cloudservice.framework.network.util.ContextUtil;
import com.hihonor.framework.common.ExecutorsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public class DownloadManagerImpl implements DownloadManager {
  private static final String TAG = "DownloadManagerImpl";

  private static final Object lock = new Object();

  /**
   * Status value that means paused. restoreTask cancels any task whose status is above it, and
   * pauseTask and resumeTask compare against the literal 2 with the same meaning.
   */
  private static final int PAUSED_STATUS = 2;

  /**
   * Shared by every instance. Only the first init call that gets a non-null context sets it, and
   * later calls keep that application context.
   */
  private static volatile Context appContext;

  /**
   * Set by init and given to each task's collect util on submission.
   */
  private int threadNum;

  /**
   * Registry of live tasks, also passed to every DownloadTaskProcessor. Because it is concurrent,
   * destoryTasks can iterate its keys while cancelTask removes entries without a
   * ConcurrentModificationException.
   */
  private Map<Long, DownloadTask> tasks = new ConcurrentHashMap<Long, DownloadTask>();

  private ExecutorService sliceExecutor;

  private ExecutorService taskExecutor;

  private ExecutorService callbackExecutor;

  private DownloadDataSource dataSource;

  /**
   * Used as the key for stored tasks in restoreAllTasks and stamped on each built task, so
   * managers with different names see separate task sets.
   */
  private String managerName = "download manager";

  public DownloadUtils downloadUtils;

  /**
   * Callers put the task in the map before calling this, so the cancelTask branch can find it and
   * remove it with its stored data and file.
   */
  private void restoreTask(DownloadTask task) {
    if (task.getStatus() > PAUSED_STATUS) {
      HiAppLog.e(TAG, "task:" + task.getName() + " status error, restore failed, cancel");
      cancelTask(task.getId());
      return;
    }
    // Reset first so a task with no stored slices ends at 0. With stored slices, the finished
    // bytes are summed; for example, slices with 100 and 250 finished give 350.
    task.setAlreadDownloadSize(0L);
    List<DownloadSlice> list = getDataSource().querySlice(task.getId());
    if (list.size() > 0) {
      long finishedSize = 0L;
      for (DownloadSlice slice : list) {
        finishedSize = finishedSize + slice.getFinished();
      }
      task.setAlreadDownloadSize(finishedSize);
    }

    // Leaves every restored task paused with no interrupt flag and writes that state back, so only
    // resumeTask restarts it.
    task.setStatus(PAUSED_STATUS);
    task.setInterrupt(false, 0);
    dataSource.updateTask(task);
  }

  /**
   * Sets status 0 and records the submit time. If the task executor rejects the processor, a
   * warning is logged and the task gets no future, so pause and cancel have no futures to stop for
   * it.
   */
  private void submitTask(DownloadTask task) {
    HiAppLog.i(TAG, "task id:" + task.getId() + " submit to Executor");
    task.setStatus(0);
    task.getCollectUtil().setTaskNum(this.threadNum);
    DownloadTaskProcessor taskProcessor;
    // The processor shares the live task map and the slice and callback executors with this
    // manager.
    taskProcessor = new DownloadTaskProcessor(sliceExecutor, task, tasks, callbackExecutor,
        downloadUtils);
    taskProcessor.setDataSource(dataSource);
    try {
      task.setTaskFuture(taskExecutor.submit(taskProcessor));
    } catch (RejectedExecutionException e) {
      HiAppLog.w(TAG, "This Task has taskExecutor RejectedExecutionException!");
    }
    HiAppLog.i(TAG, "DownloadManager submit new task:" + task.getComment());
    task.setTaskSubmitTime(System.currentTimeMillis());
  }

  /**
   * Existing tasks with a blank file name are skipped. Any other task counts as a duplicate if it
   * has the same id or an equal file path.
   */
  private boolean isDuplicateTask(DownloadTask task) {
    for (DownloadTask t : tasks.values()) {
      if (StringUtils.isBlank(t.getFileName())) {
        continue;
      }
      if (t.getId() == task.getId() || t.getFilePath().equals(task.getFilePath())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Copies the bean's fields, assigns a freshly generated id and marks dirty files for deletion.
   * Bean headers are added into the task's own header map, so a null or empty bean map leaves that
   * map unchanged.
   */
  private DownloadTask buildTask(DownloadTaskBean task) {
    DownloadTask downloadTask = new DownloadTask();
    downloadTask.setBackupUrls(task.getFailoverUrls());
    downloadTask.setDeleteDirtyFile(true);
    downloadTask.setFilePath(task.getFilePath());
    downloadTask.setFileSize(task.getFileSize());
    downloadTask.setName(task.getName());
    downloadTask.setSha256(task.getSha256());
    downloadTask.setUrls(task.getUrls());
    downloadTask.setId(IDUtils.genTaskId());
    downloadTask.setStartPostition(task.getStartPostition());
    downloadTask.setTaskBean(task);
    downloadTask.setManagerName(managerName);

    // build header list
    Map<String, String> headers = downloadTask.getRequestHeaders();
    Map<String, String> headersTmp = task.getRequestHeaders();
    if (headersTmp == null || headersTmp.isEmpty()) {
      return downloadTask;
    }
    for (Map.Entry<String, String> entry : headersTmp.entrySet()) {
      headers.put(entry.getKey(), entry.getValue());
    }
    return downloadTask;
  }

  private void persistTask(DownloadTask task) {
    if (dataSource != null) {
      // Locks on the same task monitor as pauseTask and cancelTask, so a write cannot interleave
      // with those state changes.
      synchronized (task) {
        dataSource.updateTask(task);
      }
    }
  }

  public static Context getContext() {
    return appContext;
  }

  /**
   * Cancels a task and removes its stored data and file.
   * 
   * @param taskId task id
   * @return Result
   */
  @Override
  public Result cancelTask(long taskId) {
    HiAppLog.i(TAG, "cancelTask task, taskId=" + taskId);

    // An unknown id returns a default Result, whose code is SUCCESS.
    DownloadTask task = tasks.get(taskId);
    if (task == null) {
      HiAppLog.w(TAG, "task is not exist, taskId=" + taskId);
      return new Result();
    }
    synchronized (task) {
      HiAppLog.i(TAG, "cancel task:" + task.getName());
      // Checked again under the lock because another thread may have removed the task between the
      // first lookup and acquiring the monitor.
      if (tasks.get(taskId) == null) {
        HiAppLog.w(TAG, "task is delete by other thread");
        return new Result();
      }
      // Reason 2 marks a cancel and reason 1 marks a pause. Slice futures are cancelled only when
      // a task future exists.
      task.setInterrupt(true, 2);
      if (task.getTaskFuture() != null) {
        task.getTaskFuture().cancel(true);
        for (DownloadSlice s : task.getDownloadSliceList()) {
          if (s.getSliceFuture() != null) {
            s.getSliceFuture().cancel(true);
          }
        }
      }
      HiAppLog.i(managerName, "task thread is canceled, name:" + task.getName());
      if (dataSource != null) {
        // Stored slices and the task record are deleted before the map entry and the downloaded
        // file, so the task is gone from storage and from memory.
        dataSource.deleteSlice(taskId);
        dataSource.deleteTask(taskId);
      }

      tasks.remove(taskId);
      task.deleteDownloadFile();

      HiAppLog.i(managerName, "task info is cleared, name:" + task.getName());
    }

    return new Result(Result.ErrorCode.SUCCESS, "success");
  }

  /**
   * Cancels several tasks.
   * 
   * @param taskIds task ids
   * @return results in the order of the task ids
   */
  @Override
  public List<Result> cancelTasks(List<Long> taskIds) {
    // Result i belongs to taskIds i.
    List<Result> result = new ArrayList<Result>(taskIds.size());
    for (int i = 0; i < taskIds.size(); i++) {
      Result re = cancelTask(taskIds.get(i));
      result.add(i, re);
    }
    return result;
  }

  @Override
  public void close() {
    // shutdownNow interrupts running processors. The executors are not recreated here, so a new
    // submission is rejected until init assigns new ones.
    if (sliceExecutor != null) {
      sliceExecutor.shutdownNow();
    }
    if (taskExecutor != null) {
      taskExecutor.shutdownNow();
    }
    if (callbackExecutor != null) {
      callbackExecutor.shutdownNow();
    }
  }

  /**
   * createTask.
   * 
   * @param taskBean downloadTask
   * @return taskId
   */
  @Override
  public long createTask(DownloadTaskBean taskBean) throws DownloadException {
    // Null beans, blank file names and duplicates all fail with code 1103 before anything is
    // stored.
    if (taskBean == null) {
      HiAppLog.w(TAG, "task is null");
      throw new DownloadException(1103,
          "task is null");
    }
    DownloadTask task = buildTask(taskBean);
    HiAppLog.i(TAG, "create task: " + task.getName());
    if (StringUtils.isBlank(task.getFileName())) {
      HiAppLog.w(TAG, "task filePath is null");
      throw new DownloadException(1103,
          "task filePath is null");
    }

    if (isDuplicateTask(task)) {
      HiAppLog.w(TAG, "task repeat, cause: taskId or fileName repeat");
      throw new DownloadException(1103,
          "task repeat: taskId or fileName repeat");
    }

    // Regenerates the id if the built task carries -1.
    if (task.getId() == -1L) {
      task.setId(IDUtils.genTaskId());
    }

    tasks.put(task.getId(), task);

    if (dataSource != null) {
      dataSource.insertTask(task);
    }
    // Writes the id back so the caller's bean can be used later with getTask, pauseTask and
    // resumeTask.
    taskBean.setId(task.getId());

    // start download
    task.setInterrupt(false, 0);
    submitTask(task);

    return task.getId();
  }

  @Override
  public void destoryTasks() {
    // Stored tasks are loaded into the map first, so they are also cancelled and their records and
    // files are deleted.
    restoreAllTasks();
    Iterator<Long> iterators = tasks.keySet().iterator();
    while (iterators.hasNext()) {
      long taskId = iterators.next();
      Result canceltask = cancelTask(taskId);
      HiAppLog.i(TAG, "the taskId :" + taskId + ",result =" + canceltask.getCode());
    }
    HiAppLog.i(TAG, "destoryTasks: " + tasks.size());
  }

  @Override
  public List<DownloadTaskBean> getAllTasks() {
    // Restores stored tasks first, so the returned beans cover both in-memory and persisted tasks
    // of this manager.
    restoreAllTasks();
    List<DownloadTaskBean> task = new ArrayList<DownloadTaskBean>();
    Collection<DownloadTask> ts = tasks.values();
    HiAppLog.i(TAG, "get all task:");
    for (DownloadTask t : ts) {
      task.add(t.getTaskBean());
      HiAppLog.i(TAG, "task[" + t.getId() + "]");
    }
    return task;
  }

  public DownloadDataSource getDataSource() {
    return dataSource;
  }

  public String getTag() {
    return managerName;
  }

  @Override
  public DownloadTaskBean getTask(long taskId) {
    // Checks memory first. A task loaded from storage is put in the map before restoreTask so that
    // a cancel inside it can remove the task.
    DownloadTask result = tasks.get(taskId);
    if (result == null) {
      result = dataSource.getTask(taskId);
      if (result == null) {
        HiAppLog.e(TAG, "task is no exist task, taskId=" + taskId);
        return null;
      }
      tasks.put(taskId, result);
      restoreTask(result);
      // Returns null when restoreTask cancelled the task because its status was above paused.
      if (tasks.get(taskId) == null) {
        return null;
      }
    }
    HiAppLog.i(TAG, "getTask taskid[" + result.getId() + "]");
    return result.getTaskBean();
  }

  /**
   * Returns the slice executor, not the task executor.
   */
  public ExecutorService getThreadTaskExcutor() {
    return sliceExecutor;
  }

  /**
   * Initializes the executors, data source and download utilities.
   * 
   * @param context context
   * @param name name
   * @param appId appId
   * @param threadNum threadNum
   * @param channelId 渠道Id
   * @param analyticEnable whether need analyze info
   * @param downloadManagerBean DownloadManagerBean
   * @param httpclient HttpClient
   */
  public void init(Context context, String name, String appId, int threadNum, String channelId,
      boolean analyticEnable, DownloadManagerBean downloadManagerBean, HttpClient httpclient) {
    managerName = name;
    HiAppLog.i(managerName,
        "Initing downloadManager, create executor with thread pool number:" + threadNum);
    HiAnalyticLog.init(context, appId, channelId, analyticEnable);
    // With threadNum 3, for example, there are 3 task threads, 6 slice threads and one callback
    // thread, so callbacks run one at a time in submission order.
    taskExecutor = ExecutorsUtils.newFixedThreadPool(threadNum, "Download_Task_ExecutorService");
    // Slice thread number should be more than taskExecutor
    sliceExecutor = ExecutorsUtils.newFixedThreadPool(threadNum * 2,
        "Download_Slice_ExecutorService");
    callbackExecutor = ExecutorsUtils.newSingleThreadExecutor("Download_Task_Callback");

    if (appContext == null && context != null) {
      appContext = context.getApplicationContext();
    }
    ContextUtil.setContext(appContext);
    // The data source is obtained for the shared application context, which replaces any source
    // set earlier through setDataSource.
    dataSource = DownloadDataSourceImpl.getInstance(appContext);

    this.threadNum = threadNum;
    this.downloadUtils = new DownloadUtils(downloadManagerBean, httpclient);
    HiAppLog.i(managerName, "Initing downloadManager end.");
  }

  /**
   * Pauses a task.
   * 
   * @param taskId task id
   * @return Result
   */
  @Override
  public Result pauseTask(long taskId) {
    HiAppLog.i(TAG, "pauseTask task, taskId=" + taskId);
    DownloadTask task = tasks.get(taskId);
    // Unlike cancelTask, an unknown id returns code 1.
    if (task == null) {
      HiAppLog.w(TAG, "task is not exist, taskId=" + taskId);
      return new Result(1, "task is not exist");
    }
    synchronized (task) {
      HiAppLog.i(TAG, "pauseTask, task:" + task.getName() + ",status:" + task.getStatus()
          + ", reason:");
      if (tasks.get(taskId) == null) {
        HiAppLog.w(TAG, "task is delete by other thread");
        return new Result();
      }
      // Pausing an already paused task returns success without touching it.
      if (task.getStatus() == 2) {
        return new Result();
      }

      // notification interrupt task
      task.setInterrupt(true, 1);
      if (task.getTaskFuture() != null) {
        task.getTaskFuture().cancel(true);
        for (DownloadSlice s : task.getDownloadSliceList()) {
          if (s.getSliceFuture() != null) {
            s.getSliceFuture().cancel(true);
          }
        }
      }
      // The paused status is stored with the task so that a later resumeTask accepts it.
      task.setStatus(PAUSED_STATUS);

      // save task data
      persistTask(task);

      HiAppLog.i(TAG, "task interrupted by pause, task:" + task.getName());
    }

    return new Result();
  }

  /**
   * Pauses several tasks.
   * 
   * @param taskIds task ids
   * @return results in the order of the task ids
   */
  @Override
  public List<Result> pauseTasks(List<Long> taskIds) {
    // A null list gives an empty list, and result i belongs to taskIds i.
    if (taskIds == null) {
      return Collections.emptyList();
    }
    List<Result> result = new ArrayList<Result>(taskIds.size());
    for (int i = 0; i < taskIds.size(); i++) {
      Result re = pauseTask(taskIds.get(i));
      result.add(i, re);
    }
    return result;
  }

  public void restoreAllTasks() {
    HiAppLog.i(TAG, "begin restore Download from DB");
    if (dataSource == null) {
      HiAppLog.e(TAG, "dataSource is null, restore failed");
      return;
    }

    List<DownloadTask> tmps = dataSource.queryTask(managerName);
    ArrayList<DownloadTask> ts = new ArrayList<DownloadTask>();
    for (DownloadTask task : tmps) {
      // Only ids missing from memory are taken, so in-memory state always wins over storage. All
      // of them are added before any restoreTask call, which cancelTask needs to find them.
      if (tasks.get(task.getId()) == null) {
        tasks.put(task.getId(), task);
        ts.add(task);
      }
    }
    for (DownloadTask task : ts) {
      restoreTask(task);
    }
    HiAppLog.i(TAG, "restore task success, number:" + ts.size());
  }

  /**
   * Resumes a paused task.
   * 
   * @param taskBean task bean
   * @return Result
   */
  @Override
  public Result resumeTask(DownloadTaskBean taskBean) {
    if (taskBean == null) {
      HiAppLog.e(TAG, "taskBean can not be null");
      return new Result(1, "taskBean can not be null");
    }
    // A task not in memory is loaded from the data source. An in-memory task is cloned, and the
    // clone replaces the map entry, so the object an earlier processor holds is no longer the one
    // tracked.
    DownloadTask task = tasks.get(taskBean.getId());
    DownloadTask resumeTask = null;
    if (task == null) {
      // not in memory, load it from the data source
      resumeTask = dataSource.getTask(taskBean.getId());
      if (resumeTask == null) {
        HiAppLog.e(TAG, "task is no exist task, taskId=" + taskBean.getId());
        return new Result(Result.ErrorCode.FAILED, "task is no exist");
      }
    } else {
      HiAppLog.i(TAG, "resumeTask task, taskId=" + task.getId());
      try {
        resumeTask = (DownloadTask) task.clone();
      } catch (CloneNotSupportedException e) {
        HiAppLog.e(TAG, "taskId= " + taskBean.getId() + " clone failed", e);
        return new Result(Result.ErrorCode.FAILED, "taskId= " + taskBean.getId() + " clone failed");
      }
    }
    // Only paused tasks resume; for example, a running task with status 0 gets FAILED.
    if (resumeTask.getStatus() != 2) {
      HiAppLog.e(TAG, "task status isn't DOWNLOAD_PAUSED, ignore task:" + resumeTask.getName());
      return new Result(Result.ErrorCode.FAILED, "task status isn't DOWNLOAD_PAUSED");
    }
    tasks.put(taskBean.getId(), resumeTask);
    // URLs and failover URLs from the bean replace the stored ones. Bean headers are added to the
    // existing header map, and entries the bean does not name are kept.
    resumeTask.setUrls(taskBean.getUrls());
    resumeTask.setBackupUrls(taskBean.getFailoverUrls());

    // build header list
    Map<String, String> headers = resumeTask.getRequestHeaders();
    Map<String, String> headersTmp = taskBean.getRequestHeaders();
    if (headersTmp != null && !headersTmp.isEmpty()) {
      for (Map.Entry<String, String> entry : headersTmp.entrySet()) {
        headers.put(entry.getKey(), entry.getValue());
      }
    }
    resumeTask.setTaskBean(taskBean);

    // begin resume download
    HiAppLog.i(TAG, "resumeTask, task:" + resumeTask.getName());
    resumeTask.setInterrupt(false, 0);
    // Persisted before submission, and submitTask then sets status 0.
    persistTask(resumeTask);
    submitTask(resumeTask);

    return new Result(Result.ErrorCode.SUCCESS, "success");
  }

  /**
   * Resumes several paused tasks.
   * 
   * @param taskBeans task beans
   * @return results in the order of the task beans
   */
  @Override
  public List<Result> resumeTasks(List<DownloadTaskBean> taskBeans) {
    // A null list gives an empty list, and result i belongs to taskBeans i.
    if (taskBeans == null) {
      return Collections.emptyList();
    }
    List<Result> result = new ArrayList<Result>(taskBeans.size());
    for (int i = 0; i < taskBeans.size(); i++) {
      Result re = resumeTask(taskBeans.get(i));
      result.add(i, re);
    }
    return result;
  }

  @Override
  public void setAnalyticEnable(boolean enable) {
    HiAnalyticLog.setEnable(enable);
  }

  /**
   * init assigns the data source itself, so a source set before init is replaced.
   */
  public void setDataSource(DownloadDataSource dataSource) {
    this.dataSource = dataSource;
  }
}
