/*
 * Robolectric tests that drive the sidebar as a user would: they start an activity, click a row,
 * the header text or a dialog button by view id, and then check the next started intent, the
 * dialog shown or the drawer's state. Prefs are committed to buy_shared_pref, the file AppPrefs
 * reads, before the activity is started, since the sidebar reads them during setup. linkOf and the
 * helpers below take started intents off a queue, so each check consumes the intent it inspects.
 */
package app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.sidebar.SidebarController
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import shagerdavalha.com.gambegam.activities.BookActivity
import shagerdavalha.com.gambegam.activities.BuyActivity
import shagerdavalha.com.gambegam.activities.MainActivity
import shagerdavalha.com.gambegam.activities.WebViewActivity
import shagerdavalha.com.gambegam10_riazi.R

/** The address that the activity's last openLink asked for, through the chooser or not. */
fun linkOf(activity: Activity): String {
    // nextStartedActivity removes the intent it returns, so the next call sees the one after it;
    // if nothing was started, the access below throws and the test fails.
    val started = shadowOf(activity).nextStartedActivity
    // A chooser carries the real view intent in EXTRA_INTENT, and the address is that intent's
    // data.
    val view = if (started.action == Intent.ACTION_CHOOSER) started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else started
    return view.dataString!!
}

@RunWith(RobolectricTestRunner::class)
class SidebarTest {
    /**
     * Uses the same file and mode that AppPrefs opens as prefs, so the values written here are the
     * ones the sidebar code reads.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("buy_shared_pref", Context.MODE_PRIVATE)

    /**
     * performClick runs the view's click listener at once on this thread; an id missing from the
     * layout makes findViewById give null, and the call throws.
     */
    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Expects the share to go through a chooser that wraps a send intent with EXTRA_TEXT;
     * otherwise the !! fails the test.
     */
    private fun sharedText(activity: Activity): String =
        shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!

