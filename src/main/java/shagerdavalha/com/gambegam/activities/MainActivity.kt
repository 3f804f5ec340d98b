/*
 * Sets up the sidebar on the shared layout and, only when the controller reports a network,
 * requests the "top" banner, passing along the loading image that BannerLoadListener later hides.
 */
package shagerdavalha.com.gambegam.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.sidebar.SidebarController
import shagerdavalha.com.gambegam10_riazi.R

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val sidebar = SidebarController(this)
        sidebar.setupSidebar(false, false)
        // Without a network no request is made, so the loading image keeps whatever visibility the
        // layout gives it.
        if (sidebar.isNetworkAvailable()) {
            sidebar.loadTopBanner("top", findViewById(R.id.imgLoading))
        }
    }
}
