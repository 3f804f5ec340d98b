/*
 * Closes every drawer of the given layout on click, but only when built with id 4; other ids do
 * nothing.
 */
package app.handlers

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class DrawerOpenListener(private val id: Int, private val drawer: DrawerLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            4 -> drawer.closeDrawers()
        }
    }
}
