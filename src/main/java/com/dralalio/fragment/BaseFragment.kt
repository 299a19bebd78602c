package com.dralalio.fragment

import androidx.fragment.app.Fragment
import com.dralalio.activity.BaseActivity
import com.dralalio.model.Settings

/**
 * A section of MainActivity; setup runs once the settings have loaded.
 */
abstract class BaseFragment : Fragment() {

  /**
   * The toolbar's title for this section; null shows the client name.
   */
  abstract val title: String?

  fun setup(settings: Settings) {
    (activity as BaseActivity).setupToolbar(settings, title)
  }
}
