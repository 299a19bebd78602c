/*
 * The user's name, email and phone, stored after the backend accepts a registration.
 */
package com.dralalio.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class MyProfile(@Id var id: Long = 0, var name: String = "", var email: String = "", var phone: String = "")
