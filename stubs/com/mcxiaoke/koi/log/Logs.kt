// Stand-in for Koi's logging (com.mcxiaoke.koi.log): logs when KoiConfig lets the level through.
package com.mcxiaoke.koi.log

import android.util.Log
import com.mcxiaoke.koi.KoiConfig

fun logi(tag: String, message: String) {
  if (KoiConfig.enabled && KoiConfig.level <= Log.INFO) Log.i(tag, message)
}
