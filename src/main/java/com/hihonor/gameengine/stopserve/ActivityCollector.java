/*
 * Tracks this process's activities in creation order by listening to application lifecycle
 * callbacks, and shuts them down on demand. watchActivity must be called first: it stores the
 * application, empties the list and registers a listener that appends an activity on create and
 * removes it on destroy. Until then the stop methods only log and return. The three stop methods
 * unregister that listener, finish the tracked activities newest first and end the process with
 * System.exit(0). One of them also removes the app's tasks, and another hands a named activity to
 * a custom finisher. One shared instance is reached through getInstance.
 */
package com.hihonor.gameengine.stopserve;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.gameengine.common.utils.ProcessUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * Activity管理类
 */
public class ActivityCollector {
    /**
     * 子进程退出引擎
     */
    public static final String ACTION_CHILD_PROCESS_EXIT_ENGINE =
            "com.hihonor.quickgame.kill.child_process";
    private static final String TAG = "ActivityCollector";
    /**
     * Copy-on-write, so the loops below iterate over a snapshot and can remove entries mid-loop;
     * the last element is the most recently created activity still alive.
     */
    private CopyOnWriteArrayList<Activity> activities = new CopyOnWriteArrayList<>();
    /**
     * Kept so the stop methods can unregister the same listener that watchActivity registered.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private Application application;
    /**
     * 私有构造函数
     */
    private ActivityCollector() {
    }
    /**
     * 获取单例对象
     *
     * @return ActivityCollector 带返回值
     */
    public static ActivityCollector getInstance() {
        return ActivityCollector.InstanceHolder.getInstance();
    }
    /**
     * 关闭指定的Activity
     *
     * @param condition 过滤参数
     */
    public void finishActivity(Predicate<Activity> condition) {
        if (condition == null) {
            return;
        }
        // Matches are taken off the list before they are finished; activities that fail the
        // predicate stay tracked and open.
        for (Activity activity : activities) {
            if (condition.test(activity)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 获取栈顶Activity
     */
    public Activity getCurrentActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        // The most recently created activity that is not yet destroyed, not necessarily the
        // visible one; e.g. create A, create B, destroy B gives A.
        return activities.get(activities.size() - 1);
    }

    /**
     * 结束全部activity
     */
    public void stopAllActivity() {
        if (application == null) {
            HLog.err(TAG, "stopAllActivity , Illegal call");
            return;
        }
        // Unregistered first, so no further create or destroy events change the list while it is
        // being torn down.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        // Reversing puts the newest activity first: with A created before B, B is finished before
        // A.
        Collections.reverse(activities);
        for (Activity activity : activities) {
            activities.remove(activity);
            activity.finish();
        }
        // finish() only asks an activity to close, so the process may exit before the activities
        // are actually destroyed.
        System.exit(0);
    }
    /**
     * 结束全部activity并清除所有任务栈
     */
    public void stopAllActivityAndRemoveTask() {
        if (application == null) {
            HLog.err(TAG, "stopAllActivityAndRemoveTask , Illegal call");
            return;
        }
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        Collections.reverse(activities);
        for (Activity activity : activities) {
            activities.remove(activity);
            activity.finish();
        }
        ActivityManager am =
                (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // After the tracked activities are finished, each of this app's tasks is finished and
        // removed, in reverse of the returned order; a null list skips this step.
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks != null) {
            Collections.reverse(tasks);
            for (ActivityManager.AppTask appTask : tasks) {
                appTask.finishAndRemoveTask();
            }
        }
        System.exit(0);
    }
    /**
     * 使用自定义方式结束指定Activity，其余按常规方式关闭
     * @param target 目标Activity名称
     * @param customFinish 自定义关闭
     */
    public void stopAllActivityInCustom(String target, CustomFinish customFinish) {
        if (application == null) {
            HLog.err(TAG, "stopAllActivityInCustom , Illegal call");
            return;
        }
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        Collections.reverse(activities);
        for (Activity activity : activities) {
            activities.remove(activity);
            // An activity whose class name equals target goes to customFinish instead of being
            // finished here, and the handler gets no reference to it. If target or customFinish is
            // null, every activity is finished normally.
            if (target != null
                    && customFinish != null
                    && target.equals(activity.getComponentName().getClassName())) {
                customFinish.handleFinish();
            } else {
                activity.finish();
            }
        }
        System.exit(0);
    }

    /**
     * 开启activity监听
     *
     * @param app 上下文
     */
    public void watchActivity(Application app) {
        if (app == null) {
            HLog.debug(TAG, "watchActivity , Illegal call");
            return;
        }
        this.application = app;
        // A repeat call replaces the stored application and empties the list, but it does not
        // unregister a listener added by an earlier call.
        activities.clear();
        lifecycleCallbacks =
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(
                            @NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                        HLog.debug(
                                TAG,
                                LogHelper.newBuilder("WatchActivity onCreate process:")
                                        .append(ProcessUtils.getCurrentProcessName())
                                        .append(", activity-> ")
                                        .append(activity.getLocalClassName())
                                        .toString());
                        // Appending at the end is what getCurrentActivity and the reversal in the
                        // stop methods rely on.
                        activities.add(activity);
                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(
                            @NonNull Activity activity, @NonNull Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                        HLog.debug(
                                TAG,
                                LogHelper.newBuilder("WatchActivity onDestroy process:")
                                        .append(ProcessUtils.getCurrentProcessName())
                                        .append(", activity-> ")
                                        .append(activity.getLocalClassName())
                                        .toString());
                        activities.remove(activity);
                    }
                };
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
    /**
     * 单例holder
     */
    public static class InstanceHolder {
        /**
         * Created by JVM class initialization when the holder is first used, that is on the first
         * getInstance call, which gives one instance without explicit locking.
         */
        private static final ActivityCollector INSTANCE = new ActivityCollector();
        private InstanceHolder() {
        }
        public static ActivityCollector getInstance() {
            return INSTANCE;
        }
    }
    /**
     * Activity退出时自定义实现接口
     */
    public interface CustomFinish {
        /**
         * Called once for each matching activity in stopAllActivityInCustom, before the process
         * exits.
         */
        void handleFinish();
    }
}