    private fun drawerOpen(activity: Activity): Boolean {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer slides over time: 50 steps of 20 ms move the main looper one second ahead in
        // fake time, and computeScroll moves the slide on each step, so an open or close has
        // settled before isDrawerOpen is read.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            drawer.computeScroll() // the frame that draws the drawer's slide
        }
        return drawer.isDrawerOpen(GravityCompat.START)
    }

    /** Clicks each button of the latest dialog, checks the link it opens, then closes the dialog. */
    private fun checkDialog(activity: Activity, vararg links: Pair<Int, String>) {
        // The latest dialog is the one the previous click opened; every listed button must start
        // an activity, or linkOf throws.
        val dialog = ShadowDialog.getLatestDialog()
        for ((button, address) in links) {
            dialog.findViewById<View>(button).performClick()
            // Links are checked in the order given, each against the next started intent.
            assertEquals(address, linkOf(activity))
        }
        // isShowing must be false after the close button is clicked.
        dialog.findViewById<View>(R.id.dialogClose).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun startShowsCreditToggleAndHighlightedHome() {
        // Balances are shown in thousands: 25000 as 25, 1500 as 1.5 and 1000000 as 1000, while
        // 1000 and 0 get words in place of digits.
        for ((balance, text) in listOf(1000 to "اعتبار شما : هزار تومان", 0 to "اعتبار شما : صفر تومان", 25000 to "اعتبار شما : 25 هزار تومان", 1000000 to "اعتبار شما : 1000 هزار تومان", 1500 to "اعتبار شما : 1.5 هزار تومان")) {
            // The header text is set while the activity sets up, so each balance needs its value
            // committed and then a fresh activity.
            prefs.edit().putInt("balance", balance).commit()
            val main = start(MainActivity::class.java)
            val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            assertEquals(text, header.findViewById<TextView>(R.id.nav_header_affiliate_text).text.toString())
        }
        val main = start(MainActivity::class.java)
        assertTrue(main.supportActionBar != null)
        // A DrawerArrowDrawable as the navigation icon marks the drawer toggle on the toolbar; on
        // MainActivity the home row must be painted sidebar_active, and the about-us row must be
        // gone.
        assertTrue(main.findViewById<Toolbar>(R.id.toolbar).navigationIcon is DrawerArrowDrawable)
        assertEquals(ContextCompat.getColor(main, R.color.sidebar_active), (main.findViewById<View>(R.id.sidebar_home).background as ColorDrawable).color)
        assertEquals(View.GONE, main.findViewById<View>(R.id.sidebar_about_us).visibility)
    }

    @Test
    fun testModeAddsNoDrawerToggle() {
        val activity = start(AppCompatActivity::class.java)
        activity.setContentView(R.layout.activity_main)
        // A bare AppCompatActivity with the same layout is enough for setupSidebar; a true first
        // flag must leave the toolbar without the arrow icon.
        SidebarController(activity).setupSidebar(true, false)
        assertFalse(activity.findViewById<Toolbar>(R.id.toolbar).navigationIcon is DrawerArrowDrawable)
    }

    @Test
    fun homeClosesDrawerOnMainAndReturnsToMainElsewhere() {
        val main = start(MainActivity::class.java)
        // Opened without animation, so the test starts from a settled, open drawer.
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        assertTrue(drawerOpen(main))
        click(main, R.id.sidebar_home)
        assertFalse(drawerOpen(main))
        // On MainActivity the home row must only close the drawer and start nothing.
        assertNull(shadowOf(main).nextStartedActivity)
        val book = start(BookActivity::class.java)
        click(book, R.id.sidebar_home)
        val back = shadowOf(book).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        // Elsewhere it must start MainActivity with FLAG_ACTIVITY_CLEAR_TOP, the same intent
        // SidebarListener builds for id 1.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun rowsOpenTheirLinksInTheActiveStore() {
        // With active_store set to bazar, the rate row must use the bazar page for this package,
        // the form AffiliateClickListener builds for id 3.
        prefs.edit().putString("active_store", "bazar").commit()
        val main = start(MainActivity::class.java)
        for ((row, address) in listOf(
            R.id.sidebar_our_apps to "https://publisher.example/apps",
            R.id.sidebar_insta to "https://instagram.com/example_page",
            R.id.sidebar_channel to "https://t.me/example_channel",
            R.id.sidebar_rate to "https://cafebazaar.ir/app/" + main.packageName)) {
            // Rows are clicked in turn on one activity, and each click's intent is taken before
            // the next click.
            click(main, row)
            assertEquals(address, linkOf(main))
        }
    }

    @Test
    fun rowsOpenTranslateBuyAndBookScreens() {
        val main = start(MainActivity::class.java)
        click(main, R.id.sidebar_translate)
        val translate = shadowOf(main).nextStartedActivity
        // The intent the translate row started is used to start WebViewActivity directly, so the
        // WebView must load the url extra set on it.
        val web = start(WebViewActivity::class.java, translate)
        val webView = web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(translate.getStringExtra("url"), shadowOf(webView).lastLoadedUrl)
        click(main, R.id.sidebar_buy)
        assertEquals(BuyActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // On a new controller for the same activity, openBookActivity must start BookActivity with
        // paid_access "1" and ask for slide_in_left as the enter animation.
        SidebarController(main).openBookActivity()
        val book = shadowOf(main).nextStartedActivity
        assertEquals(BookActivity::class.java.name, book.component!!.className)
        assertEquals("1", book.getStringExtra("paid_access"))
        assertEquals(R.anim.slide_in_left, shadowOf(main).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun shareRowsSendTheAppAndTheStoredRefCode() {
        // The ref code is stored, but it must appear only in the affiliate row's share and not in
        // the plain app share.
        prefs.edit().putString("ref_code", "R42").commit()
        val main = start(MainActivity::class.java)
        click(main, R.id.sidebar_share_app)
        val plain = sharedText(main)
        // The plain share must link the app's page in the myket form, even though no active_store
        // is set here.
        assertTrue(plain.contains("https://myket.ir/app/" + main.packageName) && !plain.contains("R42"))
        click(main, R.id.sidebar_affiliate)
        assertTrue(sharedText(main).contains("R42"))
    }

    @Test
    fun supportAndAffiliateDialogsOpenTheirLinksAndClose() {
        prefs.edit().putString("ref_code", "R42").commit()
        val main = start(MainActivity::class.java)
        click(main, R.id.sidebar_support)
        // Each pair is a support dialog button and the link it must open, checked in order; the
        // text parameters come out empty.
        checkDialog(main, R.id.dialogButtonOK to "https://wa.me/10000000000?text=",
            R.id.dialogButtonTelegram to "https://t.me/example_admin?text=",
            R.id.dialogButtonEitaa to "https://eitaa.com/example_admin")
        // Clicking the credit text in the header opens the affiliate dialog, whose bold text must
        // include the stored ref code.
        main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.nav_header_affiliate_text).performClick()
        assertTrue((ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialogTextBold)).text.contains("R42"))
        checkDialog(main, R.id.dialogButtonOK to "https://t.me/example_admin?text=",
            R.id.dialogLink to "https://publisher.example/apps")
    }

    @Test
    fun siteRowHiddenUntilASiteIsStored() {
        // Without a stored site the row is hidden; the next activity is started after the commit
        // because visibility is decided during setup.
        assertEquals(View.GONE, start(MainActivity::class.java).findViewById<View>(R.id.sidebar_site).visibility)
        prefs.edit().putString("site", "https://site.example").commit()
        val main = start(MainActivity::class.java)
        // The click must pass the stored site to openLink, as SiteClickListener does for id 2.
        click(main, R.id.sidebar_site)
        assertEquals("https://site.example", linkOf(main))
    }

    @Test
    fun payGuardBackButtonClosesTheScreen() {
        val buy = start(BuyActivity::class.java)
        // The back button that BuyActivity shows must finish the screen.
        click(buy, R.id.toolbar_back_button)
        assertTrue(buy.isFinishing)
    }

    @Test
    fun navigationItemIsCheckedAndClosesTheDrawer() {
        val main = start(MainActivity::class.java)
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        assertTrue(drawerOpen(main))
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // Item id 7 is added only for this test and chosen through performIdentifierAction, which
        // calls the NavigationView's selection listener; the item must end up checked and the
        // drawer closed, as NavigationItemListener does.
        val item = menu.add(0, 7, 0, "x")
        menu.performIdentifierAction(7, 0)
        assertTrue(item.isChecked)
        assertFalse(drawerOpen(main))
    }
}
