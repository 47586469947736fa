/*
 * Wraps the click listeners already attached to an Android view tree in dynamic proxies, so that
 * clicks are also reported to a CodelessTrackingUtil. hookViews walks the visible tree, and
 * hookView uses reflection to swap a View's OnClickListener, or a list's OnItemClickListener, for
 * a proxy built by proxyClickListener. The proxy runs the original listener first and then sends a
 * track event for each View argument that has a positive id. A tag under R.id.tag_proxy marks
 * hooked views, and clearViewTag removes it so a later hookViews pass examines those views again.
 */
package com.hihonor.hm.tracking.kit.handler;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.hihonor.hm.tracking.kit.R;
import com.hihonor.hm.tracking.kit.util.CodelessTrackingUtil;
import com.hihonor.hm.tracking.kit.util.TrackLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Objects;

public class ProxyClickHandler {
    private static final String LOG_TAG = "CLICK ------>";
    /**
     * Created once per handler; the handler is a singleton, so every proxy reports through this
     * same helper.
     */
    private CodelessTrackingUtil trackingUtil = new CodelessTrackingUtil();
    private static final String PROXY_TAG = "proxy";

    private void hookView(View view) {
        //判断是否代理过
        if (isProxyClickListener(view)) {
            return;
        }
        try {
            //绕过默认的ListView、GridView等列表触摸事件
            if (view instanceof AbsListView) {
                Field onClickListener = Class.forName("android.widget.AdapterView")
                        .getDeclaredField("mOnItemClickListener");
                onClickListener.setAccessible(true);
                AdapterView.OnItemClickListener itemClickListener = (AdapterView.OnItemClickListener) onClickListener.get(view);
                // After clearViewTag, the listener may already be a proxy from this class;
                // isOwnProxy stops it from being wrapped a second time.
                if (itemClickListener != null && !isOwnProxy(itemClickListener)) {
                    onClickListener.set(view, proxyClickListener(itemClickListener));
                    view.setTag(R.id.tag_proxy, PROXY_TAG);
                }
            } else {
                // Other views keep their click listener inside the object returned by
                // View.getListenerInfo, which is null when no listener of any kind has been set.
                Method method = Class.forName("android.view.View").getDeclaredMethod("getListenerInfo");
                method.setAccessible(true);
                Object listenerInfo = method.invoke(view);
                if (listenerInfo != null) {
                    Field fieldOnClickListener = Class.forName("android.view.View$ListenerInfo")
                            .getDeclaredField("mOnClickListener");
                    fieldOnClickListener.setAccessible(true);
                    View.OnClickListener onClickListener = (View.OnClickListener) fieldOnClickListener.get(listenerInfo);
                    if (onClickListener != null && !isOwnProxy(onClickListener)) {
                        fieldOnClickListener.set(listenerInfo, proxyClickListener(onClickListener));
                        view.setTag(R.id.tag_proxy, PROXY_TAG);
                    }
                }
            }
        } catch (Exception e) {
            // A reflection failure, such as a missing field or blocked access, is only logged and
            // leaves the view unhooked and untagged.
            TrackLogger.e(LOG_TAG, e.getMessage());
        }
    }

    public static ProxyClickHandler getInstance() {
        return ProxyClickHandler.SingletonHolder.getInstance();
    }

    /**
     * Holder idiom: the instance is created when this class is first loaded, which happens on the
     * first getInstance call.
     */
    public static final class SingletonHolder {
        private static final ProxyClickHandler instance = new ProxyClickHandler();

        private SingletonHolder() {
        }

        public static ProxyClickHandler getInstance() {
            return instance;
        }
    }

    /**
     * Clears the hook tag on the view and, for a ViewGroup, on all its descendants, whatever their
     * visibility.
     */
    public void clearViewTag(View view) {
        if (view instanceof ViewGroup) {
            view.setTag(R.id.tag_proxy, null);
            for (int i = 0, count = ((ViewGroup) view).getChildCount(); i < count; i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                clearViewTag(child);
            }
        } else {
            view.setTag(R.id.tag_proxy, null);
        }
    }

    public void hookViews(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so children of an
        // INVISIBLE or GONE parent are not hooked on this pass.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            // A ViewGroup is hooked itself before its children, because a container can carry its
            // own click listener.
            hookView(view);
            for (int i = 0, count = ((ViewGroup) view).getChildCount(); i < count; i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                hookViews(child);
            }
        } else {
            hookView(view);
        }
    }

    public boolean isProxyClickListener(View view) {
        return view != null && Objects.equals(view.getTag(R.id.tag_proxy), PROXY_TAG);
    }

    /**
     * True only for proxies whose handler is the anonymous class created in proxyClickListener,
     * whose enclosing class is ProxyClickHandler.
     */
    private boolean isOwnProxy(Object listener) {
        return Proxy.isProxyClass(listener.getClass())
                && Proxy.getInvocationHandler(listener).getClass().getEnclosingClass() == ProxyClickHandler.class;
    }

    public Object proxyClickListener(Object target) {


        InvocationHandler invocationHandler = new InvocationHandler() {
            @SuppressLint("ResourceType")
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                TrackLogger.d(LOG_TAG, "点击前");
                // The original listener runs first; if it throws, the exception propagates out of
                // invoke and no event is sent.
                Object result = method.invoke(target, args);
                TrackLogger.d(LOG_TAG, "点击后");

                //判断args是否包含View对象
                if (args != null && args.length > 0) {
                    //判断参数是否包含View对象
                    for (Object arg : args) {
                        // For onItemClick(parent, view, position, id), both the AdapterView and
                        // the item view are View arguments, so each one with a positive id
                        // produces its own track event.
                        if (arg instanceof View) {
                            try {
                                // Views without an id return View.NO_ID (-1) and are not reported.
                                if (((View) arg).getId() > 0) {
                                    getTrackingUtil(ProxyClickHandler.this).sendTrackClick((View) arg);
                                }
                            } catch (Exception e) {
                                TrackLogger.e(LOG_TAG, e.getMessage());
                            }
                        }
                    }
                }
                return result;
            }
        };

        // The proxy implements only the interfaces declared directly on the target's own class, as
        // returned by Class.getInterfaces.
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), invocationHandler);
    }

    private ProxyClickHandler() {
    }

    /**
     * Static accessor that the anonymous handler uses to reach the singleton's tracking helper.
     */
    static CodelessTrackingUtil getTrackingUtil(ProxyClickHandler sdk) {
        return sdk.trackingUtil;
    }

}
