/*
 * Sets up the app process with networking, debug logging, the ObjectBox store, a device token made
 * once per install, and, on Android O and later, two notification channels. Code reaches the store
 * through Context extension properties that cast applicationContext to BaseApp, so they work only
 * after onCreate has run. Further extensions apply Settings header colors to toolbars, buttons,
 * text and backgrounds, and send actions either into MainActivity or to an outside viewer. Errors
 * from color parsing are caught and printed, not thrown.
 */
package com.dralalio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Color
import android.os.Build
import android.util.Log
import androidx.multidex.MultiDexApplication
import com.androidnetworking.AndroidNetworking
import com.library.utils.PrefMan
import com.dralalio.model.MyObjectBox
import com.mcxiaoke.koi.KoiConfig
import io.objectbox.BoxStore
import org.jetbrains.anko.notificationManager
import java.util.UUID
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import com.google.android.material.textfield.TextInputLayout
import com.dralalio.activity.MainActivity
import com.dralalio.model.Dua
import com.dralalio.model.Event
import com.dralalio.model.EventCategory
import com.dralalio.model.ImamCategory
import com.dralalio.model.ImamQuestion
import com.dralalio.model.Jumah
import com.dralalio.model.LocalBusiness
import com.dralalio.model.MyProfile
import com.dralalio.model.PrayerTime
import com.dralalio.model.PrayerTimeSettings
import com.dralalio.model.PrimaryAnnouncement
import com.dralalio.model.Ramdan
import com.dralalio.model.Service
import com.dralalio.model.Settings
import com.dralalio.model.SideBarItem
import com.dralalio.model.SlideShow
import com.dralalio.model.Tasbihat
import com.mcxiaoke.koi.log.logi
import io.objectbox.Box

class BaseApp : MultiDexApplication() {

  /**
   * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var boxStore: BoxStore

  override fun onCreate() {
    super.onCreate()

    AndroidNetworking.initialize(this)

    KoiConfig.setLogEnabled(true)
    KoiConfig.setLogLevel(Log.DEBUG)

    boxStore = MyObjectBox.builder().androidContext(this).build()

    // The device's token for the backend, made once.
    if (PrefMan(this).getString("dev_token") == null) PrefMan(this).putString("dev_token", UUID.randomUUID().toString())


    // NotificationChannel exists only from API 26. Creating a channel whose ID already exists on
    // later launches does not reset the importance the user chose.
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

/**
 * Posted notifications must use these same IDs. Changing an ID creates a new channel and leaves
 * the old one on the device.
 */
val PRAYER_NOTIFICATION_CHANNEL_ID = "prayer_reminders"
val ANNOUNCEMENTS_CHANNEL_ID = "announcements"

/**
 * The cast throws unless the manifest registers BaseApp as the application class.
 */
val Context.boxStore: BoxStore get() = (applicationContext as BaseApp).boxStore
/**
 * Each of these getters calls boxFor on every access. Nothing is cached here.
 */
val Context.settingsBox: Box<Settings> get() = boxStore.boxFor(Settings::class.java)
val Context.prayerTimeSettingsBox: Box<PrayerTimeSettings> get() = boxStore.boxFor(PrayerTimeSettings::class.java)
val Context.prayerTimesBox: Box<PrayerTime> get() = boxStore.boxFor(PrayerTime::class.java)
val Context.jumahBox: Box<Jumah> get() = boxStore.boxFor(Jumah::class.java)
val Context.slideShowBox: Box<SlideShow> get() = boxStore.boxFor(SlideShow::class.java)
val Context.primaryAnnouncementsBox: Box<PrimaryAnnouncement> get() = boxStore.boxFor(PrimaryAnnouncement::class.java)
val Context.servicesBox: Box<Service> get() = boxStore.boxFor(Service::class.java)
val Context.eventsBox: Box<Event> get() = boxStore.boxFor(Event::class.java)
val Context.eventCategoriesBox: Box<EventCategory> get() = boxStore.boxFor(EventCategory::class.java)
val Context.duasBox: Box<Dua> get() = boxStore.boxFor(Dua::class.java)
val Context.localBusinessesBox: Box<LocalBusiness> get() = boxStore.boxFor(LocalBusiness::class.java)
val Context.imamQuestionsBox: Box<ImamQuestion> get() = boxStore.boxFor(ImamQuestion::class.java)
val Context.imamCategoriesBox: Box<ImamCategory> get() = boxStore.boxFor(ImamCategory::class.java)
val Context.ramdanBox: Box<Ramdan> get() = boxStore.boxFor(Ramdan::class.java)
val Context.tasbihatBox: Box<Tasbihat> get() = boxStore.boxFor(Tasbihat::class.java)
val Context.sideBarItemsBox: Box<SideBarItem> get() = boxStore.boxFor(SideBarItem::class.java)
val Context.profileBox: Box<MyProfile> get() = boxStore.boxFor(MyProfile::class.java)

/**
 * Takes the first of all stored profiles, so it loads every MyProfile entity to return one.
 * Returns null when the box is empty.
 */
val Context.currentProfile: MyProfile? get() = if (profileBox.count() > 0L) profileBox.all[0] else null


/**
 * The steps run in order, and a parse failure stops the rest. An invalid headerTextColor leaves
 * the title and background already set but skips the status bar.
 */
fun Activity.setupToolbar(toolbar: Toolbar, settings: Settings) {
  try {
    toolbar.title = settings.clientName
    toolbar.setBgColor(settings.headerBgColor)
    toolbar.setTitleTextColor(Color.parseColor(settings.headerTextColor))
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Darkens the header color by 20% toward black. For example, #FFFFFF gives 255 × 0.8 = 204
      // per channel, which is #CCCCCC.
      window.statusBarColor = ColorUtils.blendARGB(Color.parseColor(settings.headerBgColor), Color.BLACK, 0.2f)
    }
  } catch (e: Exception) {
    e.printStackTrace()
  }
}


