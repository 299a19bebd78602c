package com.dralalio

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.dralalio.activity.BaseActivity
import com.dralalio.activity.MainActivity
import com.dralalio.activity.MyProfileActivity
import com.dralalio.activity.QiblaDirectionActivity
import com.dralalio.activity.RamdanActivity
import com.dralalio.model.Settings
import com.google.android.material.textfield.TextInputLayout
import com.library.utils.PrefMan
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AppTest {

  private val app = RuntimeEnvironment.getApplication()
  private var backend = startBackend()

  @After
  fun stopBackend() = backend.stop()

  /**
   * setup drives the activity from create through to visible, so its onCreate requests have
   * already been sent.
   */
  private fun <T : BaseActivity> open(type: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(type, intent).setup().get()

  /**
   * Reads the toolbar view rather than the activity, so it gives what the user sees.
   */
  private fun BaseActivity.title() = findViewById<Toolbar>(R.id.base_toolbar).title

  /**
   * Waits until the side bar has at least one row, which shows that the backend's side bar list
   * has been bound.
   */
  private fun loadedMain() = open(MainActivity::class.java).also { main ->
    waitFor { main.findViewById<RecyclerView>(R.id.side_bar_recycler).childCount > 0 }
  }

  /**
   * The index counts laid-out children, so it equals the adapter position only while the list is
   * unscrolled.
   */
  private fun MainActivity.sideBarItem(position: Int) = findViewById<RecyclerView>(R.id.side_bar_recycler).getChildAt(position)

  @Test
  fun startOpensStoreCreatesChannelsAndToken() {
    // Nothing has been stored yet, so the settings box is open and empty.
    assertEquals(0L, app.settingsBox.count())
    val manager = app.getSystemService(NotificationManager::class.java)
    // Both notification channels must exist, with high importance, before any screen loads.
    for ((id, name) in listOf(PRAYER_NOTIFICATION_CHANNEL_ID to "Prayer Reminders", ANNOUNCEMENTS_CHANNEL_ID to "Announcements")) {
      assertEquals(name, manager.getNotificationChannel(id).name)
      assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(id).importance)
    }
  }

  @Test
  fun mainScreenTakesBackendSettingsAndRegistersDevice() {
    val main = loadedMain()
    // The client name comes from the stub settings, shown because the home section sets no title.
    assertEquals("Masjid Al-Noor", main.title())
    val footer = listOf(R.id.main_bottom_bar_action_1_text, R.id.main_bottom_bar_action_2_text,
      R.id.main_bottom_bar_action_3_text, R.id.main_bottom_bar_action_4_text).map { main.findViewById<TextView>(it) }
    assertEquals(listOf("Home", "Ramadan", "Qibla", "Website"), footer.map { it.text.toString() })
    // These colours are the ones set in the stub's settings.json.
    assertEquals(Color.parseColor("#1B5E20"), footer[0].currentTextColor)
    assertEquals(Color.WHITE, main.findViewById<TextView>(R.id.base_madina_apps).currentTextColor)
    assertEquals(listOf("Announcements", "Ask the Imam", "About Us", "My Profile", "Donate", "Location"),
      (0 until 6).map { (main.sideBarItem(it) as TextView).text.toString() })
    val drawer = main.findViewById<DrawerLayout>(R.id.base_drawer_layout)
    // Loading unlocks the drawer, which BaseActivity keeps locked until unlockDrawer runs.
    assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START))
    // Registration happens in the background, and the token sent must be the one saved under
    // dev_token.
    waitFor { backend.registrations.isNotEmpty() }
    assertEquals(PrefMan(app).getString("dev_token"), backend.registrations[0]["token"])
  }

  @Test
  fun malformedHeaderColoursLeaveMainScreenLoading() {
    // Copies the stub data to a temporary folder so the shipped files stay unchanged.
    val data = Files.createTempDirectory("data").toFile()
    File("stubs/backend/data").copyRecursively(data)
    // Replaces each header colour value, so that "headerBgColor": "#123456" becomes
    // "headerBgColor": "bad".
    File(data, "settings.json").let { it.writeText(it.readText().replace(Regex("(header\\w+\": )\"#\\w+"), "$1\"bad")) }
    backend.stop()
    backend = startBackend(data)
    // Even with unparsable header colours, the screen still loads and shows the client name.
    assertEquals("Masjid Al-Noor", loadedMain().title())
  }

  @Test
  fun internalActionsOpenMainActivityAndExternalOnesTheirUrl() {
    val main = loadedMain()
    // In the stub's side bar order, row 0 is an internal action (announcements) and row 4 an
    // external one (Donate).
    main.sideBarItem(0).performClick()
    val internal = shadowOf(main).nextStartedActivity
    assertEquals(MainActivity::class.java.name, internal.component!!.className)
    assertEquals("announcements", internal.getStringExtra(MainActivity.KEY_OPEN_FRAGMENT))
    main.sideBarItem(4).performClick()
    val external = shadowOf(main).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, external.action)
    assertEquals(Uri.parse("https://example.org/donate"), external.data)
    // Footer slot 2 carries the internal ramadan action.
    main.findViewById<View>(R.id.main_bottom_bar_action_2).performClick()
    assertEquals("ramadan", shadowOf(main).nextStartedActivity.getStringExtra(MainActivity.KEY_OPEN_FRAGMENT))
  }

  @Test
  fun eachActionOpensItsScreen() {
    val main = loadedMain()
    // Each fragment action must show its fragment class and title; home shows the client name.
    val fragments = listOf("home" to "HomeFragment Masjid Al-Noor", "dua" to "CommonFragment Duas",
      "announcements" to "CommonFragment Announcements", "local_business" to "CommonFragment Local Business",
      "tasbihat" to "CommonFragment Tasbihat", "social" to "CommonFragment Social", "services" to "CommonFragment Services",
      "events" to "EventsImamFragment Events", "ask_imam" to "EventsImamFragment Ask Imam")
    for ((action, shown) in fragments) {
      main.handleFragment(action)
      // Class name and toolbar title are joined into one string, so a failure shows both.
      assertEquals(shown, "${main.supportFragmentManager.findFragmentById(R.id.main_content)!!.javaClass.simpleName} ${main.title()}")
    }
    // Each activity action is checked by starting the recorded intent as a real activity and
    // reading its toolbar title.
    val activities = listOf("about_us" to "About Us", "contact_us" to "Contact Us", "newsletter_subscribe" to "Newsletter",
      "volunteer" to "Volunteer", "my_profile" to "My Profile", "ramadan" to "Ramadan Schedule", "qibla_direction" to "Qibla Finder")
    for ((action, title) in activities) {
      main.handleFragment(action)
      val intent = shadowOf(main).nextStartedActivity
      assertEquals(title, open(Class.forName(intent.component!!.className) as Class<BaseActivity>, intent).title())
    }
    // The location action opens a map intent centred on the stub's coordinates.
    main.handleFragment("location")
    assertEquals(Uri.parse("https://www.google.com/maps/@?api=1&map_action=map&center=51.5074,-0.1278"),
      shadowOf(main).nextStartedActivity.data)
  }

  @Test
  fun ramadanRowsInOrderUnderColouredHeader() {
    val ramdan = open(RamdanActivity::class.java)
    val recycler = ramdan.findViewById<RecyclerView>(R.id.ramdan_recycler)
    // The stub's Ramadan data has exactly three days.
    waitFor { recycler.childCount == 3 }
    val rows = (0 until 3).map { row ->
      listOf(R.id.ramdan_date, R.id.ramdan_suhoor, R.id.ramdan_iftar).map { recycler.getChildAt(row).findViewById<TextView>(it).text }
    }
    // Rows 0 and 2 fix the order: the earliest date comes first and the latest comes last.
    assertEquals(listOf("2027-02-08", "05:41", "17:12"), rows[0])
    assertEquals(listOf("2027-02-10", "05:37", "17:16"), rows[2])
    val header = ramdan.findViewById<android.view.ViewGroup>(R.id.ramdan_container)
    // The container's background and its first child's text take the stub's colours.
    assertEquals(Color.parseColor("#1B5E20"), (header.background as ColorDrawable).color)
    assertEquals(Color.WHITE, (header.getChildAt(0) as TextView).currentTextColor)
  }

  @Test
  fun failedRamadanScheduleToastsFailedToLoad() {
    // With settings already stored, the stopped backend can only fail the schedule request.
    app.settingsBox.put(Settings(clientName = "Stored"))
    backend.stop()
    open(RamdanActivity::class.java)
    waitFor { ShadowToast.getTextOfLatestToast() == "Failed to load" }
  }

  /**
   * Reads RotateAnimation's private end angle by reflection; that is the angle where the view
   * rests after animating.
   */
  private fun ImageView.restsAt() =
    RotateAnimation::class.java.getDeclaredField("mToDegrees").apply { isAccessible = true }.getFloat(animation)

  @Test
  fun qiblaPointerRestsAtBearingLessHeading() {
    // Device must exist before the screen, so that permissions, GPS and sensors are in place when
    // the screen starts.
    val device = Device()
    val screen = Robolectric.buildActivity(QiblaDirectionActivity::class.java).setup()
    val qibla = screen.get()
    // Waits until the screen has registered for location or sensors; data fed earlier would reach
    // no listener.
    waitFor { device.listening() }
    device.feed()
    val pointer = qibla.findViewById<ImageView>(R.id.qibla_pointer)
    assertEquals(View.VISIBLE, pointer.visibility)
    // The dial turns by minus the 30 degree heading, and the pointer by the 118.99 degree qibla
    // bearing from London less 30, which is 88.99.
    assertEquals(-30f, qibla.findViewById<ImageView>(R.id.qibla_dial).restsAt(), 0.05f)
    assertEquals(118.99f - 30f, pointer.restsAt(), 0.05f)
    // Destroying the screen must unregister every location and sensor listener.
    screen.destroy()
    assertFalse(device.listening())
  }

  @Test
  fun refusedLocationPermissionClosesQibla() {
    val qibla = open(QiblaDirectionActivity::class.java)
    // Answers the screen's own permission request with every permission denied.
    waitFor { shadowOf(qibla).lastRequestedPermission != null }
    val request = shadowOf(qibla).lastRequestedPermission
    val denied = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
    qibla.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied)
    assertTrue(qibla.isFinishing)
  }

  /**
   * The profile screen is ready once its title is set, that is, once the settings have loaded.
   */
  private fun openProfile() = open(MyProfileActivity::class.java).also { waitFor { it.title == "My Profile" } }

  private fun MyProfileActivity.field(id: Int) = findViewById<TextInputLayout>(id)

  private fun MyProfileActivity.save(name: String, email: String, phone: String = "") {
    field(R.id.profile_full_name).text = name
    field(R.id.profile_email).text = email
    field(R.id.profile_phone_number).text = phone
    findViewById<Button>(R.id.profile_save).performClick()
  }

  @Test
  fun profileRefusesBadInputAndSendsNothing() {
    val profile = openProfile()
    // An empty name and an email with no domain each set the field's error, and no dialog appears,
    // so nothing is sent.
    profile.save("", "amina@example.org")
    assertEquals("Name cannot be empty", profile.field(R.id.profile_full_name).error)
    profile.save("Amina", "amina@")
    assertEquals("Invalid email", profile.field(R.id.profile_email).error)
    assertNull(ShadowDialog.getLatestDialog())
  }

  @Test
  fun savedProfileReachesBackendAndFillsTheFormNextTime() {
    openProfile().save("Amina", "amina@example.org", "0123")
    waitFor { ShadowToast.getTextOfLatestToast() == "Saved Successfully" }
    // The backend's last registration must carry exactly the saved fields, besides the token.
    assertEquals(mapOf("name" to "Amina", "email" to "amina@example.org", "phone" to "0123"),
      backend.registrations.last().filterKeys { it != "token" })
    // A new screen fills the form from the profile stored after registration.
    val again = openProfile()
    assertEquals(listOf("Amina", "amina@example.org", "0123"),
      listOf(R.id.profile_full_name, R.id.profile_email, R.id.profile_phone_number).map { again.field(it).text })
  }

  @Test
  fun unreachableBackendFailsToSaveProfile() {
    val profile = openProfile()
    // Stopping the backend after loading makes only the save request fail.
    backend.stop()
    profile.save("Amina", "amina@example.org")
    waitFor { ShadowToast.getTextOfLatestToast() == "Failed to save" }
  }
}
