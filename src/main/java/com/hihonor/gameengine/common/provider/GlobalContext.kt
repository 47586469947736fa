/*
 * Holds one process-wide Context that can be set exactly once. Reading it before the set throws
 * IllegalStateException, and a second set also throws.
 */
package com.hihonor.gameengine.common.provider

import android.annotation.SuppressLint
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("StaticFieldLeak")
object GlobalContext {
    @Volatile
    private var appContext: Context? = null
    private val contextSet = AtomicBoolean(false)

    /**
     * The JVM getter is renamed so that it does not clash with the getContext() function below,
     * which Java callers use.
     */
    @get:JvmName("contextValue")
    var context: Context
        get() {
            check(contextSet.get()) { "Context has not been set yet" }
            return appContext ?: throw UninitializedPropertyAccessException("lateinit property context has not been initialized")
        }
        set(ctx) {
            // The flag flips before the value is stored, so a reader that runs between these two
            // steps gets the UninitializedPropertyAccessException branch instead of a null.
            if (!contextSet.compareAndSet(false, true)) {
                throw IllegalStateException("Context has already been set")
            }
            appContext = ctx
        }

    fun getContext(): Context = context
}
