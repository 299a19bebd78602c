/*
 * Shows a compass dial and a pointer toward the Kaaba. Setup runs as a chain of callbacks: app
 * settings load, then location permission is requested, then LocationEnabledUtil checks that
 * location is on. Its answer arrives either directly or through onActivityResult with LOCATION_RC.
 * onEnabled then starts location updates and the compass. Each location update recomputes
 * qiblaDirection. Each compass azimuth rotates the dial by minus the azimuth and the pointer by
 * the bearing minus the azimuth. currentAzimuth is shared as the starting angle of the next
 * animation.
 */
package com.dralalio.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.library.utils.location.LocationEnabledUtil
import com.library.utils.location.LocationUtil
import com.library.utils.ui.ToastUtil
import com.dralalio.R
import com.dralalio.util.APIs
import com.dralalio.util.Compass
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class QiblaDirectionActivity : BaseActivity(), LocationEnabledUtil.OnLocationActionCallback,
    LocationUtil.MyLocationListener, Compass.CompassListener {

    private var locationUtil: LocationUtil? = null
    private var compass: Compass? = null
    /**
     * Request code that onActivityResult matches to the location-settings prompt.
     */
    private val LOCATION_RC = 896

    override fun onLocationUpdate(location: Location, isFirstUpdate: Boolean) {
        val longitude = location.longitude
        val latitude = location.latitude

        val longKaaba = 39.826206
        val latKaaba = 21.422487

        // Trace: at latitude 0 on the Kaaba's longitude, the longitude difference is 0, so
        // atan2(0, sin(phiK)) gives 0° (due north); at a point north of it on the same longitude,
        // the second argument is negative, giving 180°.
        val phiK = Math.toRadians(latKaaba)
        val lambdaK = Math.toRadians(longKaaba)
        val phi = Math.toRadians(latitude)
        val lambda = Math.toRadians(longitude)

        // Initial great-circle bearing from the current position to the Kaaba, normalised to 0..360
        qiblaDirection = (Math.toDegrees(
            atan2(
                sin(lambdaK - lambda) * cos(phiK),
                cos(phi) * sin(phiK) - sin(phi) * cos(phiK) * cos(lambdaK - lambda)
            )
        ) + 360) % 360
        // The pointer is revealed once a bearing exists.
        findViewById<ImageView>(R.id.qibla_pointer).visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qibla_direction)
        APIs.getAppSettings(this, true) { success, settings, exception ->
            if (success && settings != null) {
                showBackButton()
                setupToolbar(settings, "Qibla Finder")
                askPermission()
            } else {
                exception?.printStackTrace()
                finish()
            }
        }
    }

    /**
     * Start angle for the next rotation; both update methods overwrite it with the latest azimuth.
     */
    private var currentAzimuth: Float = 0f
    private var qiblaDirection: Double = 0.0

    /**
     * Rotating by minus the azimuth keeps the dial's north fixed: at azimuth 90 the dial is turned
     * 90° counter-clockwise about its centre.
     */
    private fun updateDial(newAzimuth: Float) {
        val ra = RotateAnimation(
            -currentAzimuth,
            -newAzimuth,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        ra.duration = 500
        // Animation.ABSOLUTE is 0, so as a repeat count it means the animation plays once.
        ra.repeatCount = Animation.ABSOLUTE
        // Without fillAfter the view would snap back to its unrotated state when each 500 ms
        // animation ends.
        ra.fillAfter = true
        currentAzimuth = newAzimuth
        findViewById<ImageView>(R.id.qibla_dial).startAnimation(ra)
    }

    /**
     * The pointer's screen angle is bearing minus azimuth: with a bearing of 135 and an azimuth of
     * 90, it points 45° clockwise from the top.
     */
    private fun updateQiblaPointer(newAzimuth: Float) {
        val rc = RotateAnimation(
            -currentAzimuth + qiblaDirection.toFloat(),
            -newAzimuth + qiblaDirection.toFloat(),
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rc.duration = 500
        rc.repeatCount = Animation.ABSOLUTE
        rc.fillAfter = true

        currentAzimuth = newAzimuth

        findViewById<ImageView>(R.id.qibla_pointer).startAnimation(rc)

        // Until a location update produces a positive bearing, qiblaDirection is still 0.0 and the
        // pointer stays hidden.
        findViewById<ImageView>(R.id.qibla_pointer).visibility =
            if (qiblaDirection > 0) View.VISIBLE else View.GONE
    }

    override fun onNewAzimuth(azimuth: Float) {
        updateDial(azimuth)
        updateQiblaPointer(azimuth)
    }

    /**
     * Reached either straight from LocationEnabledUtil or from onActivityResult after the user
     * accepts the location prompt.
     */
    override fun onEnabled() {
        locationUtil = LocationUtil.getInstance(this, this)
        compass = Compass(this, this)
        compass?.start()
    }

    /**
     * Safe calls are needed because the compass and location helper exist only if onEnabled ran.
     */
    override fun onDestroy() {
        compass?.stop()
        locationUtil?.stop()
        super.onDestroy()
    }

    override fun onCancelled() {
        ToastUtil.Error.show(this, "This feature needs location to be enabled")
        finish()
    }

    private fun askPermission() {
        askPermission(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) {
            if (it.isAccepted) {
                LocationEnabledUtil.checkAndAskLocation(this, this, LOCATION_RC)
            } else {
                ToastUtil.Error.show(this, "Cannot continue without location permission")
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are left to the superclass.
        if (requestCode == LOCATION_RC) {
            if (resultCode == Activity.RESULT_OK) {
                onEnabled()
            } else {
                onCancelled()
            }
        }
    }
}
