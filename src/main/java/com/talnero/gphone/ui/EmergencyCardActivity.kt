/*
 * Shows an emergency card that can appear over the lock screen. The card is built from an
 * EmergencyInfo stored as JSON in shared preferences. loadEmergencyData parses that record into
 * currentInfo and hands off to applyLanguage, which highlights one of four language buttons and
 * fills every card field from currentInfo, using strings from resources configured for that
 * language. The same load runs once in onCreate and again whenever the EMERGENCY_UPDATED broadcast
 * arrives, so an open card refreshes itself. The receiver registered in onCreate is released in
 * onDestroy.
 */
package com.talnero.gphone.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.talnero.gphone.R
import com.talnero.gphone.databinding.ActivityEmergencyCardBinding
import com.talnero.gphone.model.EmergencyInfo
import com.google.gson.Gson
import java.util.Locale

class EmergencyCardActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEmergencyCardBinding
    private val gson = Gson()
    /**
     * Copied untrimmed from the loaded record, so the call button dials the number as stored,
     * while the tappable phone line below uses a trimmed copy.
     */
    private var guardianPhone: String = ""
    private var currentInfo = EmergencyInfo()
    /**
     * Reset from the stored language on every load, so a broadcast reload replaces a language
     * picked with the buttons by the stored one, or by "en" when none is stored.
     */
    private var currentLang: String = "en"

    // ── Real-time update receiver ─────────────────────────────────────

    private val emergencyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // New emergency data was saved — reload and refresh the card.
            loadEmergencyData()
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEmergencyCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Lets the card appear above the keyguard and wake the screen when the activity starts.
        setShowWhenLocked(true)
        setTurnScreenOn(true)

        // Loading first renders the card in the stored language right away; the buttons only
        // switch language afterwards.
        loadEmergencyData()
        setupLanguageButtons()

        binding.btnCallGuardian.setOnClickListener {
            // A blank number would produce an empty tel: URI. ACTION_DIAL only opens the dialer
            // with the number filled in and places no call.
            if (guardianPhone.isNotBlank()) {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$guardianPhone")))
            } else {
                Toast.makeText(this, "Inget telefonnummer till vårdnadshavare registrerat.", Toast.LENGTH_SHORT).show()
            }
        }

        binding.btnCloseEmergency.setOnClickListener { finish() }

        // Register real-time broadcast receiver
        try {
            val filter = IntentFilter("com.talnero.gphone.EMERGENCY_UPDATED")
            // Only this app's own broadcasts can trigger a reload: from API 33 through the flag,
            // before it through a signature permission.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(emergencyReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(emergencyReceiver, filter, "$packageName.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
            }
        } catch (_: Exception) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        // Wrapped because unregistering a receiver that never got registered, for example when
        // registration above threw, raises an exception.
        try { unregisterReceiver(emergencyReceiver) } catch (_: Exception) {}
    }

    // ── Data loading ──────────────────────────────────────────────────

    private fun loadEmergencyData() {
        val prefs = getSharedPreferences("gphone_emergency_prefs", MODE_PRIVATE)
        val json = prefs.getString("emergency_info", null)

        // Falls back to a default EmergencyInfo in three cases: nothing is stored, parsing throws,
        // or Gson returns null.
        val info = if (json != null) {
            try {
                gson.fromJson(json, EmergencyInfo::class.java)
            } catch (e: Exception) {
                EmergencyInfo()
            } ?: EmergencyInfo()
        } else {
            EmergencyInfo()
        }

        currentInfo = info
        guardianPhone = info.guardianPhone
        currentLang = currentInfo.language ?: "en"
        applyLanguage(currentLang)
    }

    // ── Language toggle ────────────────────────────────────────────────

    private fun setupLanguageButtons() {
        binding.btnLangSv.setOnClickListener { applyLanguage("sv") }
        binding.btnLangEn.setOnClickListener { applyLanguage("en") }
        binding.btnLangEs.setOnClickListener { applyLanguage("es") }
        binding.btnLangRu.setOnClickListener { applyLanguage("ru") }
    }

    /**
     * Builds Resources for the chosen locale without changing the activity's own configuration.
     * With "sv", the string lookups return Swedish values where such resources exist and the
     * default strings otherwise.
     */
    private fun getLocalizedResources(lang: String): Resources {
        val locale = Locale(lang)
        val config = Configuration(resources.configuration).also { it.setLocale(locale) }
        return createConfigurationContext(config).resources
    }

    private fun applyLanguage(lang: String) {
        currentLang = lang

        val activeColor   = Color.parseColor("#D4AF37")
        val inactiveColor = Color.parseColor("#334155")
        val activeText    = Color.parseColor("#FFFFFF")
        val darkText      = Color.parseColor("#000000")

        listOf(binding.btnLangSv, binding.btnLangEn, binding.btnLangEs, binding.btnLangRu)
            .forEach {
                // Every button is reset to inactive first, so only the one chosen below stays
                // highlighted.
                it.backgroundTintList = ColorStateList.valueOf(inactiveColor)
                it.setTextColor(activeText)
            }

        // Any code other than sv, es or ru, including an unknown stored value, highlights English.
        // The title and notes choices below fall back the same way.
        val activeBtn = when (lang) {
            "sv" -> binding.btnLangSv
            "es" -> binding.btnLangEs
            "ru" -> binding.btnLangRu
            else -> binding.btnLangEn
        }
        activeBtn.backgroundTintList = ColorStateList.valueOf(activeColor)
        activeBtn.setTextColor(darkText)

        val res = getLocalizedResources(lang)

        binding.cardHeaderTitle.text = res.getString(R.string.emergency_card_title)

        val personName = currentInfo.personName.trim()
        binding.cardPersonName.text = personName

        val guardianNameVal  = currentInfo.guardianName.trim()
        val guardianPhoneVal = currentInfo.guardianPhone.trim()
        val guardianLabel    = res.getString(R.string.guardian_label)

        if (guardianNameVal.isNotEmpty()) {
            binding.cardGuardianInfo.visibility = View.VISIBLE
            binding.cardGuardianInfo.text = "$guardianLabel: $guardianNameVal"
        } else {
            binding.cardGuardianInfo.visibility = View.GONE
        }

        if (guardianPhoneVal.isNotEmpty()) {
            binding.cardGuardianPhone.visibility = View.VISIBLE
            binding.cardGuardianPhone.text = guardianPhoneVal
            // The listener is replaced on every call and captures the trimmed number current at
            // that time.
            binding.cardGuardianPhone.setOnClickListener {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$guardianPhoneVal")))
            }
        } else {
            binding.cardGuardianPhone.visibility = View.GONE
        }

        val titleForLang: String? = when (lang) {
            "sv" -> currentInfo.titleSv
            "es" -> currentInfo.titleEs
            "ru" -> currentInfo.titleRu
            else -> currentInfo.titleEn
        }
        // Unlike the notes, the title has no fallback and is hidden when the chosen language's
        // title is null or blank.
        if (!titleForLang.isNullOrBlank()) {
            binding.cardNotesHeader.visibility = View.VISIBLE
            binding.cardNotesHeader.text = titleForLang
        } else {
            binding.cardNotesHeader.visibility = View.GONE
        }

        binding.btnCallGuardian.text = res.getString(R.string.call_guardian)
        binding.btnCloseEmergency.contentDescription = res.getString(R.string.close_button)

        // ── Translated notes ─────────────────────────────────────────
        // Pick notesEn / notesSv / notesEs / notesRu for the selected
        // language. Fall back to emergencyNotes, then to an empty string.
        val notesForLang: String? = when (lang) {
            "sv" -> currentInfo.notesSv
            "es" -> currentInfo.notesEs
            "ru" -> currentInfo.notesRu
            else -> currentInfo.notesEn
        }.takeIf { !it.isNullOrBlank() }
            ?: currentInfo.emergencyNotes?.takeIf { it.isNotBlank() }
            ?: ""
        // For example, with "ru" selected, a blank notesRu and emergencyNotes set to "Diabetic",
        // the card shows "Diabetic". If both are blank, the notes are cleared.
        binding.cardNotes.text = notesForLang
    }
}
