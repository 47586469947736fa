/*
 * Routes bridge requests for self-rendered native ads to an ad instance that already exists.
 * invokeInner looks up the instance by the request's instance id and then dispatches on the action
 * string. SYNC actions load, show, hide, destroy, report visibility or create a component, and
 * CALLBACK actions add or remove the request's callback for one event. The annotation declares
 * each action with its mode, and the companion holds the action names plus a factory that builds
 * instances tagged with this feature's name. An instance has to be findable in InstanceManager
 * before any action can address it.
 */
package org.brivirel.features.ad

import android.app.Activity
import org.brivirel.bridge.Extension
import org.brivirel.bridge.FeatureExtension
import org.brivirel.bridge.InstanceManager
import org.brivirel.bridge.Request
import org.brivirel.bridge.Response
import org.brivirel.bridge.annotation.ActionAnnotation
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation
import org.brivirel.features.ad.impl.AdInstance
import org.brivirel.features.ad.impl.SelfRenderNativeAdInstance
import org.brivirel.log.HLog
import org.json.JSONException
import org.json.JSONObject
import unnamed.LogHelper

/**
 * Each action here has a matching branch in invokeInner. A new action needs both an entry here and
 * a when branch, because a missing branch falls through to Response.SUCCESS with nothing done.
 */
@FeatureExtensionAnnotation(
    name = SelfRenderNativeAdFeature.FEATURE_NAME,
    actions = [
        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_LOAD,
            mode = Extension.Mode.SYNC
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_SHOW,
            mode = Extension.Mode.SYNC
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_HIDE,
            mode = Extension.Mode.SYNC
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_IS_SHOW,
            mode = Extension.Mode.SYNC
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_DESTROY,
            mode = Extension.Mode.SYNC
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_ON_LOAD,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_OFF_LOAD,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_ON_RESIZE,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_OFF_RESIZE,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_ON_SHOW,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_OFF_SHOW,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_ON_HIDE,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_OFF_HIDE,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_ON_CLICK,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_OFF_CLICK,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_ON_CLOSE,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_OFF_CLOSE,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_ON_ERROR,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_OFF_ERROR,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_CREATE_COMPONENT,
            mode = Extension.Mode.SYNC
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_ON_CREATE_COMPONENT,
            mode = Extension.Mode.CALLBACK
        ),

        ActionAnnotation(
            name = SelfRenderNativeAdFeature.ACTION_OFF_CREATE_COMPONENT,
            mode = Extension.Mode.CALLBACK
        )
    ]
)
class SelfRenderNativeAdFeature : FeatureExtension() {

    // @Throws exposes JSONException as a checked exception to Java callers of invokeInner.
    @Throws(JSONException::class)
    override fun invokeInner(request: Request?): Response {
        // A null request is answered with an error response with code 203 instead of an exception.
        if (request == null) {
            return LogHelper.logErrorResponse(TAG, "invokeInner: request is null", 203, "request is null")
        }
        // The nullable cast turns an unknown id into null for the check below. An id bound to an
        // object of another type raises ClassCastException here instead.
        val selfRenderNativeAdInstance = InstanceManager.getInstance().getInstance(request.instanceId) as SelfRenderNativeAdInstance?
        if (selfRenderNativeAdInstance == null) {
            // This failure uses the same code 203 as a null request, and the two cases differ only
            // in their message.
            return LogHelper.logErrorResponse(TAG, "invokeInner: selfRenderNativeAdInstance is null", 203,
                "no such nativeAd instance")
        }

        val action = request.action
        LogHelper.logInfo("invokeInner: action=", action, TAG)

        // Dispatch is by exact string match, and an action that matches no branch still returns
        // SUCCESS. For example, "service.ad.native.selfrender.onShow" passes request.callback to
        // addOnShowCallback, and the matching "offShow" passes that callback to
        // removeOnShowCallback.
        when (action) {
            ACTION_LOAD -> selfRenderNativeAdInstance.load()
            ACTION_SHOW -> selfRenderNativeAdInstance.show()
            ACTION_HIDE -> selfRenderNativeAdInstance.hide()
            // This is the only branch that returns data; every other branch ends at the shared
            // SUCCESS response.
            ACTION_IS_SHOW -> return buildIsShowResponse(selfRenderNativeAdInstance)
            ACTION_DESTROY -> selfRenderNativeAdInstance.destroy()
            // On and off actions come in pairs: on adds the request's callback to one event and
            // off removes it from the same event.
            ACTION_ON_LOAD -> selfRenderNativeAdInstance.addOnLoadCallback(request.callback)
            ACTION_OFF_LOAD -> selfRenderNativeAdInstance.removeOnLoadCallback(request.callback)
            ACTION_ON_RESIZE -> selfRenderNativeAdInstance.addOnResizeCallback(request.callback)
            ACTION_OFF_RESIZE -> selfRenderNativeAdInstance.removeOnResizeCallback(request.callback)
            ACTION_ON_SHOW -> selfRenderNativeAdInstance.addOnShowCallback(request.callback)
            ACTION_OFF_SHOW -> selfRenderNativeAdInstance.removeOnShowCallback(request.callback)
            ACTION_ON_HIDE -> selfRenderNativeAdInstance.addOnHideCallback(request.callback)
            ACTION_OFF_HIDE -> selfRenderNativeAdInstance.removeOnHideCallback(request.callback)
            ACTION_ON_CLICK -> selfRenderNativeAdInstance.addOnClickCallback(request.callback)
            ACTION_OFF_CLICK -> selfRenderNativeAdInstance.removeOnClickCallback(request.callback)
            ACTION_ON_CLOSE -> selfRenderNativeAdInstance.addOnCloseCallback(request.callback)
            ACTION_OFF_CLOSE -> selfRenderNativeAdInstance.removeOnCloseCallback(request.callback)
            ACTION_ON_ERROR -> selfRenderNativeAdInstance.addOnErrorCallback(request.callback)
            ACTION_OFF_ERROR -> selfRenderNativeAdInstance.removeOnErrorCallback(request.callback)
            // createComponent receives the whole request instead of only its callback.
            ACTION_CREATE_COMPONENT -> selfRenderNativeAdInstance.createComponent(request)
            ACTION_ON_CREATE_COMPONENT -> selfRenderNativeAdInstance.addOnCreateComponentCallback(request.callback)
            ACTION_OFF_CREATE_COMPONENT -> selfRenderNativeAdInstance.removeOnCreateComponentCallback(request.callback)
        }
        // The fire-and-forget actions and the callback registrations all report plain success
        // here, whatever the instance call did.
        return Response.SUCCESS
    }

