/*
 * Runs each service call through a new interceptor chain, with the real work appended as the last
 * interceptor. Commands and data lookups share a base chain of transaction, compression and common
 * interceptors before reaching ServiceDispatcher. Listener registration uses only the compression
 * interceptor, then binds the listener and controllers to the caller's LiteSdkClient. No chain is
 * cached, so every call reads the compression config current at that moment.
 */
package com.hihonor.mms.ads.ppskit.service.api

import android.os.Bundle
import com.hihonor.adsdk.common.log.AdLog
import com.hihonor.mms.ads.ipc.AbsPPSServiceApiInterceptor
import com.hihonor.mms.ads.ipc.AdsListener
import com.hihonor.mms.ads.ipc.IHnCustomController
import com.hihonor.mms.ads.ipc.InterceptorChain
import com.hihonor.mms.ads.ipc.PPSCompressInterceptor
import com.hihonor.mms.ads.ipc.PpsCommonServiceApiInterceptor
import com.hihonor.mms.ads.ipc.PpsCompositeTransationInterceptor
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.SdkController
import com.hihonor.mms.ads.ppskit.base.caller.CallerRegistry
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig
import com.hihonor.mms.ads.ppskit.base.utils.RemoteDelegate
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.ErrorEvent
import com.hihonor.mms.ads.ppskit.litesdk.LiteSdkClient
import com.hihonor.mms.ads.ppskit.litesdk.ServiceDispatcher

class PPSServiceApi {

    companion object {
            const val TAG = "PPSServiceApi"
        }

    /**
     * Order matters: the three fixed interceptors are added first and anything the block adds
     * comes after them, so a caller-supplied interceptor always sits last.
     */
    private fun buildInterceptorChain(block: (InterceptorChain.() -> Unit)? = null): AbsPPSServiceApiInterceptor {
        return InterceptorChain().apply {
            addInterceptor(PpsCompositeTransationInterceptor())
            addInterceptor(PPSCompressInterceptor(CompressConfig.current()))
            addInterceptor(PpsCommonServiceApiInterceptor())
            block?.invoke(this)
        }.build()
    }

    fun sendCmd(cmd: String?, bundle: Bundle?, callback: RemoteCallResultCallback?) {
        buildInterceptorChain {
            addInterceptor(object : AbsPPSServiceApiInterceptor(){
                override fun sendCmd(cmd: String?, bundle: Bundle?, callback: RemoteCallResultCallback?) {
                    // An exception thrown by dispatch is reported as an ErrorEvent carrying the
                    // command name and logged, not rethrown to the binder caller.
                    try {
                        // A null callback stays null. Otherwise it is wrapped so that an exception
                        // thrown by the caller's onResult is reported and logged instead of
                        // escaping into the dispatcher.
                        ServiceDispatcher.dispatch(cmd, bundle, callback?.let {
                            object : RemoteCallResultCallback.Default() {
                                override fun onResult(code: String?, msg: String?, result: Bundle?) {
                                    try {
                                        it.onResult(code, msg, result)
                                    } catch (th: Throwable) {
                                        ErrorEvent(msg = "RemoteDelegate invoke error: ${th.message}", throable = th).report()
                                        AdLog.error(RemoteDelegate.TAG, "sendcmd error $cmd\uff1a error:${th.message}")
                                    }
                                }
                            }
                        })
                    } catch (e: Exception) {
                        ErrorEvent(cmd = cmd, msg = e.message ).report()
                        AdLog.info(TAG, "dispatch error= $cmd ---${e.message}")
                    }
                }
            })
        }.sendCmd(cmd, bundle, callback)
    }

    fun getServiceData(dataType: String?, args: Bundle?): Bundle? {
        // Same base chain as sendCmd, with a last interceptor that returns whatever bundle
        // ServiceDispatcher gives back.
        return buildInterceptorChain { addInterceptor(object : AbsPPSServiceApiInterceptor(){
            override fun getServiceData(dataType: String?, args: Bundle?): Bundle? {
                return ServiceDispatcher.getServiceData(dataType, args)
            }
        }) }.getServiceData(dataType, args)
    }

    fun registerListener(callerPkgName: String?, adsListener: AdsListener, sdkController: SdkController, hnCustomController: IHnCustomController?) {
        // A null or empty package name skips registration entirely and only logs an error.
        callerPkgName?.takeIf { it.isNotEmpty() }?.run{
            InterceptorChain().apply {
                addInterceptor(PPSCompressInterceptor(CompressConfig.current()))
                addInterceptor(object : AbsPPSServiceApiInterceptor(){
                    override fun registerListener(
                        callerPkgName: String?,
                        adsListener: AdsListener,
                        sdkController: SdkController,
                        hnCustomController: IHnCustomController?
                    ) {
                        // The client is looked up by the package name passed to this method,
                        // through this@run, not by the value that reaches this interceptor.
                        // resetClosed and scheduleReport run only after the listener and
                        // controllers are set.
                        LiteSdkClient.getOrCreateClient(this@run).apply {
                            this.adsListener = adsListener
                            this.sdkController = sdkController
                            this.customController = hnCustomController
                            resetClosed()
                            scheduleReport()
                        }
                        // Records the package name as it arrives through the chain.
                        CallerRegistry.getInstance().recordCaller(callerPkgName)
                    }
                })
            }.build().registerListener(callerPkgName, adsListener, sdkController, hnCustomController)
        } ?: let {
            AdLog.error(TAG, "registerSdkControl pkg is null")
        }

    }


}
