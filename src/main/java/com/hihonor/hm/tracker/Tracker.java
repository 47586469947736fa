/*
 * Keeps a static list of ITrackChannel objects and fans each tracking call out to them. init must
 * run first: it creates the list, addTrackChannel and removeTrackChannel use it without a null
 * check, and every broadcast method does nothing until the list exists. Events can be narrowed to
 * specific channel classes, and page and user-id calls reach every channel. The class-taking
 * toggles reach only channels whose runtime class equals the given one exactly, so subclasses
 * never match.
 */
package com.hihonor.hm.tracker;

import com.hihonor.hm.tracker.api.ITrackChannel;
import com.hihonor.hm.tracker.api.ITrackEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 埋点管理器，支持多渠道埋点的分发
 */
public final class Tracker {

    /**
     * Public and non-final, so it can be reassigned from outside; every method here reads whatever
     * list it holds at call time.
     */
    public static List<ITrackChannel> sChannels;

    /**
     * 动态添加传输渠道
     *
     * @param channel 渠道封装类
     */
    public static synchronized void addTrackChannel(ITrackChannel channel) {
        // Duplicates are not checked, so adding the same channel twice makes it receive every
        // broadcast twice.
        sChannels.add(channel);
    }

    /**
     * 根据渠道对象的类型来，指定获取渠道对象，需要确保是单实例
     *
     * @param channelClass 渠道对象的类型类
     * @param <T>          指定泛型，要求T是ITrackChannel的子类
     * @return 渠道对象
     */
    public static <T extends ITrackChannel> T getTrackChannel(Class<T> channelClass) {
        if (sChannels != null && channelClass != null) {
            for (ITrackChannel channel : sChannels) {
                // Compares runtime classes with ==, so asking for a parent class or interface
                // returns null; with several channels of the same class the first one in the list
                // wins.
                if (channel.getClass() == channelClass) {
                    return (T) channel;
                }
            }
        }
        return null;
    }

    /**
     * 初始化渠道数据
     *
     * @param channels 渠道n个
     */
    public static void init(ITrackChannel... channels) {
        // Calling init with no arguments passes an empty array, not null, so the else branch runs
        // only for an explicit null; a second call replaces the list and drops channels added
        // earlier.
        if (channels != null) {
            // 使用可变列表，以便之后动态添加、移除渠道
            sChannels = new ArrayList<>(Arrays.asList(channels));
        } else {
            sChannels = new ArrayList<>(5);
        }
    }

    /**
     * 上报事件
     * <br/>
     * 事件指定了渠道时只发送到指定渠道，否则默认全渠道
     *
     * @param trackEvent 埋点对象
     */
    public static void onEvent(ITrackEvent trackEvent) {
        if (sChannels != null) {
            List<Class<? extends ITrackChannel>> channelClasses = trackEvent.getChannelClasses();
            for (ITrackChannel channel : sChannels) {
                // A null list sends to every channel; otherwise List.contains relies on
                // Class.equals, which is identity, so an event limited to A.class reaches a
                // channel of class A but not one of a subclass of A, and an empty list reaches
                // none.
                if (channelClasses == null || channelClasses.contains(channel.getClass()))
                    channel.onEvent(trackEvent);
            }
        }
    }

    /**
     * 屏幕离开事件
     *
     * @param screenName  屏幕Tag
     * @param scrClassName screen class name
     */
    public static void onPageEnd(String screenName, String scrClassName) {
        if (sChannels != null) {
            for (ITrackChannel channel : sChannels) {
                channel.onPageEnd(screenName, scrClassName);
            }
        }
    }

    /**
     * 屏幕进入事件
     * @param screenName  屏幕Tag
     * @param scrClassName screen class name
     */
    public static void onPageStart(String screenName, String scrClassName) {
        if (sChannels != null) {
            for (ITrackChannel channel : sChannels) {
                channel.onPageStart(screenName, scrClassName);
            }
        }
    }

    /**
     * 动态移除传输渠道
     *
     * @param channel 渠道封装类
     */
    public static synchronized void removeTrackChannel(ITrackChannel channel) {
        // List.remove uses equals and removes only the first match.
        sChannels.remove(channel);
    }

    /**
     * 通知埋点渠道，自动采集事件数据
     *
     * @param enable true表示开启页面事件追踪
     */
    public static void setAutoTrackEnabled(boolean enable) {
        if (sChannels != null) {
            for (ITrackChannel channel : sChannels) {
                channel.autoTrackEnabled(enable);
            }
        }
    }

    /**
     * 通知埋点渠道上报崩溃事件
     *
     * @param enable true表示启用自动上报崩溃，false表示关闭
     */
    public static void setCrashReportEnabled(boolean enable) {
        if (sChannels != null) {
            for (ITrackChannel channel : sChannels) {
                channel.crashReportEnabled(enable);
            }
        }
    }

    /**
     * 设置userID
     *
     * @param userId 用户id
     */
    public static void setUserId(String userId) {
        if (sChannels != null) {
            for (ITrackChannel channel : sChannels) {
                channel.setUserId(userId);
            }
        }
    }

    /**
     * 开启/关闭页面事件追踪。
     *
     * @param channelClass 采集渠道的类型
     * @param enable       开启/关闭
     */
    public static void setAutoTrackEnabled(Class<? extends ITrackChannel> channelClass, boolean enable) {
        if (sChannels != null) {
            for (ITrackChannel channel : sChannels) {
                if (channel.getClass() == channelClass) {
                    channel.autoTrackEnabled(enable);
                }
            }
        }
    }

    /**
     * 开启/关闭崩溃日志收集功能。
     *
     * @param channelClass 采集渠道的类型
     * @param enable       开启/关闭
     */
    public static void setCrashReportEnabled(Class<? extends ITrackChannel> channelClass, boolean enable) {
        if (sChannels != null) {
            for (ITrackChannel channel : sChannels) {
                if (channel.getClass() == channelClass) {
                    channel.crashReportEnabled(enable);
                }
            }
        }
    }
}
