/*
 * Robolectric tests of SidebarController's work beyond the sidebar rows: loading the top banner
 * through AdServer set as the JVM's HTTP proxy, choosing how a link is opened, and building
 * request URLs from prefs and arguments. The tests write with commit to the same buy_shared_pref
 * file that AppPrefs reads, so each value is stored before the next activity starts. They start
 * activities with start from Start.kt, wait with idleUntil, and read opened links back with linkOf
 * from SidebarTest.kt.
 */
package app

import adserver.AdServer
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import app.prefs.AppPrefs
import app.sidebar.SidebarController
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder
import shagerdavalha.com.gambegam.activities.MainActivity
import shagerdavalha.com.gambegam10_riazi.R

@RunWith(RobolectricTestRunner::class)
class ControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("buy_shared_pref", Context.MODE_PRIVATE)

    @Test
    fun bannerFromTheAdServerShowsUnlessBought() {
        val server = AdServer()
        // With the proxy set, both the ad request and the banner image reach the local server;
        // stop in finally frees its port even when an assert fails.
        server.useAsProxy()
        try {
            val main = start(MainActivity::class.java)
            val banner = main.findViewById<ImageView>(R.id.imgTopBanner)
            // The banner turns visible only in BannerLoadListener's image callback, so this waits
            // for both requests; after ten seconds idleUntil gives false and the assert fails.
            assertTrue(idleUntil { banner.visibility == View.VISIBLE })
            assertNotNull(banner.drawable)
            // The loader was hidden when the JSON reply arrived, before the image was fetched.
            assertEquals(View.GONE, main.findViewById<View>(R.id.imgLoading).visibility)
            // AdServer answers {} to a query with is_buy=1, and BannerLoadListener then stops
            // after hiding the loader; the test expects the bought case to end that way.
            prefs.edit().putInt("is_buy", 1).commit()
            val bought = start(MainActivity::class.java)
            // A hidden loader marks that the JSON reply was handled, and at that point the banner
            // must still be gone.
            assertTrue(idleUntil { bought.findViewById<View>(R.id.imgLoading).visibility == View.GONE })
            assertEquals(View.GONE, bought.findViewById<View>(R.id.imgTopBanner).visibility)
        } finally {
            server.stop()
        }
    }

    @Test
    fun bannerErrorIsLoggedWhenTheAdServerIsDown() {
        // Setting the proxy and then stopping the server leaves the proxy properties pointing at a
        // closed port, so the banner request fails.
        AdServer().apply { useAsProxy() }.stop()
        val main = start(MainActivity::class.java)
        // Waits for an error-level log under TopBanner, the tag RequestErrorListener uses for id
        // 3. The banner stays GONE because only a loaded bitmap shows it.
        assertTrue(idleUntil { ShadowLog.getLogsForTag("TopBanner").any { it.type == Log.ERROR } })
        assertEquals(View.GONE, main.findViewById<View>(R.id.imgTopBanner).visibility)
    }

    @Test
    fun openLinkUsesABrowserElseTheChooserElseAToast() {
        val main = start(MainActivity::class.java)
        val sidebar = SidebarController(main)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        // Only this exact view intent resolves to an activity, so the test expects openLink to
        // start it directly, while the address below without a handler goes through a chooser.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example")), browser)
        sidebar.openLink("https://a.example")
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
        sidebar.openTelegram("a b")
        // The text is expected URL-encoded with a space as %20, not +; linkOf reads the address
        // whether or not a chooser wrapped it.
        assertEquals("https://t.me/example_admin?text=a%20b", linkOf(main))
        sidebar.openWhatsApp("a b")
        assertEquals("https://wa.me/10000000000?text=a%20b", linkOf(main))
        sidebar.openLink("https://b.example")
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents that
        // resolve to nothing, and the test then expects a toast in place of a started activity.
        shadowOf(app).checkActivities(true)
        sidebar.openLink("https://b.example")
        assertEquals("یک مرورگر اینترنت مثل کروم در گوشی خود نصب کنید!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun helpersComposeTheirResultsFromPrefsAndArguments() {
        // An empty active_store should make getActiveStore fall back to getDefaultStore;
        // test_count and label_id end up in the test URL and the device URL below.
        prefs.edit().putString("active_store", "").putInt("test_count", 5).putString("label_id", "L1").commit()
        val sidebar = SidebarController(start(MainActivity::class.java))
        assertEquals(SidebarController.getDefaultStore(), sidebar.getActiveStore())
        // endsWith fixes the names and order of the query after whatever host and path precede it;
        // the arguments map in turn to source, device_id, is_buy, position and useCounter.
        assertTrue(sidebar.buildAdUrl("src", "d1", 1, "top", 3).endsWith("?v=20&source=src&device_id=d1&store=google&is_buy=1&position=top&useCounter=3"))
        val device = URLEncoder.encode(SidebarController.getDeviceName(), "utf-8")
        // The device name is compared URL-encoded in UTF-8, so the builder must encode it the same
        // way; label_id comes from prefs, L1 here.
        assertTrue(sidebar.buildDeviceUrl("d1", AppPrefs(app)).endsWith("28?device_id=d1&v=20&device_name=$device&store=google&real_store=google&android=35&new_gam=1&label_id=L1"))
        assertTrue(sidebar.buildTestUrl("d1", "2", "3", "4").endsWith("/28?count=2&test_count=5&chapter=3&practice=4&device_id=d1&v=20&device_name=$device&store=google&android=35"))
        // Each word gets a capital first letter and the double space is kept, so runs of spaces
        // must not be collapsed.
        assertEquals("Hello  Big World", SidebarController.capitalizeWords("hello  big world"))
    }
}
