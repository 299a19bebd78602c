package com.dralalio

import android.Manifest
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import backend.Backend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.net.URI

/**
 * The backend stand-in with the shipped data, on the port that api_base_url names.
 */
fun startBackend(data: File = File("stubs/backend/data")) =
  Backend(URI(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).port, data)

/**
 * Runs the main looper until the condition holds: the network answers from other threads.
 */
fun waitFor(condition: () -> Boolean) {
  val end = System.currentTimeMillis() + 10_000
  while (System.currentTimeMillis() < end) {
    shadowOf(Looper.getMainLooper()).idle()
    if (condition()) return
    Thread.sleep(10)
  }
  throw AssertionError("timed out")
}

/**
 * The device's part: location permission granted, GPS on, a compass; feed() puts it in London,
 * flat, its top edge 30 degrees east of north.
 */
class Device {
  private val app = RuntimeEnvironment.getApplication()
  val locationManager: LocationManager = app.getSystemService(LocationManager::class.java)
  private val sensorManager = app.getSystemService(SensorManager::class.java)
  private val sensors = listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD).map { ShadowSensor.newInstance(it) }

  init {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    sensors.forEach { shadowOf(sensorManager).addSensor(it) }
  }

  fun listening() = shadowOf(locationManager).locationUpdateListeners.isNotEmpty() || shadowOf(sensorManager).listeners.isNotEmpty()

  fun feed() {
    shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5074; longitude = -0.1278 })
    shadowOf(Looper.getMainLooper()).idle()
    sensors.zip(listOf(floatArrayOf(0f, 0f, 9.81f), floatArrayOf(-15f, 25.98f, -40f))).forEach { (sensor, values) ->
      shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())
    }
  }
}