    // Reads the instance's isShow flag, logs it, and wraps the flag directly in a Response for the
    // caller.
    private fun buildIsShowResponse(selfRenderNativeAdInstance: SelfRenderNativeAdInstance): Response {
        val isShow = selfRenderNativeAdInstance.isShow
        HLog.info(TAG, "getIsShowResponse: isShow=$isShow")
        return Response(isShow)
    }

    // Returns the same FEATURE_NAME used in the annotation, so the declared name and the reported
    // name stay identical.
    override fun getName(): String {
        return FEATURE_NAME
    }

    companion object {
        /**
         * Each action name is FEATURE_NAME plus a dot and a verb. The two create-component
         * callback actions end in "Succ".
         */
        const val FEATURE_NAME = "service.ad.native.selfrender"
        const val ACTION_LOAD = "service.ad.native.selfrender.load"
        const val ACTION_SHOW = "service.ad.native.selfrender.show"
        const val ACTION_HIDE = "service.ad.native.selfrender.hide"
        const val ACTION_IS_SHOW = "service.ad.native.selfrender.isShow"
        const val ACTION_DESTROY = "service.ad.native.selfrender.destroy"
        const val ACTION_ON_LOAD = "service.ad.native.selfrender.onLoad"
        const val ACTION_OFF_LOAD = "service.ad.native.selfrender.offLoad"
        const val ACTION_ON_RESIZE = "service.ad.native.selfrender.onResize"
        const val ACTION_OFF_RESIZE = "service.ad.native.selfrender.offResize"
        const val ACTION_ON_SHOW = "service.ad.native.selfrender.onShow"
        const val ACTION_OFF_SHOW = "service.ad.native.selfrender.offShow"
        const val ACTION_ON_HIDE = "service.ad.native.selfrender.onHide"
        const val ACTION_OFF_HIDE = "service.ad.native.selfrender.offHide"
        const val ACTION_ON_CLICK = "service.ad.native.selfrender.onClick"
        const val ACTION_OFF_CLICK = "service.ad.native.selfrender.offClick"
        const val ACTION_ON_CLOSE = "service.ad.native.selfrender.onClose"
        const val ACTION_OFF_CLOSE = "service.ad.native.selfrender.offClose"
        const val ACTION_ON_ERROR = "service.ad.native.selfrender.onError"
        const val ACTION_OFF_ERROR = "service.ad.native.selfrender.offError"
        const val ACTION_CREATE_COMPONENT = "service.ad.native.selfrender.createComponent"
        const val ACTION_ON_CREATE_COMPONENT = "service.ad.native.selfrender.onCreateComponentSucc"
        const val ACTION_OFF_CREATE_COMPONENT = "service.ad.native.selfrender.offCreateComponentSucc"
        const val TAG = "SelfRenderNativeAdFeature"

        @JvmStatic
        fun createInstance(activity: Activity?, adUnitId: String?, style: AdInstance.Style?, styleJsonObject: JSONObject?): SelfRenderNativeAdInstance {
            return SelfRenderNativeAdInstance(FEATURE_NAME, activity, adUnitId, style, styleJsonObject)
        }
    }
}
