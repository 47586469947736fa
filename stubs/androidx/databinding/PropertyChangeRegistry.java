/*
 * Small working replacement for androidx.databinding.PropertyChangeRegistry (databinding-runtime
 * is not served): a CallbackRegistry of Observable.OnPropertyChangedCallback.
 */
package androidx.databinding;

import androidx.annotation.NonNull;

/**
 * Unlike the library's registry, this class has no notifyChange(Observable, int), so callers call
 * notifyCallbacks directly.
 */
public class PropertyChangeRegistry
        extends CallbackRegistry<Observable.OnPropertyChangedCallback, Observable, Void> {

    private static final CallbackRegistry.NotifierCallback<Observable.OnPropertyChangedCallback, Observable, Void>
            NOTIFIER_CALLBACK = new CallbackRegistry.NotifierCallback<Observable.OnPropertyChangedCallback, Observable, Void>() {
                @Override
                public void onNotifyCallback(Observable.OnPropertyChangedCallback callback, Observable sender,
                        int arg, Void notUsed) {
                    callback.onPropertyChanged(sender, arg);
                }
            };

    public PropertyChangeRegistry() {
        super(NOTIFIER_CALLBACK);
    }
}
