package com.hihonor.gameengine.welfare.listener

/**
 * 对话框回调
 *
 */
interface OnDialogClickListener {
    /**
     * 点击确认执行
     */
    fun confirm()

    /**
     * 点击取消执行
     */
    fun cancel()
}
