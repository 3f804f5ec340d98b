/*
 * Id 1 opens a fixed channel address, id 2 the translate screen and id 3 the support dialog, all
 * through the controller; other ids do nothing.
 */
package app.sidebar

import android.view.View

class SidebarTapListener(private val controller: SidebarController, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            1 -> controller.openLink("https://t.me/example_channel")
            2 -> controller.openTranslate()
            3 -> controller.showSupportDialog()
        }
    }
}
