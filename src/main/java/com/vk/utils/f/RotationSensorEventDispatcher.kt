/*
 * Shares one game-rotation-vector sensor listener among any number of registered providers, and
 * keeps the sensor registered only while at least one provider is present. Adding or removing a
 * provider changes one of two lists and then checks the combined count. The first add starts the
 * sensor and the interpreter, and removing the last provider stops both. The interpreter turns
 * each sensor event into a rotation. Absolute providers then get the current x and y, while
 * relative providers get the change since the previous event.
 */
package com.vk.utils.f

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.vk.core.util.AppContextHolder
import com.vk.log.L
import java.util.ArrayList

object RotationSensorEventDispatcher : SensorEventListener {
    private val interpreter: RotationSensorEventInterpreter = RotationSensorEventInterpreter()
    private val absoluteProviders: MutableList<RotationSensorEventProvider> = ArrayList()
    private val relativeProviders: MutableList<RotationSensorEventProvider> = ArrayList()
    private var lastX: Float = 0f
    private var lastY: Float = 0f

    private fun startIfFirst() {
        // Exactly one means this add took the combined count from zero to one. The same provider
        // added twice counts twice and needs two removes.
        if (absoluteProviders.count() + relativeProviders.count() == 1) {
            registerSensor()
        }
    }

    @JvmStatic
    fun addAbsoluteProvider(provider: RotationSensorEventProvider) {
        absoluteProviders.add(provider)
        startIfFirst()
    }

    @JvmStatic
    fun addRelativeProvider(provider: RotationSensorEventProvider) {
        relativeProviders.add(provider)
        startIfFirst()
    }

    private fun stopIfUnused() {
        if (absoluteProviders.count() + relativeProviders.count() == 0) {
            unregisterSensor()
        }
    }

    @JvmStatic
    fun removeAbsoluteProvider(provider: RotationSensorEventProvider) {
        absoluteProviders.remove(provider)
        stopIfUnused()
    }

    @JvmStatic
    fun removeRelativeProvider(provider: RotationSensorEventProvider) {
        relativeProviders.remove(provider)
        stopIfUnused()
    }

    private fun registerSensor() {
        val context = AppContextHolder.context
        // Any failure while registering is logged and swallowed, so the provider stays in its list
        // even when registration fails.
        try {
            val sensorManager = (context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager)
            sensorManager?.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_GAME)
            interpreter.start(context)
        } catch (e: Exception) {
            L.error(e)
        }
    }

    private fun unregisterSensor() {
        val sensorManager = (AppContextHolder.context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager)
        sensorManager?.unregisterListener(this)
        interpreter.stop()
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // Events for which the interpreter returns null are dropped and leave lastX and lastY
        // unchanged.
        val values = interpreter.getRotation(event)
        if (values != null) {
            // x comes from index 2, and y comes from index 1 with its sign flipped.
            val x = values[2]
            val y = -values[1]

            for (i in 0 until absoluteProviders.count()) {
                absoluteProviders[i].onRotationChanged(x, y)
            }

            // relative providers get the change since the previous event
            for (i in 0 until relativeProviders.count()) {
                // With lastX 0.2 and x 0.5, the delta passed is 0.3. lastX and lastY are updated
                // only after every provider has been notified.
                relativeProviders[i].onRotationDelta(x - lastX, y - lastY)
            }

            lastX = x
            lastY = y
        }
    }
    /**
     * Accuracy changes are ignored; the method exists only because SensorEventListener requires
     * it.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) { }
}
