/*
 * Robolectric tests for WifiPickerActivity that seed the shadow WifiManager with scan results and
 * then send the scan-finished broadcast by hand. The first test expects the picker to switch Wi-Fi
 * on, drop the blank SSID and keep one row per SSID at its strongest level, strongest first. A tap
 * opens a connect dialog whose confirm shows a toast, a negative button closes the dialog and the
 * close button finishes the activity. The second expects nothing listed when the scan fails and
 * the broadcast reports no update.
 */
package com.talnero.gphone

import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.talnero.gphone.ui.WifiPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WifiPickerTest {

    private val wifi get() = app().getSystemService(WifiManager::class.java)

    /**
     * SSID is set inside run so the deprecation warning is suppressed for that assignment only.
     */
    private fun network(ssid: String, level: Int, caps: String = "[WPA2-PSK-CCMP]") =
        ScanResult().apply { @Suppress("DEPRECATION") run { SSID = ssid }; this.level = level; capabilities = caps }

    private fun scanDone(updated: Boolean) {
        // EXTRA_RESULTS_UPDATED tells receivers whether the results are new; idle() lets the
        // picker's receiver run.
        app().sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, updated))
        idle()
    }

    private fun WifiPickerActivity.rows() = findViewById<RecyclerView>(R.id.wifi_recycler_view).rows()
    private fun WifiPickerActivity.ssids() = rows().map { it.text(android.R.id.text1) }

    @Test
    fun scanListsNamedNetworksOncePerSsidStrongestFirstAndATapConnects() {
        // Wi-Fi starts off so the assertion below shows the picker turned it on.
        wifi.isWifiEnabled = false
        // Expected list: the blank SSID is dropped, Home -70 and -50 merge into Home at -50, then
        // by level -50, -60, -80 gives Home, Cafe, Guest.
        shadowOf(wifi).setScanResults(listOf(
            network("Home", -70), network("", -30), network("Home", -50), network("Cafe", -60, "[ESS]"), network("Guest", -80)
        ))
        val picker = Robolectric.buildActivity(WifiPickerActivity::class.java).setup().get()
        assertTrue(wifi.isWifiEnabled)

        scanDone(true)
        assertEquals(View.GONE, picker.findViewById<View>(R.id.wifi_progress).visibility)
        assertEquals(listOf("Home", "Cafe", "Guest"), picker.ssids())
        // -50 rather than -70 shows the stronger duplicate is the one kept.
        assertEquals("Signal: -50 dBm | Säkerhet: [WPA2-PSK-CCMP]", picker.rows()[0].text(android.R.id.text2))

        picker.rows()[0].performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Anslut till Home", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Ansluter till Home…", ShadowToast.getTextOfLatestToast())

        // Row 1 is Cafe, an open "[ESS]" network, yet a dialog is still expected.
        picker.rows()[1].performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        picker.findViewById<View>(R.id.btn_close_wifi).performClick()
        assertTrue(picker.isFinishing)
    }

    @Test
    fun failedScanOnlyHidesTheProgressBar() {
        shadowOf(wifi).setScanResults(listOf(network("Home", -50)))
        shadowOf(wifi).setStartScanSucceeds(false)
        val picker = Robolectric.buildActivity(WifiPickerActivity::class.java).setup().get()
        scanDone(false)
        assertEquals(View.GONE, picker.findViewById<View>(R.id.wifi_progress).visibility)
        // The shadow still holds Home, so an empty list means the picker ignores results after a
        // failed, non-updated scan.
        assertEquals(emptyList<String>(), picker.ssids())
    }
}
