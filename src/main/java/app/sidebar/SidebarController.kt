/*
 * Builds and wires the app's navigation drawer and its supporting actions on behalf of one host
 * activity, which every method reaches through the `activity` property. `setupSidebar` must run
 * after the activity's layout holding the toolbar, drawer and sidebar rows is set. It hands `this`
 * to click listeners that call back into the open, share, dialog and purchase methods. The network
 * helpers decode Base64 endpoint bases, add device and store parameters, and send Volley requests
 * through `addToRequestQueue`. Store choice comes from the "active_store" preference, with the
 * build-fixed default from the companion as fallback.
 */
package app.sidebar

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import app.handlers.DrawerOpenListener
import app.listeners.NavigationItemListener
import app.listeners.SidebarClickListener
import app.listeners.SidebarListener
import app.listeners.SiteClickListener
import app.navigation.SidebarDrawerListener
import app.network.RequestErrorListener
import app.prefs.AppPrefs

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.security.ProviderInstaller
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics

import java.net.URLEncoder

import shagerdavalha.com.gambegam.activities.BookActivity
import shagerdavalha.com.gambegam.activities.BuyActivity
import shagerdavalha.com.gambegam.activities.WebViewActivity
import shagerdavalha.com.gambegam10_riazi.R

class SidebarController(val activity: AppCompatActivity) {
    companion object {
        /**
         * Both operands of the first comparison are differing string literals, so the condition is
         * always false and the SKU is always returned unchanged.
         */
        fun mapSku(sku: String): String {
            return if ("gambegam10riaziGoogle" == "gambegam4Bazar" && sku == "full-access16000") "full-access_16000" else sku
        }
        /**
         * Avoids a repeated brand when the model already begins with the manufacturer
         * (case-sensitive). For example, manufacturer "samsung" with model "SM-G960F" gives
         * "Samsung SM-G960F", and only the manufacturer part is capitalized.
         */
        fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.startsWith(manufacturer)) {
                capitalizeWords(model)
            } else capitalizeWords(manufacturer) + " " + model
        }

        /**
         * Upper-cases the first letter after the start or after any whitespace. Non-letters do not
         * use up the pending capital, so "9ab x" becomes "9Ab X". Empty input is returned as is.
         */
        fun capitalizeWords(str: String): String {
            if (TextUtils.isEmpty(str)) {
                return str
            }
            var capitalizeNext = true
            var result = ""
            for (c in str.toCharArray()) {
                if (capitalizeNext && Character.isLetter(c)) {
                    result += Character.toUpperCase(c)
                    capitalizeNext = false
                    continue
                }
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }
                result += c
            }
            return result
        }
        /**
         * Every branch compares fixed literals, and `isBazarStore` is false, so this always
         * evaluates to "google". It is still the fallback used by `getActiveStore` and is sent as
         * `real_store` by `buildDeviceUrl`.
         */
        fun getDefaultStore(): String {
            return when {
                isBazarStore() -> {
                    "bazar"
                }

                "google" == "myket" -> {
                    "myket"
                }

                "google" == "googlePlay" -> {
                    "googlePlay"
                }

                else -> {
                    "google"
                }
            }
        }
        // the store of this build is fixed to "google"
        fun isBazarStore(): Boolean {
            return "google" == "bazar"
        }
        /**
         * Decodes with `Base64.DEFAULT` and reads the bytes as UTF-8. Malformed input makes
         * `Base64.decode` throw `IllegalArgumentException`, which is not caught here.
         */
        fun decodeBase64(base64txt: String): String {
            val data: ByteArray = Base64.decode(base64txt, Base64.DEFAULT)
            return String(data, Charsets.UTF_8)
        }
    }
    /**
     * Used to build the store and share links in `shareApp`.
     */
    val packageName = activity.applicationContext.packageName
    val bazaarPackage = "com.farsitel.bazaar"
    val myketPackage = "ir.mservices.market"
    /**
     * The endpoint bases below are kept Base64-encoded and are decoded through `decodeBase64` only
     * when a request URL is built.
     */
    val deviceApiUrl = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9wYXkvY3JlYXRlLw"
    val secondApiUrl = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9wYXkvY2hlY2sv"
    val thirdApiUrl = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9hcHAvdmVyc2lvbi8"
    val fourthApiUrl = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9wYXkvb3JkZXIvY3JlYXRl"
    val testApiUrl = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9nYW1iZWdhbS90ZXN0LW1vZA"
    val sixthApiUrl = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9nYW1iZWdhbS9zaWdudXA"
    val seventhApiUrl = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9nYW1iZWdhbS9yZXBvcnQvc2VuZA"
    val eighthApiUrl = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9zaGFnZXJkYXZhbGhhL3ZpZGVvcw"
    val bannerApiUrl = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2Fkcy9zaG93"

    /**
     * A stored "active_store" value wins, "google" is used when the key is absent, and only a
     * stored empty string falls back to `getDefaultStore`.
     */
    fun getActiveStore(): String {
        val context = activity.applicationContext
        val pref: SharedPreferences = context.getSharedPreferences("buy_shared_pref", Context.MODE_PRIVATE)
        context.getSharedPreferences("user_id_shared_pref", Context.MODE_PRIVATE)
        context.getSharedPreferences("first_user_view", Context.MODE_PRIVATE)
        context.getSharedPreferences("update_app", Context.MODE_PRIVATE)
        context.getSharedPreferences("ads_app", Context.MODE_PRIVATE)
        context.getSharedPreferences("db_update_app", Context.MODE_PRIVATE)
        val pref_active_source: String = pref.getString("active_store", "google").toString()
        return pref_active_source.ifEmpty { getDefaultStore() }
    }
    /**
     * Width is always 90% of the screen and height is the given fraction. On a 1080×2000 display,
     * a ratio of 0.9 gives 972×1800.
     */
    fun getDialogSize(ratio: Double): Pair<Int, Int> {
        val displayMetrics = activity.resources.displayMetrics
        val width = (displayMetrics.widthPixels * 0.9).toInt()
        val height = (displayMetrics.heightPixels * ratio).toInt()
        return Pair(width,height)
    }
    /**
     * Query values are inserted as given, without URL encoding. The store value is read fresh on
     * every call.
     */
    fun buildAdUrl(source: String, deviceId: String, isBuy: Int, position: String, useCounter: Int): String {
        return decodeBase64(bannerApiUrl) +"?v=20&source=$source&device_id=$deviceId&store=${getActiveStore()}&is_buy=$isBuy&position=$position&useCounter=$useCounter"
    }
    /**
     * Only the device name is URL-encoded because it can contain spaces. The "28" suffix is
     * appended directly after the decoded base, before the query string.
     */
    fun buildDeviceUrl(deviceId: String, prefs: AppPrefs): String {
        val deviceName = URLEncoder.encode(getDeviceName(), "utf-8")
        return decodeBase64(deviceApiUrl) +"28?device_id=$deviceId&v=20&device_name=$deviceName&store=${getActiveStore()}&real_store=${getDefaultStore()}&android=${Build.VERSION.SDK_INT}&new_gam=1&label_id=" + prefs.getLabelId()
    }
    /**
     * `test_count` comes from "buy_shared_pref" and defaults to 12 when it was never stored. The
     * other values are passed through unencoded.
     */
    fun buildTestUrl(deviceId: String, count: String, chapter:String, practice:String): String {
        val context = activity.applicationContext
        val appPrefs = context.getSharedPreferences("buy_shared_pref", Context.MODE_PRIVATE)
        context.getSharedPreferences("user_id_shared_pref", Context.MODE_PRIVATE)
        context.getSharedPreferences("first_user_view", Context.MODE_PRIVATE)
        context.getSharedPreferences("update_app", Context.MODE_PRIVATE)
        context.getSharedPreferences("ads_app", Context.MODE_PRIVATE)
        context.getSharedPreferences("db_update_app", Context.MODE_PRIVATE)
        val test_count = appPrefs.getInt("test_count", 12)
        val deviceName = URLEncoder.encode(getDeviceName(), "utf-8")
        return decodeBase64(testApiUrl) + "/28?count=$count&test_count=$test_count&chapter=$chapter&practice=$practice&device_id=$deviceId&v=20&device_name=$deviceName&store=${getActiveStore()}&android=${Build.VERSION.SDK_INT}"
    }

    /**
     * Same dialog setup as `showSupportDialog`, but with a height ratio of 0.9.
     */
    fun showAffiliateDialog() {
        val dialog = Dialog(activity, R.style.MyDialog)
        dialog.setCancelable(true)
        // `requestWindowFeature` must come before `setContentView`, or Android throws because
        // content has already been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val (width, height) = getDialogSize(0.9)
        dialog.window?.setLayout(width, height)
        dialog.setContentView(R.layout._affiliate)
        val btnOK = dialog.findViewById<View>(R.id.dialogButtonOK) as Button
        val btnClose = dialog.findViewById<View>(R.id.dialogClose) as ImageView
        val text = dialog.findViewById<View>(R.id.dialogTextBold) as TextView
        val link = dialog.findViewById<View>(R.id.dialogLink) as TextView
        val context = activity.applicationContext
        val appPrefs = context.getSharedPreferences("buy_shared_pref", Context.MODE_PRIVATE)
        context.getSharedPreferences("user_id_shared_pref", Context.MODE_PRIVATE)
        context.getSharedPreferences("first_user_view", Context.MODE_PRIVATE)
        context.getSharedPreferences("update_app", Context.MODE_PRIVATE)
        context.getSharedPreferences("ads_app", Context.MODE_PRIVATE)
        context.getSharedPreferences("db_update_app", Context.MODE_PRIVATE)

        // Shows the stored referral code, or an empty code when "ref_code" is missing.
        text.text = "کد معرف شما : ${appPrefs.getString("ref_code", "")}"

        btnOK.setOnClickListener {
            // Passing null opens the chat with an empty prefilled text.
            openTelegram(null)
        }
        link.setOnClickListener {
            openLink("https://publisher.example/apps")
        }

        btnClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
    /**
     * On API 23 and above, a network counts as available when the active network has a Wi-Fi,
     * cellular or Ethernet transport. Whether it can actually reach the internet is not checked.
     * Older versions fall back to the deprecated `NetworkInfo.isConnected`.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = activity.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("SplashActivity_1","> m")
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            capabilities != null &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            val networkInfo = connectivityManager.activeNetworkInfo
            networkInfo != null && networkInfo.isConnected
        }
    }
    /**
     * Each call creates a new Volley queue, so requests never share a queue or its cache instance.
     */
    fun addToRequestQueue(request: JsonObjectRequest, isSplash: Boolean) {
        val sdk = Build.VERSION.SDK_INT
        // On API 19 and below, Play Services is asked to update the security provider so TLS
        // connections can work. Any failure is swallowed and the request is still sent.
        if (sdk <= Build.VERSION_CODES.KITKAT) {
            try {
                ProviderInstaller.installIfNeeded(activity.applicationContext)
            } catch (e: Exception) {
                e.message
            }
        }
        val TIMEOUT = 7000
        // Each attempt has a 7000 ms timeout. The request is retried up to 3 more times, with the
        // timeout grown by the default backoff multiplier.
        request.retryPolicy = DefaultRetryPolicy(TIMEOUT, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        val requestQueue: RequestQueue = Volley.newRequestQueue(activity.applicationContext)
        // register the request with the queue and dispatch it to the cache or network queue
        requestQueue.add(request)
        // Runs after `add`, so the request has already been queued when this queue's cache is
        // cleared.
        if (isSplash) {
            requestQueue.cache.clear()
        }
    }
    /**
     * Looks up every row by view ID, so the activity's layout must contain all of them or
     * `findViewById` yields null and the non-null declarations fail. `isTestMod` leaves out the
     * hamburger toggle, and `isPayGuard` wires the toolbar back button.
     */
    fun setupSidebar(isTestMod: Boolean, isPayGuard: Boolean) {
        val toolbar: Toolbar = activity.findViewById(R.id.toolbar)
        activity.setSupportActionBar(toolbar)
        val actionbar: ActionBar? = activity.supportActionBar
        actionbar?.setDisplayHomeAsUpEnabled(true)
        val drawer: DrawerLayout = activity.findViewById(R.id.drawer_layout)
        val navView: NavigationView = activity.findViewById(R.id.nav_view)

        // Menu selections are routed back to this controller through `NavigationItemListener`.
        navView.setNavigationItemSelectedListener(NavigationItemListener(this))

        if (!isTestMod) {
            // Without the toggle, the toolbar shows no drawer indicator, but the drawer can still
            // be opened by other means.
            val toggle = ActionBarDrawerToggle(activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
            drawer.addDrawerListener(toggle)
            // sync the toggle's indicator with the drawer state
            toggle.syncState()
        }
        val drawerLayoutNav: DrawerLayout = activity.findViewById(R.id.drawer_layout)
        val appPrefs = AppPrefs(activity.applicationContext)
        // ------------------ Affiliate balance ------------------
        val headerLayout = navView.getHeaderView(0)
        val affiliateText = headerLayout.findViewById<View>(R.id.nav_header_affiliate_text) as TextView
        // Balance is in toman; 1000 and 0 get fixed wording. Other values are shown in thousands:
        // 2500 becomes "2.5" and 3000 becomes "3", because trailing zeros are stripped and plain
        // notation avoids exponent form.
        affiliateText.text =
            if(appPrefs.getBalance() == 1000) {
                "اعتبار شما : هزار تومان"
            } else if (appPrefs.getBalance() == 0) {
                "اعتبار شما : صفر تومان"
            } else {
                "اعتبار شما : " + appPrefs.getBalance().toBigDecimal().movePointLeft(3).stripTrailingZeros().toPlainString() + " هزار تومان"
            }
        affiliateText.setOnClickListener { showAffiliateDialog() }
        // ------------------ sidebar home ------------------
        val is_avl_home: LinearLayout = activity.findViewById(R.id.sidebar_home)
        // Matches on the runtime class's simple name. On the main screen the home row is
        // highlighted and gets `DrawerOpenListener`, while other screens navigate home through
        // `SidebarListener`.
        if(activity.javaClass.simpleName == "MainActivity") {
            is_avl_home.setBackgroundColor(ContextCompat.getColor(activity, R.color.sidebar_active))
            is_avl_home.setOnClickListener(DrawerOpenListener(4, drawerLayoutNav))
        } else {
            is_avl_home.setOnClickListener(SidebarListener(this, 1, drawerLayoutNav))
        }
        // ------------------ sidebar about us ------------------
        val is_avl_about_us: LinearLayout = activity.findViewById(R.id.sidebar_about_us)
        // With this build's fixed store both conditions are false, so this row keeps its layout
        // visibility and gets no click listener.
        if(isBazarStore() || "google" == "myket") {
            is_avl_about_us.visibility = View.VISIBLE
            is_avl_about_us.setOnClickListener(SidebarDrawerListener(this, drawer,1))
        }
        // ------------------ sidebar our apps ------------------
        val is_avl_our_apps: LinearLayout = activity.findViewById(R.id.sidebar_our_apps)
        // The integer passed to each listener selects which action that listener runs for the row.
        is_avl_our_apps.setOnClickListener(SidebarClickListener(this, 5))
        // ------------------ sidebar translate ------------------
        val is_avl_translate: LinearLayout = activity.findViewById(R.id.sidebar_translate)
        is_avl_translate.setOnClickListener(SidebarTapListener(this, 2))
        // ------------------ sidebar share ------------------
        val is_avl_share: LinearLayout = activity.findViewById(R.id.sidebar_share_app)
        is_avl_share.setOnClickListener(SupportClickListener(this, 3))
        // ------------------ sidebar rate ------------------
        val is_avl_rate: LinearLayout = activity.findViewById(R.id.sidebar_rate)
        is_avl_rate.setOnClickListener(AffiliateClickListener(this, 3))
        // ------------------ sidebar buy ------------------
        val is_avl_buy: LinearLayout = activity.findViewById(R.id.sidebar_buy)
        is_avl_buy.setOnClickListener(SidebarClickListener(this, 6))
        // ------------------ sidebar support ------------------
        val is_avl_support: LinearLayout = activity.findViewById(R.id.sidebar_support)
        is_avl_support.setOnClickListener(SidebarTapListener(this, 3))
        // ------------------ sidebar instagram ------------------
        val is_avl_instagram: LinearLayout = activity.findViewById(R.id.sidebar_insta)
        is_avl_instagram.setOnClickListener(SidebarClickListener(this, 4))
        // ------------------ sidebar channel ------------------
        val is_avl_telegram: LinearLayout = activity.findViewById(R.id.sidebar_channel)
        is_avl_telegram.setOnClickListener(SidebarTapListener(this, 1))
        // ------------------ sidebar special channel ------------------
        val is_avl_special_channel: LinearLayout = activity.findViewById(R.id.sidebar_special_channel)
        // ------------------ sidebar affiliate ------------------
        val is_avl_affiliate: LinearLayout = activity.findViewById(R.id.sidebar_affiliate)
        is_avl_affiliate.setOnClickListener(AffiliateClickListener(this, 2))
        // ------------------ sidebar site ------------------
        val is_avl_site: LinearLayout = activity.findViewById(R.id.sidebar_site)
        // The site row appears only when a non-empty "site" preference is stored, and only then
        // gets a `SiteClickListener`.
        if(
            appPrefs.prefs.getString("site", "").toString().isEmpty()
        ) {
            is_avl_site.visibility = View.GONE
        } else {
            is_avl_site.visibility = View.VISIBLE
            is_avl_site.setOnClickListener(SiteClickListener(this, 2, appPrefs))
        }

        // The back button is looked up only in pay-guard mode, so other layouts need not contain
        // it.
        if(isPayGuard) {
            val backButton: Button = activity.findViewById(R.id.toolbar_back_button)
            backButton.setOnClickListener(SupportClickListener(this, 1))
        }
    }
    /**
     * Passes "paid_access" as the string "1", not as a boolean, to the book screen.
     */
    fun openBookActivity() {
        val intent = Intent(activity.applicationContext, BookActivity::class.java)
        intent.putExtra("paid_access", "1")
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)

    }
    /**
     * Any failure to start the purchase screen is swallowed silently.
     */
    fun openBuyActivity() {
        try {
            val intent = Intent(activity.applicationContext, BuyActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        } catch (_: Exception) {}
    }
    /**
     * Fetches banner data as JSON for the given slot. The request identifies the app by package
     * name and includes the user id, purchase flag and use counter from `AppPrefs`.
     * `BannerLoadListener` receives both the given `imgLoad` view and the layout's `imgTopBanner`.
     */
    fun loadTopBanner(position: String, imgLoad: ImageView) {
            val context = activity.applicationContext
            val appPrefs = AppPrefs(context)

            val topBanner = activity.findViewById<View>(R.id.imgTopBanner) as ImageView
            val url = buildAdUrl(context.packageName, appPrefs.getUserId().toString(), appPrefs.getIsBuy(), position, appPrefs.getUseCounter())
            val imageRequest = JsonObjectRequest(Request.Method.GET, url, null, BannerLoadListener(imgLoad, topBanner, context), RequestErrorListener(3))
            // Passing false keeps the queue's cache.
            addToRequestQueue(imageRequest, false)
    }
    /**
     * A null or empty text becomes an empty query value rather than "null". Only spaces are
     * escaped, so "hi there" becomes "hi%20there" and other reserved characters pass through
     * unescaped.
     */
    fun openTelegram(text: String?) {
        var txt = text.toString()
        if (!text.isNullOrEmpty()) {
            txt = txt.replace(" ", "%20")
        } else {
            txt = ""
        }
        openLink("https://t.me/example_admin?text=$txt")
    }
    fun openTranslate() {
        val intent = Intent(activity, WebViewActivity::class.java)
        val url = "https://translate.google.com/?sl=auto&tl=fa&op=translate&hl=fa"
        intent.putExtra("url", url)

        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
    /**
     * When no activity resolves the intent, a chooser is shown instead. Its flags are replaced,
     * which drops `FLAG_ACTIVITY_NEW_TASK`. If starting the activity still fails, a toast asks the
     * user to install a browser.
     */
    fun openLink(link: String) {
        try {
            val viewIntent = Intent(Intent.ACTION_VIEW)
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            viewIntent.data = Uri.parse(link)
            if (viewIntent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(viewIntent)
            } else {
                viewIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                activity.startActivity(Intent.createChooser(viewIntent, "انتخاب کنید"))
            }
        } catch (ignored: ActivityNotFoundException) {
            Toast.makeText(activity, "یک مرورگر اینترنت مثل کروم در گوشی خود نصب کنید!", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Logs a "share" analytics event, then opens the system share sheet with the formatted share
     * text. The gift variant inserts the stored referral code before the links. Any exception is
     * only printed.
     */
    fun shareApp(gift_app: Boolean) {
        try {
            FirebaseAnalytics.getInstance(activity).logEvent("share", null)
            when (getActiveStore()) {
                "bazar" -> {
                }
                "myket" -> {
                }
                else -> {
                }
            }

            val context = activity.applicationContext
            val pref: SharedPreferences = context.getSharedPreferences("buy_shared_pref", Context.MODE_PRIVATE)
            context.getSharedPreferences("user_id_shared_pref", Context.MODE_PRIVATE)
            context.getSharedPreferences("first_user_view", Context.MODE_PRIVATE)
            context.getSharedPreferences("update_app", Context.MODE_PRIVATE)
            context.getSharedPreferences("ads_app", Context.MODE_PRIVATE)
            context.getSharedPreferences("db_update_app", Context.MODE_PRIVATE)
            var _txt: String = activity.getString(R.string.share_app, activity.getString(R.string.app_name), "https://cafebazaar.ir/app/$packageName", "https://myket.ir/app/$packageName", "https://publisher.example/apps")
            if (gift_app) {
                _txt = activity.getString(R.string.share_app_ref, activity.getString(R.string.app_name), pref.getString("ref_code", "").toString(), "https://cafebazaar.ir/app/$packageName", "https://myket.ir/app/$packageName", "https://publisher.example/apps")
            }
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "یک برنامه عالی")
            sendIntent.putExtra(Intent.EXTRA_TEXT, _txt)
            activity.startActivity(Intent.createChooser(sendIntent, "Share"))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Escapes text the same way as `openTelegram`: only spaces become "%20", and null or empty
     * text gives an empty value.
     */
    fun openWhatsApp(text: String?) {
        var txt = text.toString()
        if (!text.isNullOrEmpty()) {
            txt = txt.replace(" ", "%20")
        } else {
            txt = ""
        }
        openLink("https://wa.me/10000000000?text=${txt}")
    }

    /**
     * The dialog is 90% of the screen wide and 80% high. The `dialogButtonEitaa` button delegates
     * to `SidebarClickListener` with action 2, while the other buttons call this controller
     * directly.
     */
    fun showSupportDialog() {
        val dialog = Dialog(activity, R.style.MyDialog)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val (width, height) = getDialogSize(0.8)
        dialog.window?.setLayout(width, height)
        dialog.setContentView(R.layout._dialog)
        val btnOK = dialog.findViewById<View>(R.id.dialogButtonOK) as Button
        val btnClose = dialog.findViewById<View>(R.id.dialogClose) as ImageView
        val btnTelegram = dialog.findViewById<View>(R.id.dialogButtonTelegram) as Button
        val btnEitaa = dialog.findViewById<View>(R.id.dialogButtonEitaa) as Button
        btnEitaa.setOnClickListener(SidebarClickListener(this, 2))
        btnOK.setOnClickListener {
            openWhatsApp(null)
        }
        btnTelegram.setOnClickListener {
            openTelegram(null)
        }
        btnClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}
