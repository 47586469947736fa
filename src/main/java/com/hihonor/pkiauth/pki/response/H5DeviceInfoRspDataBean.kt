/*
 * Carries device screen details as strings, each defaulting to empty.
 */
package com.hihonor.pkiauth.pki.response

data class H5DeviceInfoRspDataBean(
    var orientation: String = "", // 屏幕方向
    var deviceType: String = "",
    var foldingScreenFullStatus: String = "",// 折叠屏形态状态

)
