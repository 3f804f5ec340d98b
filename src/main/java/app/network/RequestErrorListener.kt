/*
 * A Volley error callback that logs at error level under the tag TopBanner, but only when built
 * with id 3; other ids drop the error.
 */
package app.network

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

class RequestErrorListener(private val id: Int) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        when (id) {
            3 -> Log.e("TopBanner", "banner request failed: $error")
        }
    }
}
