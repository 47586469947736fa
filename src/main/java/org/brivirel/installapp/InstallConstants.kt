/*
 * Defines the status codes, source types and listener contracts for the recall and app-market
 * install flow. A market download reports events through AMDownloadListener, and InstallManager
 * maps each event to a StatusCode plus a JumpFromType before passing it to
 * OnInstallStatusCallBack.
 */
package org.brivirel.installapp

/**
 * Description：安装、下载阶段
 */
class InstallConstants {

    /**
     * 状态回调
     */
    interface OnInstallStatusCallBack {
        /**
         * code: StatusCode 中的状态，或下载失败时的错误码
         * status: JumpFromType 中的来源
         */
        fun callBack(code: Int, status: Int? = 0, msg: String? = "", pkgName: String? = "")
    }

    /**
     * 安装来源类型
     */
    interface JumpFromType {
        companion object {
            const val FROM_INSTALLED = 0
            const val FROM_RECALLED = 1
            const val APP_MARKET_DOWNLOAD = 2
        }
    }

    /**
     * 下载app 回调
     */
    interface AMDownloadListener {
        fun onDownloadStart(pkgName: String?)
        /**
         * In InstallManager, state 0 is reported as a cancel whatever the flag says; a non-zero
         * state is a cancel only when isOpenTrafficDownloadPage is true.
         */
        fun onDownloadWaiting(pkgName: String?, isOpenTrafficDownloadPage: Boolean?, state: Int?)
        fun onDownloadPause(pkgName: String?)
        fun onInstallStart(pkgName: String?)
        fun onInstallSuccess(channel: Int, pkgName: String?)
        fun onFailure(pkgName: String?, errorCode: Int, errorMsg: String?)
    }

    /**
     * No code 3 is defined, and a failed download passes its own error code in the same slot, so a
     * received code may match none of these.
     */
    interface StatusCode {
        companion object {
            const val INSTALL_FAIL = -1
            const val DOWNLOAD_START = 0
            const val INSTALL_START = 1
            const val INSTALL_SUCCESS = 2
            const val INSTALL_CANCEL = 4
            const val DOWNLOAD_WAITING = 5
        }

    }

}
