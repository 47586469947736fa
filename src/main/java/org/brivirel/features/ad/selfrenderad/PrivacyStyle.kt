package org.brivirel.features.ad.selfrenderad

import java.io.Serializable

/**
 * 广告隐私声明样式配置数据类
 * @param brand 品牌
 * @param appVersion 应用版本
 * @param developerName 开发者名称
 * @param permissionsUrl 权限说明链接
 * @param privacyAgreementUrl 隐私说明链接
 * @param introUrl 应用介绍链接
 */
data class PrivacyStyle(
    var brand: String,
    var appVersion: String,
    var developerName: String,
    var permissionsUrl: String,
    var privacyAgreementUrl: String,
    var introUrl: String,
) : Serializable
