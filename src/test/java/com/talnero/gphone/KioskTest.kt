/*
 * Robolectric tests for kiosk mode under device-owner policy. The shadow DevicePolicyManager makes
 * the admin receiver device owner. Starting the launcher must then make it the persistent home
 * activity and grant location. It must also fill the lock-task allowlist from the whitelist plus
 * fixed packages, hide browsers and enter lock task. Without device owner, none of this happens.
 * The admin menu's pause and resume of the kiosk and the apps-refresh broadcast are covered too.
 */
package com.talnero.gphone

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.talnero.gphone.receiver.GPhoneAdminReceiver
import com.talnero.gphone.ui.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KioskTest {

    /**
     * These are getters, so every access resolves against the current test's application.
     */
    private val admin get() = GPhoneAdminReceiver.getComponentName(app())
    private val dpm get() = app().getSystemService(DevicePolicyManager::class.java)

    private fun makeDeviceOwner() = shadowOf(dpm).setDeviceOwner(admin)

    /**
     * Opens the admin menu the way a user does, with five clock taps and the default PIN, then
     * picks the item at that position and runs queued work.
     */
    private fun LauncherActivity.adminMenuItem(which: Int) {
        tapClock(5)
        val menu = enterAdminPin("9999")
        menu.listView.performItemClick(null, which, which.toLong())
        idle()
    }

    @Test
    fun asDeviceOwnerTheLauncherLocksTheDeviceToTheKiosk() {
        // Browsers are whitelisted on purpose. The assertions below expect them kept out of lock
        // task and hidden anyway.
        prefs("gphone_policy_prefs", "policy_json", """{"whitelisted_apps":["com.example.notes","com.android.chrome","com.sec.android.app.sbrowser"]}""")
        makeDeviceOwner()

        val launcher = startHome().get()

        val filters = mutableListOf<IntentFilter>()
        val activities = mutableListOf<ComponentName>()
        // Exactly one persistent preferred activity, the launcher, registered for the HOME
        // category.
        shadowOf(app().packageManager).getPersistentPreferredActivities(filters, activities, app().packageName)
        assertEquals(listOf(ComponentName(app(), LauncherActivity::class.java)), activities)
        assertTrue(filters.single().hasCategory(Intent.CATEGORY_HOME))
        assertEquals(DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED,
            dpm.getPermissionGrantState(admin, app().packageName, android.Manifest.permission.ACCESS_FINE_LOCATION))

        val packages = dpm.getLockTaskPackages(admin).toSet()
        // Packages that are not in the whitelist are expected as well, so the allowlist is the
        // policy list plus a set the launcher always adds.
        assertTrue(packages.containsAll(listOf(app().packageName, "com.example.notes", "com.whatsapp", "com.android.settings", "com.google.android.gms")))
        assertFalse(packages.contains("com.android.chrome") || packages.contains("com.sec.android.app.sbrowser"))
        // The home feature bit must be set in the lock-task feature mask.
        assertTrue(dpm.getLockTaskFeatures(admin) and DevicePolicyManager.LOCK_TASK_FEATURE_HOME != 0)
        assertTrue(dpm.isApplicationHidden(admin, "com.android.chrome"))
        assertEquals("Europe/Stockholm", shadowOf(dpm).timeZone)
        assertTrue(shadowOf(launcher).isLockTask)
    }

    @Test
    fun withoutDeviceOwnerNothingIsLocked() {
        val launcher = startHome().get()
        assertFalse(dpm.isLockTaskPermitted("com.whatsapp"))
        assertFalse(shadowOf(launcher).isLockTask)
        assertEquals(0, shadowOf(app().packageManager).getPersistentPreferredActivities(mutableListOf<IntentFilter>(), mutableListOf<ComponentName>(), app().packageName))
    }

    @Test
    fun adminModePausesTheKioskUntilBackToKioskOrScreenOff() {
        makeDeviceOwner()
        val controller = startHome()
        val launcher = controller.get()

        // Drains the lockscreen start so the next read returns the activity the menu item started.
        shadowOf(launcher).nextStartedActivity
        // Item 1 leaves lock task and opens system settings.
        launcher.adminMenuItem(1)
        assertFalse(shadowOf(launcher).isLockTask)
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(launcher).nextStartedActivity.action)
        // While admin mode is on, a pause and resume cycle must not re-enter lock task.
        controller.pause().resume()
        assertFalse(shadowOf(launcher).isLockTask)

        // Item 3 returns to the kiosk right away.
        launcher.adminMenuItem(3)
        assertTrue(shadowOf(launcher).isLockTask)

        // Item 2 also leaves the kiosk. A screen-off broadcast then ends admin mode, so the next
        // resume locks again.
        launcher.adminMenuItem(2)
        assertFalse(shadowOf(launcher).isLockTask)
        app().sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        controller.pause().resume()
        assertTrue(shadowOf(launcher).isLockTask)
    }

    @Test
    fun appsRefreshUpdatesTheLockTaskPackagesAsDeviceOwner() {
        makeDeviceOwner()
        startHome()
        prefs("gphone_policy_prefs", "policy_json", """{"whitelisted_apps":["com.example.maps"]}""")
        app().sendBroadcast(Intent("com.talnero.gphone.ACTION_APPS_REFRESH"))
        idle()
        assertTrue(dpm.getLockTaskPackages(admin).contains("com.example.maps"))
    }
}
