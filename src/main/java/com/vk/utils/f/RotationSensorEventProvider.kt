package com.vk.utils.f

/**
 * Listens to the device's tilt: absolute angles, or their change since the previous event.
 */
interface RotationSensorEventProvider {
    fun onRotationChanged(x: Float, y: Float) {}
    fun onRotationDelta(dx: Float, dy: Float) {}
}
