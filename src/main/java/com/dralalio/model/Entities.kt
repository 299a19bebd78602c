/*
 * Declares ObjectBox entity types that hold only an id; each one is a separate stored type with
 * its own box.
 */
package com.dralalio.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

// Boxed in BaseApp.kt; what they hold comes with the screens that show them.

@Entity
class PrayerTime(@Id var id: Long = 0)

/**
 * An id of 0 makes ObjectBox assign a new id when the object is put.
 */
@Entity
class PrayerTimeSettings(@Id var id: Long = 0)

@Entity
class Jumah(@Id var id: Long = 0)

@Entity
class SlideShow(@Id var id: Long = 0)

@Entity
class PrimaryAnnouncement(@Id var id: Long = 0)

@Entity
class Service(@Id var id: Long = 0)

@Entity
class Event(@Id var id: Long = 0)

@Entity
class EventCategory(@Id var id: Long = 0)

@Entity
class Dua(@Id var id: Long = 0)

@Entity
class LocalBusiness(@Id var id: Long = 0)

@Entity
class ImamQuestion(@Id var id: Long = 0)

@Entity
class ImamCategory(@Id var id: Long = 0)

@Entity
class Tasbihat(@Id var id: Long = 0)
