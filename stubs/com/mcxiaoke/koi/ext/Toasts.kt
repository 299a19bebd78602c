// Stand-in for Koi's context extensions (com.mcxiaoke.koi.ext): a short toast.
package com.mcxiaoke.koi.ext

import android.content.Context
import android.widget.Toast

fun Context.toast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
