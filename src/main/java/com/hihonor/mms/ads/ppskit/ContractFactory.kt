/*
 * Turns an incoming remote call, identified by a string call code, into a typed contract by
 * handing the raw request text to CompressConfig.parseContract along with the contract class
 * chosen for that code. For several codes, the parsed sdkContext is then passed into the
 * contract's nested ad or slot object. Every contract that gets built is passed to
 * saveMediaLocation before it is returned. Unknown codes yield null and skip that step.
 */
package com.hihonor.mms.ads.ppskit

import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.bean.contract.AdLoadContract
import com.hihonor.mms.ads.ipc.bean.contract.AdLoadTimeContract
import com.hihonor.mms.ads.ipc.bean.contract.ClickContract
import com.hihonor.mms.ads.ipc.bean.contract.EventContract
import com.hihonor.mms.ads.ipc.bean.contract.ExposeContract
import com.hihonor.mms.ads.ipc.bean.contract.InitContract
import com.hihonor.mms.ads.ipc.bean.contract.JumpContract
import com.hihonor.mms.ads.ipc.bean.contract.NotificationContract
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig
import com.hihonor.mms.ads.ppskit.base.utils.saveMediaLocation

internal class ContractFactory {

    companion object {

        /**
         * 创建远端协议对象
         */
        fun createContract(callCode: String, requestContract: String?): BaseRemoteContract? {
            // Each branch evaluates to its parsed contract, and the whole when result is returned
            // as BaseRemoteContract?, so every contract class listed here has to be a subtype of
            // it.
            val remoteContract = when (callCode) {
                "10013" -> {
                    val contract = CompressConfig.parseContract(requestContract, InitContract::class.java)
                    contract
                }
                "10014" -> {
                    val contract =
                        CompressConfig.parseContract(requestContract, ExposeContract::class.java)
                    // The nested ad may be null, in which case the safe call skips handing it the
                    // outer contract's sdkContext.
                    contract.ad?.setSdkContext(contract.sdkContext)
                    contract
                }
                "10015" -> {
                    val contract = CompressConfig.parseContract(requestContract, ClickContract::class.java)
                    contract.ad?.setSdkContext(contract.sdkContext)
                    contract
                }
                "10011" -> {
                    val contract = CompressConfig.parseContract(requestContract, EventContract::class.java)
                    contract.ad?.setSdkContext(contract.sdkContext)
                    contract
                }
                "10010" -> {
                    val contract =
                        CompressConfig.parseContract(requestContract, AdLoadContract::class.java)
                    // Load contracts pass the context to their slot rather than to an ad.
                    contract.slot?.setSdkContext(contract.sdkContext)
                    contract
                }
                "10017" -> {
                    // This branch, like the init and notification branches, returns the contract
                    // as parsed without setting any sdkContext.
                    val contract =
                        CompressConfig.parseContract(
                            requestContract,
                            AdLoadTimeContract::class.java
                        )
                    contract
                }
                "10016" -> {
                    val contract = CompressConfig.parseContract(requestContract, JumpContract::class.java)
                    contract.ad?.setSdkContext(contract.sdkContext)
                    contract
                }
                "10018" -> {
                    val contract = CompressConfig.parseContract(
                        requestContract,
                        NotificationContract::class.java
                    )
                    contract
                }
                else -> null
            }
            // This runs only for a recognised code; for example, callCode "99999" leaves
            // remoteContract null, so saveMediaLocation is not called and null is returned.
            remoteContract?.also { saveMediaLocation(it) }
            return remoteContract
        }
    }
}
