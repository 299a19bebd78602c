// Stand-in for com.library.utils, which no registry serves: string preferences of the app.
package com.library.utils

import android.content.Context

class PrefMan(context: Context) {
  private val prefs = context.getSharedPreferences("prefman", Context.MODE_PRIVATE)

  fun getString(key: String): String? = prefs.getString(key, null)

  fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
