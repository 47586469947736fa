/*
 * Keep-annotated serializable bean of algorithm scene, algorithm and trace ids plus an extra
 * report field, all nullable.
 */
package com.hihonor.pkiauth.pki.response

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AlgoInfo(
    //算法场景id
    var algoSceneId: String? = null,

    //算法id
    var algoId: String? = null,

    //算法traceId
    var algoTraceId: String? = null,

    //上报扩展字段
    var exItemReportInfo: String? = null
) : Serializable
