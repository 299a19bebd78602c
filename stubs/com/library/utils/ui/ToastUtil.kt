// Stand-in for com.library.utils: an error message as a long toast.
package com.library.utils.ui

import android.content.Context
import android.widget.Toast

object ToastUtil {
  object Error {
    fun show(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()
  }
}
