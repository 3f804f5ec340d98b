/*
 * Shows the shared layout with the sidebar's second flag set to true, then makes the toolbar back
 * button visible; SidebarTest expects a tap on that button to finish this screen.
 */
package shagerdavalha.com.gambegam.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.sidebar.SidebarController
import shagerdavalha.com.gambegam10_riazi.R

class BuyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        SidebarController(this).setupSidebar(false, true)
        findViewById<View>(R.id.toolbar_back_button).visibility = View.VISIBLE
    }
}
