/*
 * Declares callbacks for refreshing the floating ball after login, showing a draggable ball from
 * popup config, and updating progress; each one does nothing by default.
 */
package org.brivirel.game

import com.hihonor.pkiauth.pki.response.appconfig.FloatingPendantPopupConfig

interface OnShowFloatingBallListener {
    /**
     * 登录后刷新悬浮球
     */
    fun refreshFloatingBallLAfterLogin() {
    }

    /**
     * 展示可拖动的悬浮球
     *
     * @param floatPendantConfig 悬浮挂件弹窗的配置项
     */
    fun showDraggableFloatBall(floatPendantConfig: FloatingPendantPopupConfig?) {
    }

    /**
     * 更新进度
     */
    fun updateProgress() {
    }
}
