// Stand-in for com.library.utils: answers at once when a location provider is on, else asks the user
// to turn one on in the system settings; the caller's onActivityResult takes the answer.
package com.library.utils.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

object LocationEnabledUtil {
  interface OnLocationActionCallback {
    fun onEnabled()
    fun onCancelled()
  }

  fun checkAndAskLocation(activity: Activity, callback: OnLocationActionCallback, requestCode: Int) {
    val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
      callback.onEnabled()
    } else {
      activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
    }
  }
}
