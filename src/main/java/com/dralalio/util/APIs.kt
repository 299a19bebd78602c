/*
 * Sends the backend's GET and POST requests through AndroidNetworking against api_base_url and
 * turns the library's listeners into one three-argument callback. Settings can be answered from
 * the store: with fromCache, the first stored Settings answers at once, and any settings that
 * arrive from the network replace the whole settings box. The side bar and Ramadan lists go
 * straight to the caller and are not stored. registerDevice stores the profile only after a
 * successful reply.
 */
package com.dralalio.util

import android.content.Context
import com.androidnetworking.ANError
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.ParsedRequestListener
import com.androidnetworking.StringRequestListener
import com.dralalio.R
import com.dralalio.model.MyProfile
import com.dralalio.model.Ramdan
import com.dralalio.model.Settings
import com.dralalio.model.SideBarItem
import com.dralalio.profileBox
import com.dralalio.settingsBox

/**
 * The backend's calls. Each callback gets success, the data and the error, on the main thread.
 */
object APIs {

  /**
   * This is plain concatenation: a base ending in /api/ plus settings gives /api/settings, so the
   * base must end with a slash.
   */
  private fun url(context: Context, path: String) = context.getString(R.string.api_base_url) + path

  /**
   * On success the data is non-null and the error null. On failure it is the reverse, and the
   * ANError is passed as the exception.
   */
  private fun <T> listener(callback: (Boolean, T?, Exception?) -> Unit) = object : ParsedRequestListener<T> {
    override fun onResponse(response: T) = callback(true, response, null)
    override fun onError(anError: ANError) = callback(false, null, anError)
  }

  /**
   * With fromCache, answers from the stored settings when there are some; a load from the backend
   * replaces the stored ones.
   */
  fun getAppSettings(context: Context, fromCache: Boolean = false, callback: (Boolean, Settings?, Exception?) -> Unit) {
    val stored = if (fromCache) context.settingsBox.all.firstOrNull() else null
    // The cached answer is delivered before this call returns, unlike the network answer.
    if (stored != null) return callback(true, stored, null)
    AndroidNetworking.get(url(context, "settings")).build()
      .getAsObject(Settings::class.java, listener { success, settings: Settings?, error ->
        if (settings != null) {
          // Calling removeAll before put leaves at most one Settings stored, so firstOrNull above
          // reads the latest.
          context.settingsBox.removeAll()
          context.settingsBox.put(settings)
        }
        callback(success, settings, error)
      })
  }

  fun getSideBarItems(context: Context, callback: (Boolean, List<SideBarItem>?, Exception?) -> Unit) =
    AndroidNetworking.get(url(context, "sidebar")).build().getAsObjectList(SideBarItem::class.java, listener(callback))

  fun getRamdanSchedule(context: Context, callback: (Boolean, List<Ramdan>?, Exception?) -> Unit) =
    AndroidNetworking.get(url(context, "ramadan")).build().getAsObjectList(Ramdan::class.java, listener(callback))

  /**
   * Sends the token and, when given, the profile, which is stored once the backend takes it.
   */
  fun registerDevice(context: Context, token: String, profile: MyProfile?, callback: (Boolean) -> Unit = {}) {
    AndroidNetworking.post(url(context, "register")).addBodyParameter("token", token)
      .addBodyParameter("name", profile?.name).addBodyParameter("email", profile?.email)
      .addBodyParameter("phone", profile?.phone).build()
      .getAsString(object : StringRequestListener {
        override fun onResponse(response: String) {
          if (profile != null) {
            context.profileBox.removeAll()
            // Copying with id 0 makes ObjectBox store it as a new single record.
            context.profileBox.put(profile.copy(id = 0))
          }
          callback(true)
        }

        override fun onError(anError: ANError) = callback(false)
      })
  }
}
