/*
 * A section screen whose toolbar is titled Volunteer, with a back button.
 */
package com.dralalio.activity

class VolunteerActivity : SectionActivity("Volunteer")
