package miriren.tnepd.view

import android.content.Context

import com.github.anastr.speedviewlib.SpeedView

/**
 * A dialog whose speedometer is reset to zero, with its unit restored, on every dismiss.
 */
class EpdDialog(context: Context) : BaseDialog(context) {
    lateinit var speedometer: SpeedView
    var unit: String? = null

    fun resetSpeedometer() {
        speedometer.speedAt = 0f
        speedometer.unit = unit
    }

    /**
     * speedometer must be assigned before any dismiss, including one caused by the lifecycle, or
     * the lateinit access throws.
     */
    override fun dismiss() {
        resetSpeedometer()
        super.dismiss()
    }
}
