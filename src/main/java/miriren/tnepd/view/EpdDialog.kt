package miriren.tnepd.view

import com.github.anastr.speedviewlib.SpeedView

class EpdDialog : BaseDialog() {
    lateinit var speedometer: SpeedView
    var unit: String? = null

    fun resetSpeedometer() {
        speedometer.speedAt = 0f
        speedometer.unit = unit
    }

    /**
     * Dismissing always resets the gauge first, so the next show starts at zero with the current
     * unit.
     */
    override fun dismiss() {
        resetSpeedometer()
        super.dismiss()
    }
}
