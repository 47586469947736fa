/*
 * Works out whether an app whose entry in PackageManagerEx.getScanInstallList() ends with a given
 * path suffix can be restored, restores it, and shows a dialog asking the user. The callback
 * methods scan on the IO dispatcher and report on the main thread. The suspend overload first
 * checks the device model and ReflectionHelper.isSupportRecover(), then waits on the callback
 * version. Dialog buttons and cancels report true or false to one shared listener.
 */
package org.brivirel.installapp

import android.content.Context
import android.content.DialogInterface
import com.hihonor.android.app.PackageManagerEx
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil
import com.hihonor.quickgame.R
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.brivirel.dialog.CustomAlertDialog
import org.brivirel.log.HLog

class RecallService : IRecallService {

    companion object {
        private const val TAG = "RecallService"

        // 在这些机型上直接返回 false
        private val simpleAppModels = listOf(
            "RMO-AN00", "DNP-AN00", "NTH-AN00",
            "PGT-AN00", "LGE-AN00", "MGI-AN00", "FRI-AN10"
        )

        /**
         * Reports true to the listener; with a null listener the click does nothing.
         */
        private fun onPositiveClicked(
            callback: ((Boolean) -> Unit)?,
            dialog: DialogInterface,
            which: Int
        ) {
            callback?.invoke(true)
        }

        /**
         * Reports false to the listener, the same result as a cancel that is not a button click.
         */
        private fun onCancelClicked(
            callback: ((Boolean) -> Unit)?,
            dialog: DialogInterface,
            which: Int
        ) {
            HLog.info(TAG, "cancel dialog by cancel btn")
            callback?.invoke(false)
        }

        /**
         * Registered as the dialog's cancel listener, so a cancel that comes from neither button
         * still reports false.
         */
        private fun onDismissedOutside(callback: ((Boolean) -> Unit)?, dialog: DialogInterface) {
            callback?.invoke(false)
            HLog.info(TAG, "cancel by out space")
        }
    }

    // 判断当前机型是否在 simpleAppModels 列表中
    private fun isSimpleAppDevice(): Boolean {
        val deviceName = PkiDeviceUtil.getDeviceName()
        // Exact, case-sensitive match, so a model name that differs in case or suffix is not
        // treated as a simple-app device.
        return simpleAppModels.contains(deviceName)
    }

    override fun isUninstalledPrivApp(endPath: String?, callback: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // A null endPath ends the coroutine without calling callback.
            endPath ?: return@launch
            // True if any entry ends with endPath. For example, entry "/a/Foo/Foo.apk" with
            // endPath "Foo.apk" matches. A null list gives false.
            val isUninstalled = PackageManagerEx.getScanInstallList()?.any {
                it.endsWith(endPath)
            } ?: false
            withContext(Dispatchers.Main) {
                callback(isUninstalled)
            }
        }
    }

    override fun recallApp(endPath: String?, callback: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            endPath ?: return@launch
            PackageManagerEx.getScanInstallList()?.forEach {
                if (it.endsWith(endPath)) {
                    // Each matching entry is installed on the IO thread before the switch to main,
                    // so results arrive in list order.
                    val installed = PackageManagerEx.scanInstallApk(it)
                    // callback runs on the main thread once for each list entry ending with
                    // endPath, so it may run several times, or never if nothing matches.
                    withContext(Dispatchers.Main) {
                        callback(installed)
                    }
                }
            }
        }
    }

    override suspend fun isUninstalledPrivApp(endPath: String?): Boolean {
        if (isSimpleAppDevice()) {
            HLog.info(TAG, "isPreInstallBySimpleApp")
            return false
        }
        if (!ReflectionHelper.isSupportRecover()) {
            HLog.info(TAG, "isSupportRecover = false")
            return false
        }
        // This check is needed because the callback version returns without calling back on null,
        // and the suspension would then never resume.
        endPath ?: return false
        return suspendCoroutine { coroutine ->
            var callbackCalled = false
            isUninstalledPrivApp(endPath) {
                if (!callbackCalled) {
                    callbackCalled = true
                    coroutine.resume(it)
                }
            }
        }
    }

    override fun showRecallAppDialog(
        context: Context,
        endPath: String?,
        appName: String?,
        jumpGCListener: ((Boolean) -> Unit)?
    ): CustomAlertDialog {
        HLog.info(TAG, "showRecallAppDialog")
        val dialog = CustomAlertDialog(context)
        // Locale.ROOT keeps the formatting of the app name into the message independent of the
        // user's locale.
        dialog.setMessage(String.format(Locale.ROOT, context.getString(R.string.game_center_uninstall_dialog_content), context.getString(com.hihonor.hmf.R.string.app_name)))
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            R.string.game_center_uninstall_dialog_positive_text
        ) { dialogInterface, which -> onPositiveClicked(jumpGCListener, dialogInterface, which) }
        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            R.string.cancel
        ) { dialogInterface, which -> onCancelClicked(jumpGCListener, dialogInterface, which) }
        dialog.setOnCancelListener { onDismissedOutside(jumpGCListener, it) }
        // The dialog is shown before it is returned, so the caller gets a visible dialog it can
        // dismiss.
        dialog.show()
        return dialog
    }
}
