/*
 * Handles a navigation-menu selection by checking the item and closing the drawer found by id in
 * the controller's activity; returning true tells NavigationView to show the item as selected.
 */
package app.listeners

import android.view.MenuItem
import androidx.drawerlayout.widget.DrawerLayout
import app.sidebar.SidebarController
import com.google.android.material.navigation.NavigationView
import shagerdavalha.com.gambegam10_riazi.R

class NavigationItemListener(private val controller: SidebarController) : NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        item.isChecked = true
        controller.activity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        return true
    }
}
