/*
 * Robolectric tests for the home screen. They cover which installed apps the grid lists and what a
 * tap starts, and how a stored or broadcast design JSON sets columns, clock and button visibility
 * and the background. They also cover the wallpaper download shared with the lockscreen, the
 * apps-refresh broadcast and the foreground service start. Finally, the hidden admin menu behind
 * clock taps and a PIN, and the SOS and Wi-Fi buttons.
 */
package com.talnero.gphone

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.talnero.gphone.service.GPhoneForegroundService
import com.talnero.gphone.ui.LauncherActivity
import com.talnero.gphone.ui.LockscreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    private fun LauncherActivity.grid() = findViewById<RecyclerView>(R.id.apps_recycler_view)
    private fun LauncherActivity.labels() = grid().rows().map { it.text(R.id.app_label) }
    /**
     * Empties the queue of started activities first, so the result is only what this tap started,
     * or null if it started nothing.
     */
    private fun LauncherActivity.tap(label: String): Intent? {
        while (shadowOf(this).nextStartedActivity != null) Unit
        appRow(label).performClick()
        return shadowOf(this).nextStartedActivity
    }
    private fun LauncherActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Sends the design as a broadcast extra, then runs queued main-thread work so the receiver has
     * applied it before the assertions.
     */
    private fun sendDesign(json: String) {
        app().sendBroadcast(Intent("com.talnero.gphone.DESIGN_UPDATED").putExtra("design_json", json))
        idle()
    }

    @Test
    fun gridListsInstalledWhitelistedAppsInTheDesignsColumns() {
        // The list mixes an ordinary app with browser, captive-portal and store packages, which
        // the grid must leave out even though they are listed.
        prefs("gphone_policy_prefs", "policy_json",
            """{"whitelisted_apps":["com.example.notes","com.android.chrome","com.google.android.captiveportallogin","com.android.vending"]}""")
        prefs("gphone_design_prefs", "design_json", """{"grid_columns":4}""")
        // Only the first app gets launchable = true. The messaging and dialer packages are
        // expected in the grid without being whitelisted, while the other app is not.
        installApp("com.whatsapp", "WhatsApp", launchable = true)
        installApp("com.example.notes", "Notes")
        installApp("com.google.android.dialer", "Phone")
        installApp("com.android.chrome", "Chrome")
        installApp("com.android.vending", "Play Store")
        installApp("com.google.android.captiveportallogin", "Portal")
        installApp("com.example.other", "Other")

        val launcher = startHome().get()

        // Compared as a set because grid order is not under test here.
        assertEquals(setOf("WhatsApp", "Notes", "Phone"), launcher.labels().toSet())
        assertEquals(4, (launcher.grid().layoutManager as GridLayoutManager).spanCount)
        // The app installed as launchable is expected to start its own main component.
        assertEquals(ComponentName("com.whatsapp", "com.whatsapp.Main"), launcher.tap("WhatsApp")!!.component)
    }

    @Test
    fun tappedAppsWithoutLaunchIntentFallBackToTheirKindsIntent() {
        // None of these apps has a launch intent, so the launcher chooses one by the kind of app.
        installApp("com.google.android.dialer", "Phone")
        installApp("com.samsung.android.messaging", "Messages")
        installApp("com.sec.android.app.camera", "Camera")
        installApp("com.google.android.apps.photos", "Photos")
        installApp("com.openai.chatgpt", "Chat")
        val launcher = startHome().get()

        // Dialer maps to ACTION_DIAL, messaging to its app category, camera to the still-image
        // action and photos to an image MIME type. An app of no known kind starts nothing.
        assertEquals(Intent.ACTION_DIAL, launcher.tap("Phone")!!.action)
        assertTrue(launcher.tap("Messages")!!.hasCategory(Intent.CATEGORY_APP_MESSAGING))
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, launcher.tap("Camera")!!.action)
        assertEquals("image/*", launcher.tap("Photos")!!.type)
        assertNull(launcher.tap("Chat"))
    }

    @Test
    fun policyJsonThatFailsToParseLeavesTheDefaultWhitelist() {
        // Broken policy JSON leaves the default whitelist, which the test expects to include the
        // messaging package.
        prefs("gphone_policy_prefs", "policy_json", "{broken")
        installApp("com.whatsapp", "WhatsApp")
        assertEquals(listOf("WhatsApp"), startHome().get().labels())
    }

    @Test
    fun designUpdateIsSavedAndApplied() {
        val launcher = startHome().get()
        sendDesign("""{"show_time":false,"show_emergency_button":false,"background_type":"gradient","grid_columns":2}""")

        // The raw JSON is saved as received, so it can be checked by substring.
        assertTrue(app().getSharedPreferences("gphone_design_prefs", 0).getString("design_json", "")!!.contains("\"grid_columns\":2"))
        assertFalse(launcher.visible(R.id.clock_container))
        assertFalse(launcher.visible(R.id.btn_sos))
        // The Wi-Fi button stays visible because this design does not mention it.
        assertTrue(launcher.visible(R.id.btn_wifi))
        assertTrue(launcher.findViewById<View>(R.id.launcher_root).background is GradientDrawable)
        assertEquals(2, (launcher.grid().layoutManager as GridLayoutManager).spanCount)

        // Both an unparseable and an empty design must leave the saved JSON and the applied look
        // unchanged.
        sendDesign("{not json")
        sendDesign("")
        assertTrue(app().getSharedPreferences("gphone_design_prefs", 0).getString("design_json", "")!!.contains("\"grid_columns\":2"))
        assertFalse(launcher.visible(R.id.clock_container))
        assertEquals(2, (launcher.grid().layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun savedDesignIsAppliedAtStart() {
        // With the lockscreen disabled, the launcher must not start it. The SOS button, which is
        // not mentioned, keeps its default visibility.
        prefs("gphone_design_prefs", "design_json", """{"show_wifi_picker":false,"lockscreen":{"enabled":false}}""")
        val launcher = startHome().get()
        assertFalse(launcher.visible(R.id.btn_wifi))
        assertTrue(launcher.visible(R.id.btn_sos))
        assertNull(shadowOf(launcher).nextStartedActivity)
    }

    @Test
    fun wallpaperIsDownloadedAndBecomesTheBackgroundOfLauncherAndLockscreen() {
        // A real 4x4 PNG is built so the served body can decode into a BitmapDrawable.
        val png = ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Port 0 lets the system pick a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/wall.jpg") { ex -> ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
        server.start()
        try {
            val launcher = startHome().get()
            sendDesign("""{"background_type":"image","background_image_url":"http://127.0.0.1:${server.address.port}/wall.jpg"}""")
            val root = launcher.findViewById<View>(R.id.launcher_root)
            // The download does not finish within one looper pass. The test polls for up to 10 s
            // (10_000_000_000 ns), running the looper each round so the result can be applied.
            val deadline = System.nanoTime() + 10_000_000_000
            while (root.background !is BitmapDrawable && System.nanoTime() < deadline) { Thread.sleep(20); idle() }

            // The bytes saved under the wallpaper file name must equal the served bytes. A
            // lockscreen started afterwards must show the same image.
            assertTrue(File(app().filesDir, "active_wallpaper.jpg").readBytes().contentEquals(png))
            assertTrue(root.background is BitmapDrawable)
            val lock = Robolectric.buildActivity(LockscreenActivity::class.java).setup().get()
            assertTrue(lock.findViewById<View>(R.id.lockscreen_root).background is BitmapDrawable)
        } finally {
            // Stopped in finally so a failing assertion does not leave the server running.
            server.stop(0)
        }
    }

    @Test
    fun appsRefreshReloadsTheGrid() {
        val launcher = startHome().get()
        // No apps are installed yet, so the grid starts empty and only the broadcast can make the
        // new app appear.
        assertEquals(emptyList<String>(), launcher.labels())
        installApp("com.whatsapp", "WhatsApp")
        app().sendBroadcast(Intent("com.talnero.gphone.ACTION_APPS_REFRESH"))
        idle()
        assertEquals(listOf("WhatsApp"), launcher.labels())
    }

    @Test
    fun launcherStartsTheForegroundServiceOnTheChannel() {
        startHome()
        // Starting home must start the foreground service. The same intent is then run through a
        // service controller to check its notification.
        val intent = shadowOf(app()).nextStartedService
        assertEquals(GPhoneForegroundService::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildService(GPhoneForegroundService::class.java, intent).create()
        // Flags 0 and start id 1 stand for a plain first start.
        controller.startCommand(0, 1)
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals(GPhoneApplication.CHANNEL_ID, notification.channelId)
        // android.title and android.text are the extras keys behind Notification.EXTRA_TITLE and
        // EXTRA_TEXT.
        assertEquals(app().getString(R.string.service_notification_title), notification.extras.getString("android.title"))
        assertEquals(app().getString(R.string.service_notification_text), notification.extras.getString("android.text"))
    }

    @Test
    fun fiveQuickClockTapsAndTheAdminPinOpenTheAdminMenu() {
        val launcher = startHome().get()
        launcher.tapClock(5)
        val menu = enterAdminPin("9999")

        val items = (0 until menu.listView.adapter.count).map { menu.listView.adapter.getItem(it).toString() }
        // The menu has four items. Since notification access is off, the first offers to enable it
        // and a toast reports the missing access.
        assertEquals(4, items.size)
        assertTrue(items[0].startsWith("Aktivera Notisåtkomst"))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Notisåtkomst är inaktiv"))
    }

    @Test
    fun adminPinRules() {
        prefs("gphone_design_prefs", "design_json", """{"lockscreen":{"admin_pin":"4321"}}""")
        val launcher = startHome().get()

        // Four taps, a real 1.6 s pause, then one more tap must not add up to five, so no dialog
        // appears.
        launcher.tapClock(4)
        Thread.sleep(1600) // the taps' clock is the wall clock
        launcher.tapClock(1)
        assertNull(ShadowDialog.getLatestDialog())

        // The single tap above plus these four make five recent taps, which opens the PIN dialog.
        launcher.tapClock(4)
        val dialog = ShadowDialog.getLatestDialog()
        // With a custom PIN stored, the default one is rejected. The dialog stays the same and an
        // error toast is shown.
        assertEquals(dialog, enterAdminPin("9999"))
        assertEquals("Fel Admin-PIN", ShadowToast.getTextOfLatestToast())

        // Access is granted before the PIN is entered, so the first item reads as already active
        // and no toast is shown.
        launcher.tapClock(5)
        shadowOf(app().getSystemService(android.app.NotificationManager::class.java)).setNotificationListenerAccessGranted(
            ComponentName(app(), com.talnero.gphone.service.GPhoneNotificationListenerService::class.java), true)
        ShadowToast.reset()
        val menu = enterAdminPin("4321")
        assertEquals("Notisåtkomst: Redan Aktiv", menu.listView.adapter.getItem(0).toString())
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun sosAndWifiButtonsOpenTheirScreens() {
        val launcher = startHome().get()
        shadowOf(launcher).nextStartedActivity
        launcher.findViewById<View>(R.id.btn_sos).performClick()
        assertEquals("com.talnero.gphone.ui.EmergencyCardActivity", shadowOf(launcher).nextStartedActivity.component!!.className)
        launcher.findViewById<View>(R.id.btn_wifi).performClick()
        assertEquals("com.talnero.gphone.ui.WifiPickerActivity", shadowOf(launcher).nextStartedActivity.component!!.className)
    }
}
