package com.dralalio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.TextView
import com.dralalio.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.math.atan2

/**
 * The start, doing the host's part: the backend stand-in, MainActivity launched with the action of
 * -Daction as a launcher passes it, the screen it opens followed as the system does, a device at
 * London heading 30 degrees east; prints the screen's texts and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

  private fun settle() = repeat(100) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    Thread.sleep(20)
  }

  /**
   * The texts in the screen's order, and how far each animated view is turned (drawing leaves that out).
   */
  private fun texts(view: View): List<String> = when {
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view.animation != null -> {
      val turn = Transformation().also { view.animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), it) }
      val matrix = FloatArray(9).also { turn.matrix.getValues(it) }
      val degrees = Math.toDegrees(atan2(matrix[Matrix.MSKEW_Y], matrix[Matrix.MSCALE_X]).toDouble())
      listOf("${view.resources.getResourceEntryName(view.id)} turned to %.2f degrees".format(degrees))
    }
    else -> emptyList()
  }

  @Test
  fun start() {
    val app = RuntimeEnvironment.getApplication()
    val device = Device()
    val backend = startBackend()
    val launch = Intent(app, MainActivity::class.java).putExtra(MainActivity.KEY_OPEN_FRAGMENT, System.getProperty("action"))
    var activity: Activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    settle()
    val next = shadowOf(activity).nextStartedActivity
    if (next?.component != null) {
      activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
      settle()
    } else if (next != null) {
      println("opens another app: ${next.action} ${next.data}")
    }
    device.feed()
    settle()

    println("screen: ${activity.javaClass.simpleName}; last toast: ${ShadowToast.getTextOfLatestToast()}")
    texts(activity.window.decorView).forEach { println("  $it") }
    val root = activity.window.decorView
    val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(picture))
    File("target/start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    backend.stop()
  }
}
