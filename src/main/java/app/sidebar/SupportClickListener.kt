/*
 * Id 1 finishes the controller's activity; id 3 shares the app with its flag set to false; other
 * ids do nothing.
 */
package app.sidebar

import android.view.View

class SupportClickListener(private val controller: SidebarController, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            1 -> controller.activity.finish()
            3 -> controller.shareApp(false)
        }
    }
}
