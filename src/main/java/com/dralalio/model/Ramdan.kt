package com.dralalio.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * One day of the Ramadan schedule.
 */
@Entity
data class Ramdan(@Id var id: Long = 0, var date: String? = null, var suhoor: String? = null, var iftar: String? = null)
