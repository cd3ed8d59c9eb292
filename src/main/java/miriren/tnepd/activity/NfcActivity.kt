/*
 * Catches NFC tags while the activity is in the foreground and passes each one to the subclass.
 * onCreate builds a PendingIntent back to this activity's own class and a filter for
 * ACTION_TAG_DISCOVERED. onResume turns foreground dispatch on and onPause turns it off, so a tag
 * arrives as an intent in onNewIntent, which hands the Tag to onNfcWork.
 */
package miriren.tnepd.activity

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle

abstract class NfcActivity : BaseActivity() {
    /**
     * Null on a device without NFC; onPause and onResume then skip dispatch through the safe
     * calls.
     */
    private var nfcAdapter: NfcAdapter? = null

    private lateinit var nfcPendingIntent: PendingIntent
    private lateinit var writeTagFilters: Array<IntentFilter>

    /**
     * Returns null before onCreate has run or when the device has no NFC adapter.
     */
    fun getNFCAdapter(): NfcAdapter? = nfcAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        // From Android 12 a PendingIntent must state its mutability, and it has to be mutable so
        // the system can add the tag extras.
        nfcPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // SINGLE_TOP makes the tag intent reach the running instance through onNewIntent
            // instead of starting a new one.
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                0
            )
        }
        writeTagFilters = arrayOf(IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        //在设备接近nfc时, os会找到能够处理这个意图的activity同时会打开它,在我们的应用程序中，这个意图属性为ACTION_TAG_DISCOVERED。
        if (NfcAdapter.ACTION_TAG_DISCOVERED == intent.action) {
            val detectedTag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            if (detectedTag != null) {
                onNfcWork(detectedTag)
            }
        }
    }

    /**
     * Runs on the main thread for each non-null tag received while the activity is resumed.
     */
    abstract fun onNfcWork(detectedTag: Tag)

    override fun onPause() {
        super.onPause()
        // Dispatch may only stay enabled while the activity is resumed, so it is switched off here
        // and on again in onResume.
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onResume() {
        super.onResume()
        nfcAdapter?.enableForegroundDispatch(this, nfcPendingIntent, writeTagFilters, null)
    }
}
