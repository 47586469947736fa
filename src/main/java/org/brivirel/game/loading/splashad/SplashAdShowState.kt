/*
 * Pairs each splash ad display state with a fixed integer value.
 */
package org.brivirel.game.loading.splashad

/**
 * 开屏广告展示状态
 */
enum class SplashAdShowState(val value: Int) {
    NOT_SHOW(0),  // 未展示过
    SHOW_FINISH(1)  // 已展示完成
}
