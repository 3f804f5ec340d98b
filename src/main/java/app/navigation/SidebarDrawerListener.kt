/*
 * For id 1, closes the drawer first and then passes a fixed address to the controller's openLink;
 * other ids do nothing.
 */
package app.navigation

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.sidebar.SidebarController

class SidebarDrawerListener(private val controller: SidebarController, private val drawer: DrawerLayout, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            1 -> {
                drawer.closeDrawers()
                controller.openLink("https://publisher.example")
            }
        }
    }
}
