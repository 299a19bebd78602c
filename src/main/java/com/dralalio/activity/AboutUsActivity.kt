/*
 * A section screen whose toolbar is titled About Us, with a back button.
 */
package com.dralalio.activity

class AboutUsActivity : SectionActivity("About Us")
