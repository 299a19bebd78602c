/*
 * A section screen whose toolbar is titled Newsletter, with a back button.
 */
package com.dralalio.activity

class SubscribeToNewsActivity : SectionActivity("Newsletter")
