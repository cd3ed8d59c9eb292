/*
 * Shows a dialog with shoot, album and cancel choices. Shoot and album run the callback stored by
 * their setter, if any, and all three choices then dismiss the dialog. Because the callbacks are
 * read at click time, the setters work whether they are called before or after the dialog is
 * shown.
 */
package com.miriren.TNEPD.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

import com.miriren.TNEPD.R

/**
 * Asks whether the new picture comes from the camera or the album.
 */
class ChoosePicDialog(context: Context) : Dialog(context) {
    private var onShoot: (() -> Unit)? = null
    private var onAlbum: (() -> Unit)? = null

    fun setShootClickListener(listener: () -> Unit) {
        onShoot = listener
    }

    fun setAlbumClickListener(listener: () -> Unit) {
        onAlbum = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_pic)
        findViewById<View>(R.id.tv_shoot)!!.setOnClickListener {
            onShoot?.invoke()
            dismiss()
        }
        findViewById<View>(R.id.tv_album)!!.setOnClickListener {
            onAlbum?.invoke()
            dismiss()
        }
        findViewById<View>(R.id.tv_cancel)!!.setOnClickListener { dismiss() }
    }
}