/**
 * Does nothing if either argument is null. The type is lowercased before matching, so only a
 * lowercase Settings.ACTION_TYPE_INTERNAL can match. Any other type, even an empty one, opens the
 * trimmed URL with ACTION_VIEW, and an ActivityNotFoundException is not caught here.
 */
fun Context.performAction(actionType: String?, actionUrl: String?) {
  if (actionType != null && actionUrl != null) {
    when (actionType.toLowerCase()) {
      Settings.ACTION_TYPE_INTERNAL -> MainActivity.open(this, actionUrl)
      else -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl.trim())))
    }
  }
}

fun TextView.setup(text: String?, color: String) {
  // Null, blank or the literal "null" leaves the current text unchanged.
  if (text != null && text.isNotBlank() && text.isNotEmpty() && text != "null") this.text = text

  try {
    // An empty color is skipped. A blank or malformed one reaches parseColor, fails, and the error
    // is caught, so the current color stays.
    if (color.isNotBlank() || color.isNotEmpty()) {
      setTextColor(Color.parseColor(color))
    }
  } catch (e: Exception) {
    e.printStackTrace()
  }
}


/**
 * With null settings, parsing the null color fails before setBgColor runs, so neither the text
 * color nor the background changes.
 */
fun Button.setup(settings: Settings?) {
  try {
    setTextColor(Color.parseColor(settings?.headerTextColor))
    setBgColor(settings?.headerBgColor)
  } catch (e: Exception) {
    e.printStackTrace()
  }
}


fun View.setBgColor(color: String?) {
  try {
    // This check is true for any non-empty string. Whitespace therefore reaches parseColor and is
    // caught; only null or "" are logged.
    if (color?.isNotBlank() == true || color?.isNotEmpty() == true) {
      setBackgroundColor(Color.parseColor(color))
    } else {
      logi("bgColor", "is null")
    }
  } catch (e: Exception) {
    e.printStackTrace()
  }
}


/**
 * The tone is appended as a resource ID, and the URI resolves only for the package
 * com.dralalio.annur.
 */
fun getUriForTone(tone: Int): Uri =
  Uri.parse("android.resource://com.dralalio.annur/$tone")


/**
 * Both accessors throw if the layout has no EditText child.
 */
var TextInputLayout.text: String
  get() = editText!!.text.toString()
  set(value) {
    editText!!.setText(value)
  }
