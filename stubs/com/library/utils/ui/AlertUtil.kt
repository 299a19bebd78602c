// Stand-in for com.library.utils: a progress dialog with a title and a message.
package com.library.utils.ui

import android.app.ProgressDialog
import android.content.Context

object AlertUtil {
  object ProgressAlert {
    fun show(context: Context, title: String, message: String): ProgressDialog = ProgressDialog.show(context, title, message)
  }
}
