/*
 * Builds the JSON that native code exchanges with an H5 page over the XWebView JS bridge,
 * describing device type, fold state and screen orientation. getDeviceInfoJson puts the three
 * string codes into an H5DeviceInfoRspDataBean and serializes it. That string is then nested as
 * requestInfoJson inside a serialized JsBridgeRspDataBean envelope. nativeCallH5 pushes the
 * envelope to the page through the call_native_to_h5 handler without being asked.
 * nativeDealAndCallBack answers an incoming request and recognizes only get_device_info. A filled
 * reply carries success "0", and the failure envelope from getFailJson carries "1" with an empty
 * requestInfoJson.
 */
package com.hihonor.gameengine.welfare

import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx
import com.hihonor.gameengine.common.utils.GsonUtils
import com.hihonor.gameengine.common.utils.IS_FOLD_DEVICE
import com.hihonor.gameengine.common.utils.IS_TABLET
import com.hihonor.gameengine.common.utils.isFoldingScreenFull
import com.hihonor.gameengine.welfare.jsbridge.CallBackFunction
import com.hihonor.gameengine.welfare.jsbridge.XWebView
import com.hihonor.pkiauth.pki.response.H5DeviceInfoRspDataBean
import com.hihonor.pkiauth.pki.response.JsBridgeRspDataBean
import org.brivirel.log.HLog

class ActivityH5DialogHelper {
    companion object {
        const val TAG = "ActivityH5DialogHelper"
    }

    //1：手机,2：折叠屏外折,3：折叠屏内折,4：平板
    private fun getDeviceType(): String {

        /* Type 4：平板
         * Type 3：折叠屏内折
         * Type 2：折叠屏外折
         * Type 1：手机*/
        var deviceType = "1"
        // Each later match overwrites the earlier one. A device that is both IS_FOLD_DEVICE and
        // IS_TABLET reports "4". With IS_FOLD_DEVICE true and IS_TABLET false the result is "3",
        // even if the vertical inward check also matched.
        try {
            if (CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
                deviceType = "2"
            }
            if (IS_FOLD_DEVICE) {
                deviceType = "3"
            }
            if (IS_TABLET) {
                deviceType = "4"
            }
        } catch (e: Exception) {
            HLog.info(TAG, "getDeviceType: $e")
        }
        return deviceType
    }

    private fun getFoldOpenType(): String {
        var openOrClose = "notFoldDevice"  //notFoldDevice：默认，open：展开，close：闭合,
        try {
            if (IS_FOLD_DEVICE && (isFoldingScreenFull())) {
                openOrClose = "open"
            }

            // Only fold devices get open or close; others keep the default. If isFoldingScreenFull
            // throws, the value set before the throw is kept.
            if (IS_FOLD_DEVICE && !isFoldingScreenFull()) {
                openOrClose = "close"
            }
        } catch (e: Exception) {
            HLog.info(TAG, "getFoldOpenType: $e")
        }
        return openOrClose
    }

    /*屏幕Orientation，1：竖向，2：横向*/
    private fun getOrientation(isLandscape: Boolean): String {
        var orientation = "1"
        try {
            if (isLandscape) {
                orientation = "2"
            }
        } catch (e: Exception) {
            HLog.info(TAG, "getOrientation: $e")
        }
        return orientation
    }

    fun getDeviceInfoJson(isLandscape: Boolean): String {
        return try {
            val h5DeviceInfoRspDataBean = H5DeviceInfoRspDataBean()
            h5DeviceInfoRspDataBean.orientation = getOrientation(isLandscape)
            h5DeviceInfoRspDataBean.deviceType = getDeviceType()
            h5DeviceInfoRspDataBean.foldingScreenFullStatus = getFoldOpenType()

            val json = GsonUtils.gsonString(h5DeviceInfoRspDataBean)
            HLog.debug(TAG, "onGlobalLayout()--orientation: $json")
            json
        } catch (e: Exception) {
            HLog.info(TAG, "getOrientationJson: $e")
            ""
        }
    }

    fun getFailJson(requestMethod: String): String {
        val jsBridgeRspDataBean = JsBridgeRspDataBean()
        jsBridgeRspDataBean.requestMethod = requestMethod
        jsBridgeRspDataBean.requestInfoJson = ""
        jsBridgeRspDataBean.success = "1"
        return GsonUtils.gsonString(jsBridgeRspDataBean)
    }


    /**
     * The third callHandler argument is null, so no response handler is passed for this push.
     */
    fun nativeCallH5(webView: XWebView, requestMethod: String, isLandscape: Boolean) {
        val jsBridgeRspDataBean = JsBridgeRspDataBean()
        jsBridgeRspDataBean.requestMethod = requestMethod
        jsBridgeRspDataBean.success = "0"
        jsBridgeRspDataBean.requestInfoJson = getDeviceInfoJson(isLandscape)
        webView.callHandler(
            "call_native_to_h5",
            GsonUtils.gsonString(jsBridgeRspDataBean), null
        )
    }

    fun nativeDealAndCallBack(data: String, function: CallBackFunction, isLandscape: Boolean) {
        try {
            // A body that Gson cannot parse is caught below, and a body that parses to null is
            // handled here. Both get the failure envelope with an empty requestMethod.
            val jsRequest = GsonUtils.gsonToBean(data, JsBridgeRspDataBean::class.java)
            if (jsRequest == null) {
                function.onCallBack(getFailJson(""))
            } else {
                if (jsRequest.requestMethod == "get_device_info") {
                    // This reply is built and delivered from whatever thread Executors.io() runs
                    // it on. Every other request is answered before this method returns.
                    Executors.io().execute {
                        try {
                            val jsBridgeRspDataBean = JsBridgeRspDataBean()
                            jsBridgeRspDataBean.requestMethod = "get_device_info"
                            jsBridgeRspDataBean.requestInfoJson = getDeviceInfoJson(isLandscape)
                            jsBridgeRspDataBean.success = "0"
                            function.onCallBack(GsonUtils.gsonString(jsBridgeRspDataBean))
                        } catch (e: Exception) {
                            function.onCallBack(getFailJson("get_device_info"))
                        }
                    }

                } else {
                    // An unrecognized method gets its own requestMethod echoed back with success
                    // "1".
                    function.onCallBack(getFailJson(jsRequest.requestMethod))
                }
            }
        } catch (e: Exception) {
            function.onCallBack(getFailJson(""))
        }
    }
}
