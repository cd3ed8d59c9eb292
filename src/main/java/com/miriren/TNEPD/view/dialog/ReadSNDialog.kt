package com.miriren.TNEPD.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.miriren.TNEPD.R

/**
 * Asks for a tag touch while the SN is read, then shows the SN or the failure.
 */
class ReadSNDialog(context: Context) : Dialog(context) {
    private lateinit var imgHint: ImageView
    private lateinit var tvHint: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_read_sn)
        imgHint = findViewById<ImageView>(R.id.img_hint)!!
        tvHint = findViewById<TextView>(R.id.tv_hint)!!
    }

    /**
     * Call only after show: the views are bound in onCreate, and lateinit throws before that.
     */
    fun scanSuccess(sn: String) {
        imgHint.setImageResource(R.mipmap.complete)
        tvHint.text = sn
    }

    fun scanFailed() {
        // The hint image stays as it was; only the text changes.
        tvHint.setText(R.string.scan_failed)
    }
}
