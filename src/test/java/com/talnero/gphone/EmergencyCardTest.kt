/*
 * Robolectric tests for the emergency card screen. Each test stores an emergency JSON under the
 * emergency prefs key, starts the activity and checks the views. They cover per-language titles
 * and notes, the guardian dial intent and the close button. They also cover fallback for broken or
 * null data, reloading on the update broadcast, and reaching the card from the lockscreen's SOS
 * button.
 */
package com.talnero.gphone

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.talnero.gphone.ui.EmergencyCardActivity
import com.talnero.gphone.ui.LockscreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EmergencyCardTest {

    /**
     * The padded person name checks that the card trims it. The notes come as a default field plus
     * per-language notes and titles, and language sv selects the Swedish ones at start.
     */
    private val info = """{"person_name":" Alex Berg ","guardian_name":"Maria Berg","guardian_phone":"+46701234567",
        "emergency_notes":"Autism.","language":"sv","notes_sv":"Tala lugnt.","notes_en":"Speak calmly.",
        "title_sv":"Viktigt","title_en":"Important"}"""

    private fun start() = Robolectric.buildActivity(EmergencyCardActivity::class.java).setup().get()
    private fun EmergencyCardActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun EmergencyCardActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun cardShowsTheStoredInfoAndSwitchesLanguage() {
        prefs("gphone_emergency_prefs", "emergency_info", info)
        val card = start()

        // The header starts in Swedish because the stored language is sv.
        assertEquals("Nödkort", card.text(R.id.card_header_title))
        assertEquals("Alex Berg", card.text(R.id.card_person_name))
        assertEquals("Vårdnadshavare: Maria Berg", card.text(R.id.card_guardian_info))
        assertEquals("+46701234567", card.text(R.id.card_guardian_phone))
        assertEquals("Viktigt", card.text(R.id.card_notes_header))
        assertEquals("Tala lugnt.", card.text(R.id.card_notes))

        // English takes notes_en in place of the default notes field.
        card.findViewById<View>(R.id.btn_lang_en).performClick()
        assertEquals("Emergency card", card.text(R.id.card_header_title))
        assertEquals("Call guardian", card.text(R.id.btn_call_guardian))
        assertEquals("Speak calmly.", card.text(R.id.card_notes))

        // There are no Russian notes or title here. The card is expected to fall back to
        // emergency_notes and hide the notes header.
        card.findViewById<View>(R.id.btn_lang_ru).performClick()
        assertEquals("Экстренная карта", card.text(R.id.card_header_title))
        assertEquals("Autism.", card.text(R.id.card_notes))
        assertEquals(View.GONE, card.findViewById<View>(R.id.card_notes_header).visibility)

        card.findViewById<View>(R.id.btn_lang_es).performClick()
        assertEquals("Llamar al tutor", card.text(R.id.btn_call_guardian))

        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        card.findViewById<View>(R.id.btn_call_guardian).performClick()
        val dial = shadowOf(card).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+46701234567", dial.data.toString())

        card.findViewById<View>(R.id.btn_close_emergency).performClick()
        assertTrue(card.isFinishing)
    }

    @Test
    fun missingOrBrokenInfoShowsAnEmptyCardAndCallingToasts() {
        // Unparseable JSON must not crash the activity. With no stored language the header shows
        // the English text and the guardian rows stay hidden.
        prefs("gphone_emergency_prefs", "emergency_info", "{broken")
        val card = start()
        assertEquals("Emergency card", card.text(R.id.card_header_title))
        assertEquals(false, card.shown(R.id.card_guardian_info) || card.shown(R.id.card_guardian_phone))
        assertEquals("", card.text(R.id.card_notes))

        card.findViewById<View>(R.id.btn_call_guardian).performClick()
        // With no guardian number, tapping call starts nothing and shows this toast instead.
        assertEquals("Inget telefonnummer till vårdnadshavare registrerat.", ShadowToast.getTextOfLatestToast())

        // The literal text null is a second bad input, and it must still leave the name empty.
        prefs("gphone_emergency_prefs", "emergency_info", "null")
        assertEquals("", start().text(R.id.card_person_name))
    }

    @Test
    fun updateBroadcastReloadsTheCard() {
        // The activity is started before the data is stored, so the name can only appear through
        // the reload the broadcast triggers.
        val card = start()
        prefs("gphone_emergency_prefs", "emergency_info", info)
        app().sendBroadcast(Intent("com.talnero.gphone.EMERGENCY_UPDATED"))
        idle()
        assertEquals("Alex Berg", card.text(R.id.card_person_name))
        assertTrue(card.shown(R.id.card_guardian_phone))
    }

    @Test
    fun lockscreenSosOpensTheCard() {
        val lock = Robolectric.buildActivity(LockscreenActivity::class.java).setup().get()
        lock.findViewById<View>(R.id.btn_lock_sos).performClick()
        assertEquals(EmergencyCardActivity::class.java.name, shadowOf(lock).nextStartedActivity.component!!.className)
    }
}
