/*
 * Turns accelerometer and magnetometer readings into a compass heading for one listener. start
 * registers for both sensors, and stop unregisters from both. Each event overwrites the stored x,
 * y, z vector of its own kind. A heading is reported only when the platform can build a rotation
 * matrix from the pair. That fails while either vector is still all zeros, so nothing is reported
 * until both sensors have sent a reading.
 */
package com.dralalio.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * The device heading in degrees from north (0..360), from the accelerometer and magnetic field
 * sensors.
 */
class Compass(context: Context, private val listener: CompassListener) : SensorEventListener {

  interface CompassListener {
    fun onNewAzimuth(azimuth: Float)
  }

  private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
  private val gravity = FloatArray(3)
  private val geomagnetic = FloatArray(3)

  fun start() {
    for (type in intArrayOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)) {
      sensorManager.registerListener(this, sensorManager.getDefaultSensor(type), SensorManager.SENSOR_DELAY_GAME)
    }
  }

  fun stop() = sensorManager.unregisterListener(this)

  override fun onSensorChanged(event: SensorEvent) {
    event.values.copyInto(if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) gravity else geomagnetic, 0, 0, 3)
    val rotation = FloatArray(9)
    if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
      val azimuth = Math.toDegrees(SensorManager.getOrientation(rotation, FloatArray(3))[0].toDouble())
      // getOrientation gives -180..180 degrees, so for example -30 becomes 330.
      listener.onNewAzimuth(((azimuth + 360) % 360).toFloat())
    }
  }

  override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
