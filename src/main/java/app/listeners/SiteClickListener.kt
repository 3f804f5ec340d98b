/*
 * For id 2, opens the address stored under "site" in the buy prefs; when none is stored, the empty
 * default is what openLink gets.
 */
package app.listeners

import android.view.View
import app.prefs.AppPrefs
import app.sidebar.SidebarController

class SiteClickListener(private val controller: SidebarController, private val id: Int, private val appPrefs: AppPrefs) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            2 -> controller.openLink(appPrefs.prefs.getString("site", "").toString())
        }
    }
}
