package com.hihonor.hm.h5.container.js;

import androidx.core.util.Consumer;

import java.util.List;

/**
 * What JS methods may ask of the page's host: event listeners and the title bar.
 */
public interface IJsApiProxy {
    void registerListener(List<String> eventNames, INotifyJsEvent iNotifyJsEvent);

    void unregisterListener(List<String> eventNames);

    void setTitleBarVisible(boolean isVisible);

    void setTitleBar(String title, int titleColor, int backgroundColor, int titleColorDark,
            int backgroundColorDark);

    /**
     * Hands an event to the page; the page's answer goes to the consumer.
     */
    interface INotifyJsEvent {
        void notifyJsEvent(String eventName, Object data, Consumer<String> resultCallback);
    }

    /**
     * Implemented by the activity that shows the page.
     */
    interface IImplByActivity {
        /**
         * @return true when the activity shows its own loading view instead of the default one
         *     (by default it does not)
         */
        default boolean interceptDefaultLoadingView(boolean isShown) {
            return false;
        }

        void setTitleBarVisible(boolean isVisible);

        void setTitleBar(String title, int titleColor, int backgroundColor, int titleColorDark,
                int backgroundColorDark);
    }
}
