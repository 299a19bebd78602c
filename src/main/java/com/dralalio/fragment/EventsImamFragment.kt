package com.dralalio.fragment

/**
 * Events, or the imam's questions when KEY_MODE is MODE_IMAM.
 */
class EventsImamFragment : BaseFragment() {

  companion object {
    const val KEY_MODE = "mode"
    const val MODE_IMAM = "imam"
  }

  override val title get() = if (arguments?.getString(KEY_MODE) == MODE_IMAM) "Ask Imam" else "Events"
}
