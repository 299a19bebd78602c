/*
 * The home section; it gives no title, so the toolbar keeps the client name.
 */
package com.dralalio.fragment

class HomeFragment : BaseFragment() {
  override val title: String? = null
}
