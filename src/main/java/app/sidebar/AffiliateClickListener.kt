/*
 * Id 2 shares the app through the controller with its flag set to true; id 3 opens the app's store
 * page, built from the package name and the store key that getActiveStore returns.
 */
package app.sidebar

import android.view.View

class AffiliateClickListener(private val controller: SidebarController, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            2 -> controller.shareApp(true)
            3 -> {
                val packageName = controller.packageName
                // Only the keys "bazar" and "myket" get their own page form; any other value,
                // including an empty or unknown one, falls through to the Google Play form.
                controller.openLink(when (controller.getActiveStore()) {
                    "bazar" -> "https://cafebazaar.ir/app/$packageName"
                    "myket" -> "https://myket.ir/app/$packageName"
                    else -> "https://play.google.com/store/apps/details?id=$packageName"
                })
            }
        }
    }
}
