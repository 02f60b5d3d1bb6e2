/*
 * Checks that RotationSensorEventDispatcher turns game rotation vector events into absolute angles
 * and deltas for its providers. It also checks that the dispatcher stays registered with the
 * SensorManager only while at least one provider is attached. The test adds a sensor to the shadow
 * SensorManager, attaches one absolute and one relative provider, and sends two quaternion
 * readings about the y axis. It then compares the second reading's angle and delta with values
 * worked out from asin. Removing the providers one at a time shows the listener stays while any
 * provider remains.
 */
package com.vk.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.vk.core.util.AppContextHolder
import com.vk.utils.f.RotationSensorEventProvider
import com.vk.utils.f.RotationSensorEventDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
class RotationSensorTest {

    @Test
    fun tiltReachesListenersOnlyWhileThereAreAny() {
        val manager = AppContextHolder.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val shadow = shadowOf(manager)
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR)
        shadow.addSensor(sensor)
        val absolute = mutableListOf<Pair<Float, Float>>()
        val deltas = mutableListOf<Pair<Float, Float>>()
        // Each object overrides only one callback, so the interface's other callback must have a
        // default body.
        val absoluteProvider = object : RotationSensorEventProvider {
            override fun onRotationChanged(x: Float, y: Float) { absolute += x to y }
        }
        val relativeProvider = object : RotationSensorEventProvider {
            override fun onRotationDelta(dx: Float, dy: Float) { deltas += dx to dy }
        }

        RotationSensorEventDispatcher.addAbsoluteProvider(absoluteProvider)
        RotationSensorEventDispatcher.addRelativeProvider(relativeProvider)
        assertTrue(shadow.hasListener(RotationSensorEventDispatcher))
        for (angle in listOf(0.1f, 0.3f)) {
            // A rotation about the device's y axis only: roll = 2 * asin(angle), pitch 0.
            val values = floatArrayOf(0f, angle, 0f, Math.sqrt(1.0 - angle * angle).toFloat())
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())
        }
        val roll = { a: Double -> (2 * Math.asin(a)).toFloat() }
        // Index 1 is the 0.3 reading; its second value, the pitch, stays at 0.
        assertEquals(roll(0.3), absolute[1].first, 1e-4f)
        assertEquals(0f, absolute[1].second, 1e-4f)
        // The delta is taken against the previous reading: 0.6094 - 0.2003 ≈ 0.4090.
        assertEquals(roll(0.3) - roll(0.1), deltas[1].first, 1e-4f)

        RotationSensorEventDispatcher.removeAbsoluteProvider(absoluteProvider)
        // The relative provider is still attached, so the listener stays registered.
        assertTrue(shadow.hasListener(RotationSensorEventDispatcher))
        RotationSensorEventDispatcher.removeRelativeProvider(relativeProvider)
        assertFalse(shadow.hasListener(RotationSensorEventDispatcher))
    }
}
