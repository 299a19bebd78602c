// Stand-in for Koi (com.mcxiaoke.koi), which no registry serves: its log switches.
package com.mcxiaoke.koi

import android.util.Log

object KoiConfig {
  internal var enabled = false
  internal var level = Log.ASSERT

  fun setLogEnabled(logEnabled: Boolean) {
    enabled = logEnabled
  }

  fun setLogLevel(logLevel: Int) {
    level = logLevel
  }
}
