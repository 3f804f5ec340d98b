/*
 * Holds a test that launches the manifest's launcher activity with AdServer as the HTTP proxy and
 * saves PNG snapshots of its window, plus the start and idleUntil helpers the other tests share.
 * NATIVE graphics mode makes drawing produce real pixels, so the saved images show the rendered
 * screen.
 */
package app

import adserver.AdServer
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import shagerdavalha.com.gambegam10_riazi.R

/** The start: runs the launcher activity of the manifest as its host would, with the ad-server stand-in,
 * and writes PNGs of its window into target/. Run by name: mvn test -Dtest=Start */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun startAndSnap() {
        AdServer().useAsProxy()
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity comes from the manifest; !! fails the test if none is declared.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = start(type, intent)
        // The result is ignored: if the banner does not show within ten seconds, the snapshot is
        // still taken.
        idleUntil { activity.findViewById<View>(R.id.imgTopBanner).visibility == View.VISIBLE }
        snap(activity, "start.png")
        // Opened without animation, so the second snapshot shows the drawer fully out.
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        snap(activity, "start-drawer.png")
    }

    private fun snap(activity: Activity, name: String) {
        // Idling first runs pending layout and posted work, so the window has its size and content
        // before it is drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // createBitmap needs a width and height above 0, so the decor view must already be laid
        // out.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must exist for the
        // stream to open.
        val file = File("target", name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote " + file.absolutePath)
    }
}

/** Builds the activity through setup and visible, as its host starts it. */
fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().visible().get()

/** Runs the main looper until [done] holds, for at most ten seconds; tells whether it came to hold. */
fun idleUntil(done: () -> Boolean): Boolean {
    // Uses real time, not the looper's fake clock, because the 20 ms sleeps let work on other
    // threads, such as Volley's network threads, finish; ten seconds allow about 500 polls before
    // false is returned.
    val deadline = System.currentTimeMillis() + 10000
    // done is checked before any idling, so a condition that already holds returns true at once.
    while (!done()) {
        if (System.currentTimeMillis() > deadline) return false
        // idle runs what is queued on the main looper, where Volley delivers its callbacks.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    return true
}
