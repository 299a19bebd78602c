/*
 * Inflates the profile form into the base layout, then loads settings, stored copy first, and
 * hands them to ProfileSettingsCallback.
 */
package com.dralalio.activity

import android.os.Bundle
import com.dralalio.R
import com.dralalio.util.APIs

class MyProfileActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must follow super.onCreate, which creates base_content.
    setContentView(R.layout.activity_my_profile)
    APIs.getAppSettings(this, true, ProfileSettingsCallback(this))
  }
}
