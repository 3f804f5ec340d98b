/*
 * Shows the shared main layout and sets up its sidebar with both flags false. Unlike MainActivity,
 * it requests no banner, and SidebarTest expects its home row to lead back to MainActivity.
 */
package shagerdavalha.com.gambegam.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.sidebar.SidebarController
import shagerdavalha.com.gambegam10_riazi.R

class BookActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        SidebarController(this).setupSidebar(false, false)
    }
}
