// Stand-in for Anko (org.jetbrains.anko), which no registry serves: the members the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

val Context.notificationManager: NotificationManager
  get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

/**
 * Extras here must be strings, while Anko's version takes Any? values.
 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, String?>) =
  startActivity(Intent(this, T::class.java).apply { params.forEach { putExtra(it.first, it.second) } })

var TextView.textColor: Int
  get() = currentTextColor
  set(value) = setTextColor(value)

var View.backgroundColor: Int
  get() = (background as? ColorDrawable)?.color ?: 0
  set(value) = setBackgroundColor(value)

fun ViewGroup.childrenSequence(): Sequence<View> = (0 until childCount).asSequence().map { getChildAt(it) }
