/*
 * A side bar entry from the backend: its title, an action type and code, or an external URL.
 */
package com.dralalio.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class SideBarItem(
  @Id var id: Long = 0,
  var title: String? = null,
  var type: String? = null,
  var code: String? = null,
  var externalUrl: String? = null
)
