/*
 * Helpers shared by the Robolectric tests: they install packages into the shadow package manager,
 * start the HOME activity, walk view trees, and drive dialogs and the notification listener.
 * Posted work on the paused main looper runs only when idle() advances it, so the helpers that
 * start or click things call it before the caller asserts. RecyclerView rows exist only after
 * rows() forces a measure and layout, which appRow and the tests rely on.
 */
package com.talnero.gphone

import android.app.Application
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.talnero.gphone.service.GPhoneNotificationListenerService
import com.talnero.gphone.ui.LauncherActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

fun app(): Application = RuntimeEnvironment.getApplication()

/**
 * With ms = 0 only tasks already due run; a larger ms moves the clock and runs delayed tasks
 * falling due within it.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * commit() writes synchronously and returns whether it succeeded; an existing value under key is
 * replaced.
 */
fun prefs(name: String, key: String, json: String) =
    app().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, json).commit()

/** Installs an app on the device, with a launcher activity when asked. */
fun installApp(pkg: String, label: String, launchable: Boolean = false) {
    val pm = shadowOf(app().packageManager)
    pm.installPackage(PackageInfo().apply {
        packageName = pkg
        // nonLocalizedLabel makes the label load as this exact text.
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
    })
    // Without launchable the package has no activity, so a MAIN/LAUNCHER query never returns it.
    if (launchable) {
        // The activity class is the package name plus ".Main", e.g. "com.whatsapp.Main".
        val component = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        })
    }
}

/** Starts the activity that the manifest registers for the HOME intent, as Android does. */
fun startHome(): ActivityController<LauncherActivity> {
    // setPackage confines resolution to this app, so another installed home activity cannot be
    // picked.
    val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app().packageName)
    // Throws NullPointerException when the manifest declares no HOME activity.
    val info = app().packageManager.resolveActivity(home, 0)!!.activityInfo
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(info.name) as Class<LauncherActivity>
    // setup() runs create, start, postCreate, resume and visible; idle() then runs what those
    // posted.
    return Robolectric.buildActivity(cls, home).setup().also { idle() }
}

/**
 * Pre-order walk that includes the view itself, so all() can match the root too.
 */
fun View.descendants(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).descendants() } } ?: emptyList())

inline fun <reified T : View> View.all(): List<T> = descendants().filterIsInstance<T>()

fun RecyclerView.rows(): List<View> {
    // Fixed 1080x1920 bounds: the RecyclerView lays out only the cells that fit, so rows below
    // that height are not returned.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return (0 until childCount).map { getChildAt(it) }
}

/**
 * An id missing from the view makes the platform-typed result null and throws NullPointerException
 * on .text.
 */
fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The launcher grid's cell for the app with this label. */
fun LauncherActivity.appRow(label: String): View =
    findViewById<RecyclerView>(R.id.apps_recycler_view).rows().first { it.text(R.id.app_label) == label }

/**
 * Each click runs synchronously; the looper is not idled between or after taps.
 */
fun LauncherActivity.tapClock(times: Int) = repeat(times) { findViewById<View>(R.id.clock_container).performClick() }

/** Types the PIN into the admin PIN dialog, unlocks, and returns the dialog shown then. */
fun enterAdminPin(pin: String): AlertDialog {
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    // single() throws unless the dialog holds exactly one EditText.
    dialog.window!!.decorView.all<EditText>().single().setText(pin)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idle()
    // If unlocking opens no new dialog, this is the PIN dialog again.
    return ShadowDialog.getLatestDialog() as AlertDialog
}

/** Connects a fresh listener service with these active notifications, as the system does. */
fun connectListener(vararg active: StatusBarNotification): GPhoneNotificationListenerService {
    // Only create() runs; the active notifications are added before onListenerConnected so that
    // the service sees them when connected.
    val service = Robolectric.buildService(GPhoneNotificationListenerService::class.java).create().get()
    active.forEach { shadowOf(service).addActiveNotification(it) }
    service.onListenerConnected()
    return service
}

/**
 * Arguments after pkg are the op package, id, a null tag, uid 0, pid 0, the notification, the
 * current user, no override group key and postTime.
 */
fun notification(pkg: String, id: Int, title: String, text: String, postTime: Long, category: String? = null) =
    StatusBarNotification(
        pkg, pkg, id, null, 0, 0,
        Notification.Builder(app(), "c").setContentTitle(title).setContentText(text).setCategory(category).build(),
        Process.myUserHandle(), null, postTime
    )
