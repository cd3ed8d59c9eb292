/*
 * Shows the progress and outcome of an EPD task in a dialog and plays a sound or vibrates on
 * success. onStart creates the dialog once and shows it, onNumberProgress moves its bar, and
 * onSuccess or onFail show a result mark and text before dismissing it. onComplete dismisses it
 * after 1 s if it is still open. Each dialog change is launched on Dispatchers.Main, so it runs on
 * the UI thread whichever thread calls the callback. Cancelling the dialog calls the lambda set by
 * addCancelListener.
 */
package miriren.tnepd.callback

import android.content.Context
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Vibrator
import android.text.TextUtils
import android.view.View
import miriren.tnepd.R
import miriren.tnepd.driver.exception.EPDException
import miriren.tnepd.task.listener.EPDTaskListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import ui.TransDataDialog
import util.Logger

class MyEpdTaskListener(private val context: Context) : EPDTaskListener {
    /**
     * The methods get the context through this reference; once it is cleared, onStart does
     * nothing.
     */
    private val weakReference: WeakReference<Context>
    private var starttime: Long
    private var textSchedule: String
    private var textCompleted: String
    /**
     * Created on the first showTransDialog and reused for later sends; while it is null, the other
     * callbacks change nothing.
     */
    private var transDataDialog: TransDataDialog? = null
    /**
     * Read when the dialog is cancelled, not when it is built, so a listener added after onStart
     * still takes effect.
     */
    private var onCancelListener: (() -> Unit)? = null
    /**
     * Looked up once, on the first success in silent or vibrate mode, then kept.
     */
    private var vibrator: Vibrator? = null

    init {
        starttime = 0
        weakReference = WeakReference(context)
        textSchedule = ""
        textCompleted = ""
    }

    /**
     * Picks the feedback from the ringer mode: silent or vibrate mode vibrates, and normal mode
     * plays the default notification sound.
     */
    private fun sendSuccessTips() {
        val context = weakReference.get()
        val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE -> {
                if (vibrator == null) {
                    vibrator =
                        weakReference.get()?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
                // Stops any earlier vibration, then vibrates for 1500 ms.
                vibrator?.cancel()
                vibrator?.vibrate(1500)
            }

            AudioManager.RINGER_MODE_NORMAL -> {
                val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                RingtoneManager.getRingtone(weakReference.get(), defaultUri).play()
            }
        }
    }

    /**
     * Resets the progress to 0 and restarts the animation on every call, so a reused dialog starts
     * fresh for each send.
     */
    private fun showTransDialog(text: String) {
        CoroutineScope(Dispatchers.Main).launch {
            if (transDataDialog == null) {
                transDataDialog = TransDataDialog(weakReference.get()!!)
                // Back on the dialog cancels it, and that cancel stops the send.
                transDataDialog?.setOnCancelListener { onCancelListener?.invoke() }
            }
            transDataDialog?.show()
            transDataDialog?.setProgressVisibility(View.VISIBLE)
            transDataDialog?.setProgress(0)
            transDataDialog?.showAnimation()
            transDataDialog?.setStateText(text)
            // Touching outside does not close the dialog; only cancelling it, which also stops the
            // send, does.
            transDataDialog?.setCanceledOnTouchOutside(false)
        }
    }

    fun addCancelListener(cancelListener: () -> Unit) {
        this.onCancelListener = cancelListener
    }

    /**
     * Because of the isShowing check, whichever of onSuccess, onFail and onComplete dismisses
     * first, the later ones leave the dialog alone.
     */
    override fun onComplete() {
        starttime = 0
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000L)
            if (transDataDialog?.isShowing == true) {
                transDataDialog?.dismiss()
            }
        }
    }

    override fun onFail(exception: EPDException?) {
        Logger.logDebug("!!!onFail: $exception")
        CoroutineScope(Dispatchers.Main).launch {
            transDataDialog?.showResult(false)
            // The text asks the user to find the best position and try again; it stays for 1.5 s.
            transDataDialog?.setStateText("请寻找最佳\n位置并重试")
            delay(1500)
            if (transDataDialog?.isShowing == true) {
                transDataDialog?.dismiss()
            }
        }
    }

    override fun onNumberProgress(percent: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // The percent is passed on unchanged, with no clamping here.
            transDataDialog?.setProgress(percent)
        }
    }

    override fun onSignalUpdate(signal: Int, realVolt: Int) {
        CoroutineScope(Dispatchers.Main).launch {
        }
    }

    override fun onStart() {
        val context = weakReference.get()
        if (context != null) {
            // The two strings are loaded only while they are still empty, so later starts reuse
            // them.
            if (TextUtils.isEmpty(textSchedule)) {
                textSchedule =
                    context.resources.getString(R.string.app_send_image_schedule)
            }
            if (TextUtils.isEmpty(textCompleted)) {
                textCompleted =
                    context.resources.getString(R.string.app_send_image_completed)
            }
            // Tells the user not to move the phone away during transfer; showTransDialog posts to
            // the main thread itself, so the dialog exists before a result posted after it.
            showTransDialog("请勿拿开手机")
        }
    }

    /**
     * Gives the sound or vibration, shows the success mark and the text "refresh completed", then
     * dismisses the dialog after 1 s.
     */
    override fun onSuccess() {

        CoroutineScope(Dispatchers.Main).launch {
            sendSuccessTips()
            transDataDialog?.showResult(true)
            transDataDialog?.setStateText("刷新已完成")
            delay(1000L)
            if (transDataDialog?.isShowing == true) {
                transDataDialog?.dismiss()
            }
        }
    }

    override fun onTextProgress(text: String?) {
        CoroutineScope(Dispatchers.Main).launch {
        }
    }
}
