package com.dralalio.activity

import android.os.Bundle
import com.dralalio.util.APIs
import com.mcxiaoke.koi.ext.toast

/**
 * A section screen: the stored settings colour the toolbar, titled with the section, with a back button.
 */
open class SectionActivity(private val section: String) : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    APIs.getAppSettings(this, true) { success, settings, _ ->
      if (success && settings != null) {
        setupToolbar(settings, section)
        showBackButton()
      } else {
        toast("Failed to load")
      }
    }
  }
}
