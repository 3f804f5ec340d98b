/*
 * Reads purchase, credit and user values from two private SharedPreferences files. Each getter
 * falls back to an empty string or 0 when its key is absent, and prefs stays public so callers can
 * read other keys, such as site.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

class AppPrefs(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("buy_shared_pref", Context.MODE_PRIVATE)
    private val userPrefs: SharedPreferences = context.getSharedPreferences("user_id_shared_pref", Context.MODE_PRIVATE)

    fun getLabelId(): String = prefs.getString("label_id", "").toString()
    fun getBalance(): Int = prefs.getInt("balance", 0)
    fun getIsBuy(): Int = prefs.getInt("is_buy", 0)
    fun getUseCounter(): Int = prefs.getInt("use_counter", 0)
    fun getUserId(): String = userPrefs.getString("user_id", "").toString()
}
