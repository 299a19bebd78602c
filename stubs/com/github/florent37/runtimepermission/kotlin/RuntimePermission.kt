// Stand-in for RuntimePermission (com.github.florent37.runtimepermission), which no registry serves:
// asks the system for the permissions through a headless fragment and answers with the outcome.
package com.github.florent37.runtimepermission.kotlin

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class PermissionResult(val isAccepted: Boolean)

/**
 * The stub calls back on refusal too, with isAccepted false; the library calls this block only on
 * acceptance and reports refusals elsewhere.
 */
fun FragmentActivity.askPermission(vararg permissions: String, callback: (PermissionResult) -> Unit) {
  if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
    callback(PermissionResult(true))
  } else {
    val fragment = PermissionFragment().also { it.permissions = arrayOf(*permissions); it.callback = callback }
    supportFragmentManager.beginTransaction().add(fragment, "runtime_permission").commitNow()
  }
}

class PermissionFragment : Fragment() {
  var permissions = arrayOf<String>()
  var callback: (PermissionResult) -> Unit = {}

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requestPermissions(permissions, 1)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    requireFragmentManager().beginTransaction().remove(this).commit()
    callback(PermissionResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }))
  }
}
