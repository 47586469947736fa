/*
 * Exposes a channel-APK service to the script bridge. One create action returns an instance id,
 * and every other action looks that id up in InstanceManager and forwards to the
 * ChannelApkInstance methods for status, install, launch and install-result callbacks. All actions
 * answer synchronously except the two callback actions, which hand the request's callback to the
 * instance so that install results arrive later. The constructor only logs the download SDK and
 * service versions.
 */
package org.brivirel.features.channelapk;

import com.hihonor.dlinstall.DownloadInstallClient;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.brivirel.render.jsruntime.serialize.JavaSerializeObject;
import org.brivirel.render.jsruntime.serialize.SerializeException;

@FeatureExtensionAnnotation(name = ChannelApkFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = ChannelApkFeature.CREATE_CHANNEL_APK, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = ChannelApkFeature.GET_CHANNEL_APK_STATUS, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = ChannelApkFeature.ACTION_INSTALL, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = ChannelApkFeature.ACTION_ON_INSTALL_RESULT, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = ChannelApkFeature.ACTION_OFF_INSTALL_RESULT, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = ChannelApkFeature.ACTION_START_CHANNEL_APK, mode = Extension.Mode.SYNC),
        })
public class ChannelApkFeature extends FeatureExtension {

    public static final String FEATURE_NAME = "service.channelApk";
    // Unlike the other action names, this one has no feature prefix; invokeInner checks it before
    // any instance lookup because no instance exists yet.
    public static final String CREATE_CHANNEL_APK = "createChannelApk";
    public static final String GET_CHANNEL_APK_STATUS = FEATURE_NAME + ".getChannelApkStatus";
    public static final String ACTION_INSTALL = FEATURE_NAME + ".install";
    public static final String ACTION_ON_INSTALL_RESULT = FEATURE_NAME + ".onInstallResult";
    public static final String ACTION_OFF_INSTALL_RESULT = FEATURE_NAME + ".offInstallResult";
    public static final String ACTION_START_CHANNEL_APK = FEATURE_NAME + ".startChannelApk";

    private static final String TAG = "ChannelApkFeature";

    public ChannelApkFeature() {
        // Queries the installed download service version with the runtime context, once per
        // feature object, and uses it only for logging.
        long serviceVersion = DownloadInstallClient.getServiceVersion(GameRuntime.getInstance().getContext());
        HLog.info(TAG, "dlSDKVersion = " + DownloadInstallClient.getSdkVersion() + " serviceVersion = " + serviceVersion);
    }

    // Every call hands out the same shared INSTANCE after init re-registers its download
    // listeners, so several instance ids can map to one object and share its callback list. The id
    // is read from the "instId" field of the InstanceManager result; if that read fails,
    // Response.ERROR is returned.
    private Response createChannelApkInstance(Request request) {
        ChannelApkInstance channelApkInstance = ChannelApkInstance.INSTANCE.init();

        JavaSerializeObject resultObject = InstanceManager.getInstance()
                .createInstance(request.getHybridManager(), channelApkInstance);
        int instanceId;
        try {
            instanceId = resultObject.getInt("instId");
        } catch (SerializeException e) {
            HLog.err(TAG, "get instance id fail error:" + e.getMessage());
            return Response.ERROR;
        }

        return new Response(instanceId);
    }

    @Override
    public void dispose(boolean force) {
        HLog.info(TAG, "dispose: force=" + force);
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        HLog.info(TAG, "invokeInner: action=" + action);

        if (CREATE_CHANNEL_APK.equals(action)) {
            return createChannelApkInstance(request);
        }

        // Any action other than create needs an instance id already registered through
        // createChannelApkInstance; an unknown id yields code 203.
        InstanceManager instanceManager = InstanceManager.getInstance();
        ChannelApkInstance channelApkInstance = (ChannelApkInstance) instanceManager.getInstance(request.getInstanceId());
        if (channelApkInstance == null) {
            HLog.err(TAG, "invokeInner: bannerAdInstance is null");
            return new Response(203, "no instance id");
        }
        switch (action) {
            case GET_CHANNEL_APK_STATUS: {
                return new Response(channelApkInstance.getChannelApkStatusAndReport());
            }
            case ACTION_INSTALL: {
                return new Response(channelApkInstance.install());
            }
            // The callback is kept and answered later with true or false when installation ends;
            // removing with a null callback clears all of them.
            case ACTION_ON_INSTALL_RESULT: {
                return new Response(channelApkInstance.addOnInstallCallback(request.getCallback()));
            }
            case ACTION_OFF_INSTALL_RESULT: {
                return new Response(channelApkInstance.removeOnInstallCallback(request.getCallback()));
            }
            case ACTION_START_CHANNEL_APK: {
                return new Response(channelApkInstance.startChannelApk());
            }
            // Action names not matched above are logged and answered with Response.NO_ACTION.
            default: {
                HLog.err(TAG, "Unknown action:" + action);
                return Response.NO_ACTION;
            }
        }
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public boolean isBuiltInExtension() {
        return true;
    }
}
