/*
 * Robolectric tests for the notification path. Notifications fed through the listener service
 * reach NotificationStore. They become per-app badges on the launcher grid until the app is
 * opened, and they appear as the newest rows on the lockscreen. NotificationStore is a
 * process-wide object, so each test first connects a listener with no notifications, which
 * replaces whatever an earlier test left.
 */
package com.talnero.gphone

import android.app.Notification
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import com.talnero.gphone.service.NotificationStore
import com.talnero.gphone.ui.LauncherActivity
import com.talnero.gphone.ui.LockscreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    /**
     * One base time. Later notifications add small offsets to it, so their order by post time is
     * fixed.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun connectEmptyListener() {
        connectListener()
    }

    /**
     * Returns the badge text, or null while the badge view is hidden.
     */
    private fun LauncherActivity.badge(label: String): String? {
        val row = appRow(label)
        return row.findViewById<View>(R.id.app_badge).takeIf { it.visibility == View.VISIBLE }?.let { row.text(R.id.app_badge) }
    }

    @Test
    fun notificationsPutABadgeOnTheirAppUntilItIsOpened() {
        installApp("com.whatsapp", "WhatsApp")
        installApp("com.openai.chatgpt", "Chat")
        val launcher = startHome().get()
        val service = connectListener()

        // Two keys from one package give a count of 2, and the other app shows no badge.
        val first = notification("com.whatsapp", 1, "Anna", "Hej", now)
        service.onNotificationPosted(first)
        service.onNotificationPosted(notification("com.whatsapp", 2, "Bo", "Tja", now + 1))
        idle()
        assertEquals("2", launcher.badge("WhatsApp"))
        assertEquals(null, launcher.badge("Chat"))

        // Removal drops the key from both the map and the unseen set, so the count falls to 1.
        service.onNotificationRemoved(first)
        idle()
        assertEquals("1", launcher.badge("WhatsApp"))

        // Opening the app clears its unseen keys. The badge is checked without idle, because
        // clearPackageCount notifies listeners on the calling thread.
        launcher.appRow("WhatsApp").performClick()
        assertEquals(null, launcher.badge("WhatsApp"))

        // A notification posted after opening counts again, starting from 1.
        service.onNotificationPosted(notification("com.whatsapp", 3, "Cecilia", "Hallå", now + 2))
        idle()
        assertEquals("1", launcher.badge("WhatsApp"))
    }

    @Test
    fun badgesStopAt99Plus() {
        installApp("com.whatsapp", "WhatsApp")
        val launcher = startHome().get()
        val service = connectListener()
        // Ids 0 to 99 give 100 distinct keys. The count is 100, but the badge text stops at 99+.
        repeat(100) { service.onNotificationPosted(notification("com.whatsapp", it, "t", "b", now + it)) }
        idle()
        assertEquals("99+", launcher.badge("WhatsApp"))
    }

    @Test
    fun storeReadsTitleBodyLabelAndCallsAndLeavesOutItsOwn() {
        installApp("com.whatsapp", "WhatsApp")
        // These form the active list on connect, which goes through replaceAll. This app's own
        // notification is dropped there.
        connectListener(
            notification("com.whatsapp", 1, "Anna", "Hej", now),
            notification("com.example.dialer", 2, "Missat samtal", "Bo", now + 5, Notification.CATEGORY_MISSED_CALL),
            notification(app().packageName, 3, "gPhone", "running", now + 9)
        )

        val active = NotificationStore.activeNotifications
        // Newest first: the call at now + 5 comes before now. The dialer package is not installed,
        // so its app name is the package name.
        assertEquals(listOf("com.example.dialer", "com.whatsapp"), active.map { it.packageName })
        assertEquals(listOf("com.example.dialer", "WhatsApp"), active.map { it.appName })
        assertEquals(listOf(true, false), active.map { it.isCall })
        assertEquals("Anna" to "Hej", active[1].title to active[1].body)
        // 1, because every key new to the reload is unseen.
        assertEquals(1, NotificationStore.getBadgeForPackage("com.whatsapp"))
        assertEquals(0, NotificationStore.getBadgeForPackage(app().packageName))
    }

    @Test
    fun lockscreenShowsTheTwoNewestNotifications() {
        val lock = Robolectric.buildActivity(LockscreenActivity::class.java).setup().get()
        val container = lock.findViewById<LinearLayout>(R.id.notifications_container)
        // With no notifications the card stays hidden.
        assertEquals(View.GONE, container.visibility)

        val service = connectListener()
        val posted = listOf(
            notification("com.whatsapp", 1, "Anna", "Första", now - 60_000),
            notification("com.example.sms", 2, "Bo", "Andra", now - 30_000),
            notification("com.example.mail", 3, "Cecilia", "Tredje", now)
        )
        posted.forEach { service.onNotificationPosted(it) }
        idle()

        assertEquals(View.VISIBLE, container.visibility)
        val rows = (0 until container.childCount).map { container.getChildAt(it) }
        // Three are posted, and only the two newest are shown, newest first.
        assertEquals(listOf("Cecilia", "Bo"), rows.map { it.text(R.id.notif_title) })
        assertEquals(listOf("Tredje", "Andra"), rows.map { it.text(R.id.notif_body) })
        // The row time is the post time formatted as HH:mm in the default locale.
        assertEquals(SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(now)), rows[0].text(R.id.notif_time))

        // Tapping a row draws attention to the PIN. After a few main-looper tasks the instruction
        // is scaled above its normal size.
        rows[0].performClick()
        repeat(5) { shadowOf(Looper.getMainLooper()).runOneTask() }
        assertTrue(lock.findViewById<View>(R.id.pin_instruction).scaleX > 1f)

        // Removing every notification hides the card again.
        posted.forEach { service.onNotificationRemoved(it) }
        idle()
        assertEquals(View.GONE, container.visibility)
    }
}
