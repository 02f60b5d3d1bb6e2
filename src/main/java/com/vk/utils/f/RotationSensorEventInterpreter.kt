/*
 * Turns each event's rotation vector into a rotation matrix and then into orientation angles. It
 * returns null while stopped or when the event is null.
 */
package com.vk.utils.f

import android.content.Context
import android.hardware.SensorEvent
import android.hardware.SensorManager

/**
 * Turns rotation vector events into orientation angles (azimuth, pitch, roll, in radians) while
 * started.
 */
class RotationSensorEventInterpreter {
    private val matrix = FloatArray(9)
    private val orientation = FloatArray(3)
    private var started = false

    @Suppress("UNUSED_PARAMETER")
    fun start(context: Context) {
        started = true
    }

    fun stop() {
        started = false
    }

    fun getRotation(event: SensorEvent?): FloatArray? {
        if (!started || event == null) return null
        // Both arrays are reused, so the array returned is overwritten by the next event.
        SensorManager.getRotationMatrixFromVector(matrix, event.values)
        return SensorManager.getOrientation(matrix, orientation)
    }
}
