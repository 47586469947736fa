/*
 * Holds one dialog configuration: an id, a type, an expiry time, frequency and not-show rules, and
 * nullable slots for popup, bubble, floating and template settings. Java serialization of the
 * whole object succeeds only if every non-null nested bean is itself Serializable.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import com.hihonor.pkiauth.pki.response.InstallGuildConfig
import com.hihonor.pkiauth.pki.response.InstantlyAddDesktopPopupBean
import com.hihonor.pkiauth.pki.response.StartConfig
import java.io.Serializable

@Keep
data class ConfigDialogBean(
    var id: String?=null,
    var type: String?=null,
    var expireTime: Long?=0L,
    var frequencyConfig: FrequencyConfigBean?=null,
    var notShowConfig: NotShowConfigBean?=null,
    var entryAddDesktopPopup: AddDesktopPopupBean?=null,
    var couponUsePopup: CouponUsePopupBean?=null,
    var marketingPopup: MarketingPopupBean?=null,
    var exitAddDesktopPopup: AddDesktopPopupBean?=null,
    var generalTemplate: GeneralTemplateBean?=null,
    var ingameAddDesktopPopup: AddDesktopPopupBean?=null,
    var timerAddDesktopBubble: TimerAddDesktopBubbleBean?=null,
    var recallGameCenterBubbleConfig: TimerRecallBubbleBean?=null,
    var floatingPendantPopup: FloatingPendantPopupConfig?=null,
    var exitRecommendGame: ExitRecommendGameBean?=null,
    var installMiniGameCenterFloating: StartConfig?=null,
    var installMiniGameCenterPopup: InstallGuildConfig?=null,
    var instantlyAddDesktopPopup: InstantlyAddDesktopPopupBean?=null
) : Serializable
