/*
 * A section screen whose toolbar is titled Contact Us, with a back button.
 */
package com.dralalio.activity

class ContactUsActivity : SectionActivity("Contact Us")
