package org.brivirel.installapp

/**
 * Report values are strings. One value can mean different things under different types; for
 * example, "2" is both the cancel button and system back.
 */
object ExitInstallAppReportParams {
    //下载弹窗
    const val INSTALL_DIALOG_TYPE = "18"

    //下载弹窗返回
    const val INSTALL_POP_TYPE = "17"

    //下载弹窗 获取按钮
    const val INSTALL_DIALOG_CLICK_TYPE_GET_BTN = "1"

    //下载弹窗 取消按钮
    const val INSTALL_DIALOG_CLICK_TYPE_CANCEL_BTN = "2"

    //下载弹窗 点击广告图区域
    const val INSTALL_DIALOG_CLICK_TYPE_AD_IMG = "4"

    const val EXIT_TYPE_BACK_SYSTEM = "2"

    const val EXIT_TYPE_BACK_BTN = "1"

    //点击下载弹窗关闭按钮 取消
    const val INSTALL_POP_CLICK_CLOSE = "2"

    //时间到
    const val INSTALL_POP_CLICK_TIME_OUT = "3"

    //点击获取
    const val INSTALL_POP_CLICK_GET = "1"

    //静默安装成功
    const val INSTALL_RESULT_SUCCESS = "0"

}
