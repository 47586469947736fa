/*
 * Shows the dialogs for this package: a queue of activity web-view dialogs, an announcement dialog
 * and a ticket reminder dialog. Activity dialogs come from the list one at a time. The wrapped
 * dismiss listener forwards the event to the caller, moves currentIndex on and then shows the next
 * entry. currentIndex lives on the proxy and is never reset here, so a later call on the same
 * instance picks up after the last dismissed entry.
 */
package com.hihonor.gameengine.welfare

import android.app.Activity
import com.hihonor.gameengine.base.BaseDialog
import com.hihonor.pkiauth.pki.response.appconfig.ActivityBean
import com.hihonor.pkiauth.pki.response.appconfig.ConfigDialogBean
import org.brivirel.log.HLog

class DialogProxy {

    private val tag = "DialogProxy"
    /**
     * Position of the activity dialog being shown now. It is shared by every call to
     * showActivityDialog on this instance.
     */
    private var currentIndex = 0

    fun showActivityDialog(activity : Activity,activities: ArrayList<ActivityBean>, dialogShowListener: DialogShowListener, dialogDismissListener: DialogDismissListener) {
        HLog.info(tag, "showActivityDialog: $currentIndex")
        // Same as currentIndex < size. An empty list shows nothing. With two entries, indexes 0
        // and 1 are shown and the chain stops when the index reaches 2.
        if (activities.size >= currentIndex + 1) {
            val showDialogBeanList = activities[currentIndex]
            // Each dialog gets this wrapper, so the next entry is only shown once the current one
            // is dismissed.
            val webViewListener : DialogDismissListener = object : DialogDismissListener{
                override fun dismiss(activityBean: ActivityBean, setNotShowPeriod: Boolean) {
                    dialogDismissListener.dismiss(activityBean, setNotShowPeriod)
                    //如果展示完当前弹窗，展示下一个弹窗
                    currentIndex++;
                    showActivityDialog(activity, activities, dialogShowListener, dialogDismissListener)
                }
            }
            val dialogForTest: BaseDialog = ActivityWebViewDialog(activity, showDialogBeanList, webViewListener)
            // The show listener is told about the entry before the dialog itself is displayed.
            dialogShowListener.showActivityDialog(activities[currentIndex])
            dialogForTest.showDialogByActivity(activity)
        }
    }

    fun showAnnDialog(activity: Activity,configDialogBean: ConfigDialogBean,isExit: Boolean, listener: AnnDialogListener) {
        HLog.info(tag, "showAnnDialog: $isExit")
        AnnouncementNormalDialog(activity,configDialogBean,isExit,listener)
            .showDialogByActivity(activity)
    }

    fun showTicketRemindDialog(activity: Activity, configDialogBean: ConfigDialogBean) {
        HLog.info(tag, "showTicketRemindDialog")
        TicketRemindDialog(activity,configDialogBean)
            .showDialogByActivity(activity)
    }

    /**
     * 监听activity弹窗dismiss
     *
     */
    interface DialogDismissListener {
        fun dismiss(activityBean: ActivityBean, setNotShowPeriod: Boolean)
    }


    /**
     * 监听activity弹窗show
     */
    interface DialogShowListener {
        fun showActivityDialog(activityBean: ActivityBean)
    }


    /**
     * 公告dialog监听
     */
    interface AnnDialogListener {
        fun exit(isNotShowInPeriod: Boolean)
        fun dismiss(isNotShowInPeriod: Boolean)
    }


}
