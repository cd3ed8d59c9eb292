/*
 * A dialog base class that dismisses itself when a Lifecycle it observes reaches ON_DESTROY.
 */
package miriren.tnepd.view

import android.app.Dialog
import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

abstract class BaseDialog protected
constructor(context: Context) : Dialog(context), LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dismiss()
    }
}
