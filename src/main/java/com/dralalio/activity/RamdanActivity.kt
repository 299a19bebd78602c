/*
 * Shows the Ramadan schedule once app settings load. The settings supply the toolbar, the header
 * container's background colour and the text colour of its TextViews. Only after that does
 * setupViews fetch the schedule and bind it to a RamdanAdapter. Either request failing shows a
 * toast and leaves the list empty.
 */
package com.dralalio.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralalio.R
import com.dralalio.adapter.RamdanAdapter
import com.dralalio.setBgColor
import com.dralalio.util.APIs
import com.mcxiaoke.koi.ext.toast
import org.jetbrains.anko.childrenSequence

class RamdanActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ramdan)
        APIs.getAppSettings(this, true) { success, settings, exception ->
            if (success && settings != null) {
                setupToolbar(settings)
                title = "Ramadan Schedule"
                showBackButton()

                findViewById<ConstraintLayout>(R.id.ramdan_container).setBgColor(settings.headerBgColor)

                // childrenSequence yields only direct children, so TextViews nested inside other
                // layouts are not restyled.
                findViewById<ConstraintLayout>(R.id.ramdan_container).childrenSequence().forEach {
                    if (it is TextView) {
                        // Color.parseColor throws IllegalArgumentException for an unparsable
                        // string; catching it per view still lets the text size be applied.
                        try {
                            it.setTextColor(Color.parseColor(settings.headerTextColor))
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                        it.textSize = 14f
                    }
                }

                // The schedule is fetched only after settings succeed.
                setupViews()
            } else {
                toast("Failed to load")
            }
        }
    }

    /**
     * The layout manager and divider are set before the fetch, and the adapter is attached in the
     * callback; each call adds another divider decoration.
     */
    fun setupViews() {
        findViewById<RecyclerView>(R.id.ramdan_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.ramdan_recycler).addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
        APIs.getRamdanSchedule(this) { success, data, _ ->
            if (success && data != null) {
                findViewById<RecyclerView>(R.id.ramdan_recycler).adapter = RamdanAdapter(this, data)
            } else {
                toast("Failed to load")
            }
        }
    }
}
