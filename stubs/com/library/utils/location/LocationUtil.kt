// Stand-in for com.library.utils: location updates from every enabled provider, the first flagged.
package com.library.utils.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

class LocationUtil private constructor(context: Context, private val listener: MyLocationListener) : LocationListener {
  interface MyLocationListener {
    fun onLocationUpdate(location: Location, isFirstUpdate: Boolean)
  }

  companion object {
    fun getInstance(context: Context, listener: MyLocationListener) = LocationUtil(context, listener)
  }

  private var updates = 0
  private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

  init {
    for (provider in manager.getProviders(true)) {
      manager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper())
    }
  }

  fun stop() = manager.removeUpdates(this)

  override fun onLocationChanged(location: Location) = listener.onLocationUpdate(location, updates++ == 0)
}
