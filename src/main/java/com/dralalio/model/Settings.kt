/*
 * Holds the backend's appearance and footer settings as one stored ObjectBox entity and wires four
 * footer buttons to actions. Footer slot N pairs footerActionTypeN with footerActionUrlN. The
 * companion constants are the action type strings (internal, external) and the action names that
 * the screens handle. setFooterActions needs an activity whose layout contains the four
 * main_bottom_bar_action views.
 */
package com.dralalio.model

import android.app.Activity
import android.view.View
import com.dralalio.R
import com.dralalio.performAction
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * The mosque's settings as the backend sends them; JSON keys are the field names.
 */
@Entity
data class Settings(
  @Id var id: Long = 0,
  var clientName: String? = null,
  var headerBgColor: String? = null,
  var headerTextColor: String? = null,
  var footerBgColor: String? = null,
  var footerTextColor: String = "",
  var footerIcon1: String? = null,
  var footerIcon2: String? = null,
  var footerIcon3: String? = null,
  var footerIcon4: String? = null,
  var footerText1: String? = null,
  var footerText2: String? = null,
  var footerText3: String? = null,
  var footerText4: String? = null,
  var footerActionType1: String? = null,
  var footerActionType2: String? = null,
  var footerActionType3: String? = null,
  var footerActionType4: String? = null,
  var footerActionUrl1: String? = null,
  var footerActionUrl2: String? = null,
  var footerActionUrl3: String? = null,
  var footerActionUrl4: String? = null,
  var latitude: Double = 0.0,
  var longitude: Double = 0.0
) {
  companion object {
    /**
     * As the tests show, an internal action restarts MainActivity with the action name under
     * KEY_OPEN_FRAGMENT, while an external one sends ACTION_VIEW for the URL.
     */
    const val ACTION_TYPE_INTERNAL = "internal"
    const val ACTION_TYPE_EXTERNAL = "external"

    const val ACTION_HOME = "home"
    const val ACTION_ABOUT_US = "about_us"
    const val ACTION_CONTACT_US = "contact_us"
    const val ACTION_ASK_IMAM = "ask_imam"
    const val ACTION_RAMADAN = "ramadan"
    const val ACTION_DUA = "dua"
    const val ACTION_NEWSLETTER_SUBSCRIBE = "newsletter_subscribe"
    const val ACTION_ANNOUNCEMENTS = "announcements"
    const val ACTION_LOCAL_BUSINESS = "local_business"
    const val ACTION_TASBIHAT = "tasbihat"
    const val ACTION_VOLUNTEER = "volunteer"
    const val ACTION_SOCIAL = "social"
    const val ACTION_SERVICES = "services"
    const val ACTION_EVENTS = "events"
    const val ACTION_MY_PROFILE = "my_profile"
    const val ACTION_LOCATION = "location"
    const val ACTION_QIBLA_DIRECTION = "qibla_direction"
  }

  /**
   * A tap on footer action N runs footerActionTypeN with footerActionUrlN.
   */
  fun setFooterActions(activity: Activity) {
    // Pairs each footer view id with its type and URL. A null type or URL is passed on to
    // performAction unchanged.
    val actions = listOf(
      R.id.main_bottom_bar_action_1 to (footerActionType1 to footerActionUrl1),
      R.id.main_bottom_bar_action_2 to (footerActionType2 to footerActionUrl2),
      R.id.main_bottom_bar_action_3 to (footerActionType3 to footerActionUrl3),
      R.id.main_bottom_bar_action_4 to (footerActionType4 to footerActionUrl4)
    )
    // Each id must exist in the activity's layout; otherwise findViewById returns null and the
    // setOnClickListener call throws.
    for ((id, action) in actions) {
      // The lambda uses the pair built above, so later edits to the footer fields do not change
      // what a tap runs.
      activity.findViewById<View>(id).setOnClickListener { activity.performAction(action.first, action.second) }
    }
  }
}
