/*
 * Exposes a remote binder interface as a property delegate that hands out a dynamic proxy rather
 * than the stored object. Setting a value unlinks death notice from the previous binder, builds a
 * new proxy, links to the new binder's death and then stores the value; reading gives the proxy
 * only while a value is stored. On binder death the stored value is cleared and the supplied
 * recipient is told. Every proxied call reads the current value at call time, so a proxy held from
 * earlier logs and returns null after death instead of calling the dead binder.
 */
package com.hihonor.mms.ads.ppskit.base.utils

import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException
import com.hihonor.adsdk.common.log.AdLog
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.ErrorEvent
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * T must be an interface type because java.lang.reflect.Proxy only implements interfaces;
 * binderDied defaults to a no-op and is called after this class clears its own state.
 */
class RemoteDelegate<T : IInterface>(
    private val interfaceClass: Class<T>,
    private val pkg: String? = null,
    val binderDied: IBinder.DeathRecipient = IBinder.DeathRecipient { }
) : ReadWriteProperty<Any?, T?>, IBinder.DeathRecipient {

    companion object {
        val TAG: String = "RemoteDelegate"
    }

    // Volatile because the death callback clears it while getValue and proxy calls read it,
    // possibly on other threads.
    @Volatile
    private var delegate: T? = null

    // Not cleared on death; getValue hides it by checking delegate first.
    private var remoteProxy: T? = null

    override fun binderDied() {
        val originBinder = delegate
        if (originBinder != null) {
            try {
                originBinder.asBinder()?.unlinkToDeath(this, 0)
            } catch (th: Exception) {
                AdLog.warn(TAG, "$pkg unlinkToDeath error:${th.message}")
            }
            delegate = null
        }
        AdLog.info(TAG, "$pkg # binder died ${interfaceClass.name}")
        binderDied.binderDied()
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        val currentDelegate: T? = this.delegate
        return if (currentDelegate == null) {
            null
        } else {
            remoteProxy
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Unlinking from the old binder stops its later death from clearing the newly set value.
        val previous = this.delegate
        if (previous != null) {
            try {
                previous.asBinder()?.unlinkToDeath(this, 0)
            } catch (th: Exception) {
                AdLog.warn(TAG, "$pkg unlinkToDeath error:${th.message}")
            }
        }
        if (value != null) {
            try {
                // If proxy creation or linking throws, the error is reported and the value is
                // still stored below.
                remoteProxy = createRemoteProxy(interfaceClass)
                value.asBinder()?.linkToDeath(this, 0)
            } catch (th: Exception) {
                ErrorEvent(msg = "set remoteDelegate error: ${th.message}", throable = th).report()
            }
        }
        this.delegate = value
        AdLog.info(TAG, "set delegate value:$pkg invoke $delegate")
    }

    // Proxy that forwards every call to the current delegate and returns null while it is absent.
    private fun createRemoteProxy(interfaceClass: Class<T>): T {
        val interfaceClassName: String = interfaceClass.name
        val instance = Proxy.newProxyInstance(
            interfaceClass.getClassLoader(), arrayOf(interfaceClass),
            InvocationHandler { proxy, method, args ->
                try {
                    AdLog.info(TAG, "$pkg # invoke:${method?.name} : $args")
                    val currentDelegate: T? = delegate
                    if (currentDelegate == null) {
                        AdLog.warn(TAG, "$pkg invoke $interfaceClassName,obj is null")
                        null
                    } else if (method == null) {
                        null
                    } else {
                        // args is null for methods without parameters, so an empty array is spread
                        // instead.
                        val result: Any? = method.invoke(currentDelegate, *(args ?: arrayOf()))
                        if (result != null) {
                            AdLog.info(TAG, "@@@$pkg # invoke:${method.name} : return:$result")
                            result
                        } else {
                            null
                        }
                    }
                } catch (e: RemoteException) {
                    ErrorEvent(msg = "RemoteDelegate invoke error: ${e.message}", throable = e).report()
                    AdLog.warn(TAG, "$pkg invoke $interfaceClassName/${method?.name}" + "： error:${e.message}")
                    null
                } catch (th: Throwable) {
                    ErrorEvent(msg = "RemoteDelegate invoke error: ${th.message}", throable = th).report()
                    AdLog.warn(TAG, "$pkg invoke $interfaceClassName/${method?.name}" + "： error:${th.message}")
                    null
                }
            })
        return instance as T
    }
}
