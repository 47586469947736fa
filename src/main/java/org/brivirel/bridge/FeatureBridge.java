/*
 * Maps action names to feature names and feature names to classes, filling both maps once in the
 * constructor from each listed class's annotation. Feature objects are then made on demand. A call
 * goes through getNameFromAction to find the feature name, then through getExtension to get the
 * cached or newly made instance. dispose reaches only the instances made so far. Lookups in the
 * two constructor-filled maps take no lock, while the instance map is reached only through
 * synchronized methods.
 */
package org.brivirel.bridge;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.log.HLog;

/**
 * Knows every feature a game can call: which feature serves each action, and makes each feature
 * once, on its first call.
 */
public class FeatureBridge {
    private static final String TAG = "FeatureBridge";

    /**
     * Every class in org.brivirel.features carrying {@link FeatureExtensionAnnotation}: the list the
     * feature annotation processor would have generated. Its actions and modes are read from each
     * class's annotation.
     */
    static final String[] FEATURE_CLASSES = {
        "org.brivirel.features.CloudStorageFeature",
        "org.brivirel.features.DeviceIdFeature",
        "org.brivirel.features.DeviceMotionFeature",
        "org.brivirel.features.DeviceOrientationFeature",
        "org.brivirel.features.GyroscopeFeature",
        "org.brivirel.features.KeyboardFeature",
        "org.brivirel.features.LifecycleFeature",
        "org.brivirel.features.ManifestInfoFeature",
        "org.brivirel.features.MediaFeature",
        "org.brivirel.features.MemoryFeature",
        "org.brivirel.features.SystemInfoFeature",
        "org.brivirel.features.WindowInfoFeature",
        "org.brivirel.features.account.AccountFeature",
        "org.brivirel.features.ad.AdFeature",
        "org.brivirel.features.ad.BannerAdFeature",
        "org.brivirel.features.ad.BoxAdFeature",
        "org.brivirel.features.ad.CarouselBoxAdFeature",
        "org.brivirel.features.ad.DrawerBoxAdFeature",
        "org.brivirel.features.ad.InterstitialAdFeature",
        "org.brivirel.features.ad.NativeAdFeature",
        "org.brivirel.features.ad.PortalBoxAdFeature",
        "org.brivirel.features.ad.RewardedVideoAdFeature",
        "org.brivirel.features.ad.SelfRenderNativeAdFeature",
        "org.brivirel.features.channelapk.ChannelApkFeature",
        "org.brivirel.features.customizeloading.CustomizeLoadingFeature",
        "org.brivirel.features.filesystem.FileSystemManagerFeature",
        "org.brivirel.features.pay.PayFeature",
        "org.brivirel.features.prompt.PromptFeature",
        "org.brivirel.features.record.RecordFactoryFeature",
        "org.brivirel.features.record.RecordFeature",
        "org.brivirel.features.report.InnerReportFeature",
        "org.brivirel.features.request.RequestFeature",
        "org.brivirel.features.request.RequestTaskFeature",
        "org.brivirel.features.shortcutbutton.ShortcutButtonFeature",
        "org.brivirel.features.update.UpdateFactoryFeature",
        "org.brivirel.features.update.UpdateFeature",
        "org.brivirel.features.websocket.SocketTaskFeature",
        "org.brivirel.features.websocket.WebSocketFeature",
    };

    /**
     * Maps an action name to its feature name. When two features declare the same action, the
     * class listed later in FEATURE_CLASSES wins.
     */
    private final Map<String, String> actionToName = new HashMap<>();
    /**
     * Maps a feature name to its class. A repeated feature name keeps the later class.
     */
    private final Map<String, Class<?>> nameToClass = new HashMap<>();
    /**
     * Instances made by getExtension, keyed by feature name; only successful creations are stored.
     */
    private final Map<String, AbstractExtension> extensions = new HashMap<>();

    public FeatureBridge(Context context, ClassLoader classLoader) {
        for (String className : FEATURE_CLASSES) {
            try {
                // initialize is false, so a class's static initializers do not run here; they run
                // when getExtension first makes an instance.
                Class<?> clazz = Class.forName(className, false, classLoader);
                FeatureExtensionAnnotation feature =
                        clazz.getAnnotation(FeatureExtensionAnnotation.class);
                if (feature == null) {
                    HLog.warn(TAG, "no feature annotation on " + className);
                    continue;
                }
                nameToClass.put(feature.name(), clazz);
                for (ActionAnnotation action : feature.actions()) {
                    actionToName.put(action.name(), feature.name());
                }
            } catch (ClassNotFoundException | LinkageError e) {
                HLog.warn(TAG, "feature not available: " + className);
            }
        }
    }

    /**
     * The feature serving the action, or null when no feature has it.
     */
    public String getNameFromAction(String action) {
        return action == null ? null : actionToName.get(action);
    }

    /**
     * The feature of that name, made on first use; null when there is none or it cannot be made.
     */
    public synchronized AbstractExtension getExtension(String name) {
        if (name == null) {
            return null;
        }
        AbstractExtension extension = extensions.get(name);
        // A feature whose creation failed is not stored, so each later call for it tries again and
        // logs again.
        if (extension == null) {
            Class<?> clazz = nameToClass.get(name);
            if (clazz == null) {
                return null;
            }
            try {
                // This needs a no-argument constructor the code may access; an inaccessible or
                // missing one throws a ReflectiveOperationException. A class that does not extend
                // AbstractExtension fails the cast. Either way the result is null.
                extension = (AbstractExtension) clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
                HLog.err(TAG, "cannot make feature " + name, e);
                return null;
            }
            extensions.put(name, extension);
        }
        return extension;
    }

    /**
     * Passes the dispose on to every feature made so far.
     */
    public synchronized void dispose(boolean force) {
        // Features stay in the map after dispose, so a later getExtension for the same name
        // returns the same disposed instance.
        for (AbstractExtension extension : extensions.values()) {
            extension.dispose(force);
        }
    }
}
