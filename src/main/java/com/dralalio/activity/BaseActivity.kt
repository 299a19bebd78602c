package com.dralalio.activity

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.dralalio.R
import com.dralalio.model.Settings
import com.dralalio.setupToolbar

/**
 * Wraps each activity's layout in activity_base: the toolbar as the action bar and a side drawer
 * that stays locked until unlockDrawer().
 */
open class BaseActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    super.setContentView(R.layout.activity_base)
    setSupportActionBar(findViewById(R.id.base_toolbar))
    findViewById<DrawerLayout>(R.id.base_drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
  }

  override fun setContentView(layoutResID: Int) {
    layoutInflater.inflate(layoutResID, findViewById<ViewGroup>(R.id.base_content), true)
  }

  /**
   * Colours the toolbar from the settings; it shows the title when one is given, else the client name.
   */
  fun setupToolbar(settings: Settings, title: String? = null) {
    setupToolbar(findViewById<Toolbar>(R.id.base_toolbar), settings)
    if (title != null) this.title = title
  }

  fun showBackButton() {
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
  }

  override fun onSupportNavigateUp(): Boolean {
    finish()
    return true
  }

  fun unlockDrawer() {
    val drawer = findViewById<DrawerLayout>(R.id.base_drawer_layout)
    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    val toggle = ActionBarDrawerToggle(this, drawer, findViewById(R.id.base_toolbar), R.string.app_name, R.string.app_name)
    drawer.addDrawerListener(toggle)
    toggle.syncState()
  }
}
