package com.dralalio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Color
import android.os.Build
import androidx.multidex.MultiDexApplication
import com.androidnetworking.AndroidNetworking
import com.library.utils.PrefMan
import com.dralalio.model.MyObjectBox
import com.mcxiaoke.koi.KoiConfig
import io.objectbox.BoxStore
import org.jetbrains.anko.notificationManager
import java.util.UUID

class BaseApp : MultiDexApplication() {

  /**
   * Assigned in onCreate and read through Context.boxStore, so any access before onCreate runs
   * throws UninitializedPropertyAccessException.
   */
  lateinit var boxStore: BoxStore

  override fun onCreate() {
    super.onCreate()

    AndroidNetworking.initialize(this)

    KoiConfig.setLogEnabled(true)
    KoiConfig.setLogLevel(3)

    boxStore = MyObjectBox.builder().androidContext(this).build()

    // The device's token for the backend, made once.
    if (PrefMan(this).getString("dev_token") == null) PrefMan(this).putString("dev_token", UUID.randomUUID().toString())


    // Notification channels exist only from API 26, and posts on those versions need a channel
    // whose ID matches these constants.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationManager.createNotificationChannel(
        NotificationChannel(
          PRAYER_NOTIFICATION_CHANNEL_ID,
          "Prayer Reminders",
          NotificationManager.IMPORTANCE_HIGH
        ).apply {

          enableLights(true)
          lightColor = Color.GREEN
          enableVibration(true)

        }
      )
      // Same light and vibration settings as the prayer channel, but users can mute it separately.
      notificationManager.createNotificationChannel(
        NotificationChannel(
          ANNOUNCEMENTS_CHANNEL_ID,
          "Announcements",
          NotificationManager.IMPORTANCE_HIGH
        ).apply {

          enableLights(true)
          lightColor = Color.GREEN
          enableVibration(true)

        }
      )
    }
  }
}
