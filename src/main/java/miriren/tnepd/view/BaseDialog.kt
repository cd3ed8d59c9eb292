package miriren.tnepd.view

import android.app.Dialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

abstract class BaseDialog protected
constructor() : Dialog(null), LifecycleObserver {
    // Tied to the observed lifecycle so the dialog is dismissed when its owner is destroyed.
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        dismiss()
    }
}
