/*
 * For id 1, closes the drawer and then starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package app.listeners

import android.content.Intent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.sidebar.SidebarController
import shagerdavalha.com.gambegam.activities.MainActivity

class SidebarListener(private val controller: SidebarController, private val id: Int, private val drawer: DrawerLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            1 -> {
                drawer.closeDrawers()
                val intent = Intent(controller.activity, MainActivity::class.java)
                // With CLEAR_TOP, a MainActivity already in the task is reached by finishing the
                // activities above it, so no second MainActivity is stacked on top; other ids do
                // nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                controller.activity.startActivity(intent)
            }
        }
    }
}
