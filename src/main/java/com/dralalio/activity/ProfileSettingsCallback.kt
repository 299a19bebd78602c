/*
 * Builds the profile screen once app settings arrive: a function-typed callback taking success,
 * settings and an exception, which sets up the toolbar and fills the name, email and phone inputs.
 * The data comes from the activity's current profile, or an empty MyProfile when there is none.
 * The save button's click handler validates the form, shows a progress dialog and sends the
 * entered values through APIs.registerDevice with the stored device token. The API result becomes
 * a toast, and the dialog is closed. When loading fails, or settings is null, nothing on the
 * screen is set up.
 */
package com.dralalio.activity

import android.util.Patterns
import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import com.library.utils.PrefMan
import com.library.utils.ui.AlertUtil
import com.dralalio.R
import com.dralalio.currentProfile
import com.dralalio.model.MyProfile
import com.dralalio.model.Settings
import com.dralalio.setup
import com.dralalio.text
import com.dralalio.util.APIs
import com.mcxiaoke.koi.ext.toast

class ProfileSettingsCallback(private val activity: MyProfileActivity) :
    (Boolean, Settings?, Exception?) -> Unit {
    override fun invoke(success: Boolean, settings: Settings?, exception: Exception?) {
        if (success && settings != null) {
            activity.setupToolbar(settings)
            activity.title = "My Profile"
            activity.showBackButton()

            // The default MyProfile() means the form is still filled, with whatever defaults that
            // class carries.
            val profile = activity.currentProfile ?: MyProfile()
            val saveButton: Button = activity.findViewById(R.id.profile_save)

            saveButton.setup(settings)

            val profileName: TextInputLayout = activity.findViewById(R.id.profile_full_name)
            profileName.text = profile.name

            val profileEmail: TextInputLayout = activity.findViewById(R.id.profile_email)
            profileEmail.text = profile.email

            val profilePhone: TextInputLayout = activity.findViewById(R.id.profile_phone_number)
            profilePhone.text = profile.phone

            saveButton.setOnClickListener {
                // Old errors are cleared first so a message from an earlier click does not linger
                // after the user corrects the field; the phone field is never validated or
                // cleared.
                activity.findViewById<TextInputLayout>(R.id.profile_full_name)
                    .also { it.error = "" }
                activity.findViewById<TextInputLayout>(R.id.profile_email)
                    .also { it.error = "" }

                // The name is checked before the email, and each failed check returns, so at most
                // one error shows per click.
                if (activity.findViewById<TextInputLayout>(R.id.profile_full_name).text.isEmpty()) {
                    activity.findViewById<TextInputLayout>(R.id.profile_full_name)
                        .error = "Name cannot be empty"
                    return@setOnClickListener
                }

                // An empty email also fails the pattern, so an email is required to save.
                if (!Patterns.EMAIL_ADDRESS.matcher(activity.findViewById<TextInputLayout>(R.id.profile_email).text)
                        .matches()
                ) {
                    activity.findViewById<TextInputLayout>(R.id.profile_email)
                        .error = "Invalid email"
                    return@setOnClickListener
                }

                // The dialog is hidden only inside the registerDevice callback below.
                val progress = AlertUtil.ProgressAlert.show(activity, "Please wait", "Saving...")

                // Requires that a "dev_token" string was stored earlier; if it is absent, the !!
                // throws NullPointerException.
                val token = PrefMan(activity).getString("dev_token")!!
                // The values are re-read at click time, so edits made after the form was filled
                // are what gets sent.
                val name = activity.findViewById<TextInputLayout>(R.id.profile_full_name).text
                val email = activity.findViewById<TextInputLayout>(R.id.profile_email).text
                val phone = activity.findViewById<TextInputLayout>(R.id.profile_phone_number).text

                APIs.registerDevice(activity, token, MyProfile(name = name, email = email, phone = phone)) {
                    if (it) {
                        activity.toast("Saved Successfully")
                    } else {
                        activity.toast("Failed to save")
                    }

                    progress.hide()
                }
            }
        }
    }
}
