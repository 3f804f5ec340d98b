/*
 * Maps a fixed id to a sidebar action on click: ids 2, 4 and 5 pass fixed addresses to the
 * controller's openLink, 6 opens the buy screen, and other ids do nothing.
 */
package app.listeners

import android.view.View
import app.sidebar.SidebarController

class SidebarClickListener(private val controller: SidebarController, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            2 -> controller.openLink("https://eitaa.com/example_admin")
            4 -> controller.openLink("https://instagram.com/example_page")
            5 -> controller.openLink("https://publisher.example/apps")
            6 -> controller.openBuyActivity()
        }
    }
}
