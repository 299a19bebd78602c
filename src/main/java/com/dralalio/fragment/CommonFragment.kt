package com.dralalio.fragment

/**
 * One fragment for the list sections, chosen by the KEY_MODE argument.
 */
class CommonFragment : BaseFragment() {

  companion object {
    const val KEY_MODE = "mode"
    const val MODE_DUA = 0
    const val MODE_ANNOUNCEMENTS = 1
    const val MODE_LOCAL_BUSINESS = 2
    const val MODE_TASBIHAT = 3
    const val MODE_SOCIAL = 4
    const val MODE_SERVICES = 5
    private val TITLES = arrayOf("Duas", "Announcements", "Local Business", "Tasbihat", "Social", "Services")
  }

  override val title get() = TITLES[arguments!!.getInt(KEY_MODE)]
}
