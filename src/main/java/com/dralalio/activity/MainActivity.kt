/*
 * Hosts a single content fragment, tagged "inside", inside a drawer layout, and routes action
 * strings either to a fragment in that slot or to another activity. onCreate first shows the
 * fragment named by the intent extra, then loads app settings asynchronously. On success it stores
 * them, styles the header and footer, fills the side bar, hands the settings to the fragment
 * already shown, and registers the device. The lateinit settings field is the shared state:
 * openFragment checks whether it is set, while the footer, location and icon code read it
 * directly.
 */
package com.dralalio.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.builders.StickyFooterKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.library.utils.PrefMan
import com.dralalio.R
import com.dralalio.fragment.BaseFragment
import com.dralalio.fragment.CommonFragment
import com.dralalio.fragment.EventsImamFragment
import com.dralalio.fragment.HomeFragment
import com.dralalio.adapter.SideBarAdapter
import com.dralalio.model.Settings
import com.dralalio.util.APIs
import com.dralalio.util.GlideApp
import com.dralalio.currentProfile
import com.dralalio.performAction
import com.dralalio.setBgColor
import com.dralalio.setup
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class MainActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key holding the action string; when the extra is absent, onCreate and
         * onNewIntent fall back to Settings.ACTION_HOME.
         */
        val KEY_OPEN_FRAGMENT = "open_fragment"
        /**
         * Starts MainActivity with the action as an extra; the action is routed by onCreate for a
         * new instance or by onNewIntent for a reused one.
         */
        fun open(ctx: Context, action: String) {
            ctx.startActivity<MainActivity>(KEY_OPEN_FRAGMENT to action)
        }
    }

    /**
     * Assigned only in the success branch of getAppSettings; after that, openFragment passes it to
     * every BaseFragment it opens.
     */
    lateinit var settings: Settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        try {
            Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show()
            // Runs before any settings exist, so openFragment skips setup here and the fragment
            // receives settings later, at the findFragmentByTag step.
            handleFragment(intent.getStringExtra(KEY_OPEN_FRAGMENT) ?: Settings.ACTION_HOME)

            APIs.getAppSettings(this) { isSuccess, settings, exception ->
                if (isSuccess && settings != null) {

                    // setupFooter reads this field rather than a parameter, so it must be assigned
                    // before the footer is built.
                    this.settings = settings
                    setupToolbar(settings)

                    // parseColor throws IllegalArgumentException on a malformed colour string from
                    // the server; catching it leaves the header's colours unchanged.
                    try {
                        findViewById<TextView>(R.id.base_madina_apps).textColor = Color.parseColor(settings.headerTextColor)
                        findViewById<TextView>(R.id.base_madina_apps).backgroundColor = Color.parseColor(settings.headerBgColor)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Setup footers
                    setupFooter()


                    // Side bar items are requested only after settings succeed, and unlockDrawer
                    // runs only when the items arrive. The inner callback's parameters shadow the
                    // outer isSuccess and exception.
                    APIs.getSideBarItems(this) { isSuccess, sideBarItems, exception ->
                        if (isSuccess && sideBarItems != null) {
                            unlockDrawer()
                            findViewById<RecyclerView>(R.id.side_bar_recycler).let {
                                it.layoutManager = LinearLayoutManager(this)
                                it.addItemDecoration(
                                    DividerItemDecoration(
                                        this,
                                        DividerItemDecoration.VERTICAL
                                    )
                                )
                                // The type is lowercased only for the comparison with
                                // ACTION_TYPE_EXTERNAL, while performAction receives it unchanged.
                                // External items pass their externalUrl, and all other items pass
                                // their code.
                                it.adapter =
                                    SideBarAdapter(this, sideBarItems) { item ->
                                        if (item.type!!.toLowerCase() == Settings.ACTION_TYPE_EXTERNAL) {
                                            performAction(item.type!!, item.externalUrl)
                                        } else {
                                            performAction(item.type!!, item.code)
                                        }
                                        // Closes the drawer from the start edge after every item
                                        // click, whatever the action did.
                                        findViewById<DrawerLayout>(R.id.base_drawer_layout).closeDrawer(GravityCompat.START)
                                    }
                            }

                        } else {
                            exception?.printStackTrace()
                        }
                    }


                    // Setup current fragment
                    val f = supportFragmentManager.findFragmentByTag("inside")
                    // findFragmentByTag finds the fragment opened earlier because openFragment
                    // always uses the tag "inside". Fragments opened after this point get settings
                    // directly in openFragment.
                    if (f is BaseFragment) {
                        f.setup(settings)
                    }

                    // The device token stored under "dev_token" is sent together with
                    // currentProfile once settings have loaded successfully.
                    val devToken = PrefMan(this).getString("dev_token")!!
                    APIs.registerDevice(this, devToken, currentProfile)

                } else {
                    Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares the action against each Settings constant in turn. Fragment actions replace the
     * content slot, and activity actions leave the current fragment in place. An unmatched action
     * does nothing.
     */
    fun handleFragment(action: String) {
        if (action == Settings.ACTION_HOME) {
            openFragment(HomeFragment())

        } else if (action == Settings.ACTION_ABOUT_US) {
            startActivity<AboutUsActivity>()

        } else if (action == Settings.ACTION_CONTACT_US) {
            startActivity<ContactUsActivity>()

        } else if (action == Settings.ACTION_ASK_IMAM) {
            // Ask-imam reuses EventsImamFragment with MODE_IMAM in its arguments, whereas the
            // events branch opens it with no arguments.
            val fragment = EventsImamFragment()
            fragment.arguments = Bundle().apply {
                putString(EventsImamFragment.KEY_MODE, EventsImamFragment.MODE_IMAM)
            }
            openFragment(fragment)

        } else if (action == Settings.ACTION_RAMADAN) {
            startActivity<RamdanActivity>()

        } else if (action == Settings.ACTION_DUA) {
            openCommonFragment(CommonFragment.MODE_DUA)

        } else if (action == Settings.ACTION_NEWSLETTER_SUBSCRIBE) {
            startActivity<SubscribeToNewsActivity>()
        } else if (action == Settings.ACTION_ANNOUNCEMENTS) {
            openCommonFragment(CommonFragment.MODE_ANNOUNCEMENTS)

        } else if (action == Settings.ACTION_LOCAL_BUSINESS) {
            openCommonFragment(CommonFragment.MODE_LOCAL_BUSINESS)

        } else if (action == Settings.ACTION_TASBIHAT) {
            openCommonFragment(CommonFragment.MODE_TASBIHAT)
        } else if (action == Settings.ACTION_VOLUNTEER) {
            startActivity<VolunteerActivity>()

        } else if (action == Settings.ACTION_SOCIAL) {
            openCommonFragment(CommonFragment.MODE_SOCIAL)

        } else if (action == Settings.ACTION_SERVICES) {
            openCommonFragment(CommonFragment.MODE_SERVICES)

        } else if (action == Settings.ACTION_EVENTS) {
            openFragment(EventsImamFragment())

        } else if (action == Settings.ACTION_MY_PROFILE) {
            startActivity<MyProfileActivity>()
        } else if (action == Settings.ACTION_LOCATION) {
            // Builds a geo URI with a URL-encoded place query. For example, latitude 51.5,
            // longitude -0.1 and clientName "My Mosque" give geo:51.5,-0.1?q=My%20Mosque.
            val gmmIntentUri =
                Uri.parse("geo:${settings.latitude},${settings.longitude}?q=${Uri.encode(settings.clientName)}")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Limits the intent to the named maps package, and resolveActivity returns null when
            // nothing in that package can handle it.
            mapIntent.setPackage("com.google.android.apps.maps")
            if (mapIntent.resolveActivity(packageManager) != null) {
                startActivity(mapIntent)
            } else {
                // The fallback sets no package, so any handler for https URLs may open the map
                // centred on the same coordinates.
                val mapIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/@?api=1&map_action=map&center=${settings.latitude},${settings.longitude}")
                )
                startActivity(mapIntent)
            }
        } else if (action == Settings.ACTION_QIBLA_DIRECTION) {
            startActivity<QiblaDirectionActivity>()
        }
    }

    /**
     * Wraps the mode integer under CommonFragment.KEY_MODE, so one fragment class serves dua,
     * announcements, local business, tasbihat, social and services.
     */
    fun openCommonFragment(mode: Int) {
        val f = CommonFragment()
        f.arguments = Bundle().apply {
            putInt(CommonFragment.KEY_MODE, mode)
        }
        openFragment(f)
    }

    /**
     * Footer images load outside the try block. Inside it, an exception from any call skips the
     * remaining calls: a throw from setBgColor leaves the texts and footer actions unset.
     */
    fun setupFooter() {

        val gl = GlideApp.with(this)
        gl.load(settings.footerIcon1).into(findViewById<ImageView>(R.id.main_bottom_bar_action_1_image))
        gl.load(settings.footerIcon2).into(findViewById<ImageView>(R.id.main_bottom_bar_action_2_image))
        gl.load(settings.footerIcon3).into(findViewById<ImageView>(R.id.main_bottom_bar_action_3_image))
        gl.load(settings.footerIcon4).into(findViewById<ImageView>(R.id.main_bottom_bar_action_4_image))

        try {
            findViewById<LinearLayout>(R.id.main_bottom_bar).setBgColor(settings.footerBgColor)

            findViewById<TextView>(R.id.main_bottom_bar_action_1_text).setup(settings.footerText1, settings.footerTextColor)
            findViewById<TextView>(R.id.main_bottom_bar_action_2_text).setup(settings.footerText2, settings.footerTextColor)
            findViewById<TextView>(R.id.main_bottom_bar_action_3_text).setup(settings.footerText3, settings.footerTextColor)
            findViewById<TextView>(R.id.main_bottom_bar_action_4_text).setup(settings.footerText4, settings.footerTextColor)

            settings.setFooterActions(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openFragment(fragment: Fragment) {
        // commitNow attaches the fragment synchronously, so setup below runs on an added fragment
        // and the tag lookup in onCreate can find it.
        supportFragmentManager.beginTransaction().replace(R.id.main_content, fragment, "inside")
            .commitNow()
        // Settings may not be loaded yet when the first fragment is opened
        if (this::settings.isInitialized && fragment is BaseFragment) {
            fragment.setup(settings)
        }
    }

    /**
     * Adds a drawer item whose icon is tinted with headerBgColor. It therefore needs settings
     * loaded, and Color.parseColor throws on a malformed colour string.
     */
    fun DrawerBuilderKt.addPrimaryItem(
        name: String,
        icon: IIcon
    ) {
        primaryItem(name) {
            iconDrawable = IconicsDrawable(this@MainActivity, icon)
                .color(Color.parseColor(settings.headerBgColor))
        }
    }

    /**
     * Uses the drawable resource as the icon with no tint, so it does not depend on settings.
     */
    fun DrawerBuilderKt.addPrimaryItem(
        name: String,
        @DrawableRes icon: Int
    ) {
        primaryItem(name) {
            this.icon = icon
        }
    }

    /**
     * The click lambda returns false so the click is not reported as consumed, which leaves the
     * drawer library's default handling in place. The default onClick does nothing.
     */
    fun StickyFooterKt.addPrimaryItem(
        name: String,
        @DrawableRes icon: Int,
        onClick: () -> Unit = {}

    ) {
        primaryItem(name) {
            this.icon = icon
            this.onClick { _ ->
                onClick()
                false
            }
        }
    }

    /**
     * Combines the tinted icon of the IIcon drawer variant with the footer click handling, so it
     * has the same settings requirement.
     */
    fun StickyFooterKt.addPrimaryItem(
        name: String,
        icon: IIcon,
        onClick: () -> Unit = {}

    ) {
        primaryItem(name) {
            iconDrawable = IconicsDrawable(this@MainActivity, icon)
                .color(Color.parseColor(settings.headerBgColor))

            this.onClick { _ ->
                onClick()
                false
            }
        }
    }

    /**
     * Routes the action of an intent delivered to an existing instance, using the same home
     * fallback as onCreate. A null intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            handleFragment(intent.getStringExtra(KEY_OPEN_FRAGMENT) ?: Settings.ACTION_HOME)
        }
    }
}
