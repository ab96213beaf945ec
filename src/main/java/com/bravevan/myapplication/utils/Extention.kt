/*
 * Extension helpers shared by activities and fragments: alerts, LiveData observing, reaching the
 * hosting navigation activity, opening system settings and email, and small string and Uri checks.
 * Fragment helpers assume the host activity is a NavActivity or BaseActivity and throw otherwise.
 * Several helpers also have a static form under a JvmName for callers that cannot use extension
 * syntax.
 */
package com.bravevan.myapplication.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.bravevan.myapplication.ui.navigation.BaseActivity
import com.bravevan.myapplication.ui.navigation.NavActivity
import com.bravevan.myapplication.ui.navigation.Navigator
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.tapadoo.alerter.Alerter
import org.joda.time.Hours
import org.joda.time.LocalDate

fun Activity.showAlert(@StringRes title: Int, @StringRes message: Int) {
    // Infinite duration keeps the alert on screen until the user dismisses it.
    Alerter.create(this)
        .setTitle(title)
        .setText(message)
        .enableInfiniteDuration(true)
        .show()
}

/** The same alert, called in the static form `showAlert(activity, title, message)`. */
@JvmName("showAlertOn")
fun showAlert(activity: Activity, @StringRes title: Int, @StringRes message: Int) = activity.showAlert(title, message)

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, lambda: (T) -> Unit) {
    // Null emissions are dropped, so the lambda only ever gets non-null values.
    liveData.observe(this) { if (it != null) lambda(it) }
}

/** The same observation, called in the static form `observe(owner, liveData) {}`. */
@JvmName("observeOn")
fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, lambda: (T) -> Unit) = owner.observe(liveData, lambda)

fun Fragment.getNavigator(): Navigator {
    // Any host other than NavActivity, or a fragment not attached to an activity, throws instead
    // of returning a navigator.
    return when (val containerActivity = activity) {
        is NavActivity -> containerActivity.navigator
        else -> throw RuntimeException("containerActivity is not instance of NavActivity")
    }
}

val Fragment.navigator: Navigator
    @JvmName("navigatorOf") get() = getNavigator()

fun Fragment.getFirebaseCallback(): FirebaseInAppMessagingDisplayCallbacks? {
    return when (val containerActivity = activity) {
        is NavActivity -> containerActivity.callBack
        else -> throw RuntimeException("containerActivity is not instance of NavActivity")
    }
}

/** The same callbacks, called in the static form `getFirebaseCallback(fragment)`. */
@JvmName("firebaseCallbackOf")
fun getFirebaseCallback(fragment: Fragment) = fragment.getFirebaseCallback()

fun Fragment.setTitle(title: String) {
    // The unchecked cast throws ClassCastException when the host is not a NavActivity, and a
    // null-related error when the fragment is detached.
    val navActivity = activity as NavActivity
    navActivity.setTitle(title)
}

fun Fragment.updateCCPA() {
    // The unchecked cast throws ClassCastException when the host is not a BaseActivity.
    val baseActivity = activity as BaseActivity
    baseActivity.updateCCPA()
}

fun Activity.recreateActivity() {
    // The launching intent is kept before finish so that the new instance starts with the same
    // action and extras.
    val intent = intent
    finish()
    startActivity(intent)
}

fun Activity.goToNotificationSetting() {
    val intent = Intent()

    // From API 26 the app's own notification page can be opened by package extra; older versions
    // fall back to the app details page, addressed by a package: URI.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        //for Android 8.0 and above
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
    }
    else {
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse("package:$packageName")
    }

    startActivity(intent)
}

fun Activity.shareIntent(affiliate: String, feedbackAddress: String, appName: String) {
    try {
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps; the recipient goes in
        // an array because EXTRA_EMAIL expects a String array.
        val sendIntent = Intent(Intent.ACTION_SENDTO)
            .apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf(feedbackAddress))
                putExtra(Intent.EXTRA_SUBJECT, "Feedback on $affiliate")
                putExtra(Intent.EXTRA_TEXT, "\n\nUsing $appName Version: 4.3.1")
            }
        startActivity(sendIntent)
    }
    catch (ex: ActivityNotFoundException) {
        // Reached when no installed app handles mailto, so the user gets a message instead of a
        // crash.
        Toast.makeText(this, "There are no email client installed on your device.", Toast.LENGTH_LONG).show()
    }
}

fun String.promotionOpenDateShouldShow() : Boolean{
    // A blank stored date means nothing has been shown yet, so showing is allowed.
    if(this.isBlank()) return true
    // The string is parsed as a local date and compared with today in whole hours, so the check is
    // true once the two dates are at least 24 hours apart; a string that does not parse as a date
    // throws.
    return if(Hours.hoursBetween(LocalDate.parse(this), LocalDate.now()).hours >= 24) true
    else false
}

/** The same check, called in the static form `promotionOpenDateShouldShow(date)`. */
@JvmName("promotionOpenDateShouldShowFor")
fun promotionOpenDateShouldShow(date: String) = date.promotionOpenDateShouldShow()

fun String.appendInApp() : String {
    val url = if(endsWith('/')) dropLast(1) else this
    return "$url?inapp=true"
}

/**
 * The campaign of a link such as https://host/path?campaign=ID&offer=OFFER: its id (null when the
 * link names none) and its offer id ("" when none); null for a link that can't hold a query.
 */
fun Uri.getCampaignInfo(): Pair<String?, String>? =
    if (isHierarchical) getQueryParameter("campaign") to getQueryParameter("offer").orEmpty() else null
