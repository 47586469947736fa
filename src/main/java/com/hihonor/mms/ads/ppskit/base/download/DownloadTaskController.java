package com.hihonor.mms.ads.ppskit.base.download;

import com.hihonor.mms.ads.ipc.bean.download.AdDIInfo;

import java.util.List;

/**
 * 下载业务线控制接口
 */
public interface DownloadTaskController {
    /**
     * 设置监听
     *
     * @param listener 监听
     */
    void setListener(AppStatusListener listener);

    /**
     * 设置查询
     *
     * @param type           类型
     * @param appStatusQuery 查询
     */
    void setCallback(String type, AppStatusQuery appStatusQuery);

    /**
     * 添加
     *
     * @param addedTask 新增的任务
     */
    void addAdInfo(AdDIInfo addedTask);

    /**
     * 添加
     *
     * @param addTasks 新增的任务
     */
    void addAdInfos(List<AdDIInfo> addTasks);

    /**
     * 移除
     *
     * @param removedTask 移除的任务
     */
    void removeAdInfo(AdDIInfo removedTask);

    /**
     * 移除
     *
     * @param removeTasks 移除的任务
     */
    void removeAdInfos(List<AdDIInfo> removeTasks);

    /**
     * 是否空
     *
     * @return true表示空
     */
    boolean isEmpty();

    /**
     * 清空
     */
    void clearAll();

    /**
     * 当前运行中的任务数
     *
     * @return 任务数
     */
    int getRunningCount();

    /**
     * 删除运行中的任务
     *
     * @param addedTask 任务
     */
    void removeRunningTask(AdDIInfo addedTask);

    /**
     * 处理等待状态的
     */
    void handleWaitingTasks();

    /**
     * 增加待启动的任务
     */
    void addWaitingTask(AdDIInfo adDiInfo);

    /**
     * 处理需要取消Noti的任务
     *
     * @return adId-adType
     */
    String pollCancelNotifyTask();

    /**
     * 安装任务是否运行中
     */
    boolean isRunning();
}
