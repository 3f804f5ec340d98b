/*
 * Fills the screen with a WebView and loads the url extra of the starting intent; SidebarTest
 * starts it with the intent that the translate row sends.
 */
package shagerdavalha.com.gambegam.activities

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("url").toString())
    }
}
