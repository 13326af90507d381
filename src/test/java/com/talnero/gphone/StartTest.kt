/*
 * Robolectric test that installs two apps, starts the activity the manifest resolves for the HOME
 * intent, and checks that it is LauncherActivity and that the app's notification channel exists.
 * It then expects the splash overlay to be visible at first and gone after two seconds of
 * main-looper time. Last, it prints the visible buttons and the grid labels without asserting on
 * them.
 */
package com.talnero.gphone

import android.app.NotificationManager
import android.view.View
import android.widget.Button
import com.talnero.gphone.ui.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start command: prints what the launcher shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun homeIntentStartsTheLauncherWithItsSplash() {
        // Neither app is launchable, so neither has a MAIN/LAUNCHER activity to resolve.
        installApp("com.whatsapp", "WhatsApp")
        installApp("com.google.android.dialer", "Telefon")

        val launcher = startHome().get()

        assertEquals(LauncherActivity::class.java, launcher.javaClass)
        val nm = app().getSystemService(NotificationManager::class.java)
        assertNotNull(nm.getNotificationChannel(GPhoneApplication.CHANNEL_ID))
        val splash = launcher.findViewById<View>(R.id.splash_overlay)
        assertEquals(View.VISIBLE, splash.visibility)

        // startHome only ran tasks already due, so the overlay is still up; moving the clock 2000
        // ms must let its hiding run.
        idle(2000)
        assertEquals(View.GONE, splash.visibility)

        val root = launcher.findViewById<View>(R.id.launcher_root)
        val buttons = root.all<Button>().filter { it.visibility == View.VISIBLE }.map { it.text }
        val grid = launcher.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.apps_recycler_view)
        println("Launcher buttons: $buttons")
        println("App grid: ${grid.rows().map { it.text(R.id.app_label) }}")
    }
}
