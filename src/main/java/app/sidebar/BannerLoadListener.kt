/*
 * A Volley response handler for the banner JSON: it hides the loading image and then, if the
 * response names an image address, fetches that bitmap in a second request and shows it in the top
 * banner.
 */
package app.sidebar

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.network.RequestErrorListener
import com.android.volley.Response
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

class BannerLoadListener(private val imgLoad: ImageView, private val topBanner: ImageView, private val context: Context) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        // The loader is hidden before the check, so it goes away even when no banner follows.
        imgLoad.visibility = View.GONE
        val image = response.optString("image")
        // optString gives an empty string when the image key is missing, as in a {} reply, so
        // nothing more is requested and the banner keeps its earlier visibility.
        if (image.isEmpty()) {
            return
        }
        // A max width and height of 0 keep the bitmap's own size. On failure the banner is never
        // made visible, and RequestErrorListener(3) logs the error.
        val request = ImageRequest(image, { bitmap ->
            topBanner.setImageBitmap(bitmap)
            topBanner.visibility = View.VISIBLE
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, RequestErrorListener(3))
        Volley.newRequestQueue(context).add(request)
    }
}
