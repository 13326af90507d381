/*
 * Shows a PIN-locked screen over the system lock screen. On creation it reads the saved design
 * from shared preferences to choose the PIN and background, wires the keypad, and starts a
 * once-a-second clock on the main-thread handler. Each key press adds a digit to enteredPin, up to
 * the PIN's length, and the dot row mirrors how many digits are entered. A full entry is checked
 * after a short delay, and a match finishes the activity. While resumed, it listens to
 * NotificationStore and rebuilds up to two notification rows, and it swallows Back presses.
 */
package com.talnero.gphone.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talnero.gphone.databinding.ActivityLockscreenBinding
import com.talnero.gphone.model.ScreenDesign
import com.talnero.gphone.service.NotificationStore
import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LockscreenActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLockscreenBinding
    private val gson = Gson()

    /**
     * Starts as "1234" and is replaced in loadLockscreenSettings; its length sets both the number
     * of dots and how many digits are accepted.
     */
    private var targetPin = "1234"
    /**
     * Digits typed so far; appendDigit stops adding once this reaches targetPin's length.
     */
    private val enteredPin = StringBuilder()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself every 1000 ms. It starts in onCreate and is removed only in onDestroy, so
     * it keeps ticking while paused.
     */
    private val timeRunnable = object : Runnable {
        override fun run() {
            updateClock()
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Held in a field so that addListener and removeListener receive the same function instance.
     */
    private val notifListener: () -> Unit = {
        updateNotificationCard()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLockscreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setShowWhenLocked(true)
        // Lets the activity show over the lock screen without waking the display.
        setTurnScreenOn(false)

        loadLockscreenSettings()
        setupKeypad()
        updatePinDots()
        handler.post(timeRunnable)
    }

    override fun onResume() {
        super.onResume()
        // Registered only between onResume and onPause, to match the removal there.
        NotificationStore.addListener(notifListener)
        NotificationStore.refresh(this)
        updateNotificationCard()
    }

    override fun onPause() {
        super.onPause()
        NotificationStore.removeListener(notifListener)
    }

    private fun updateNotificationCard() {
        val activeNotifs = NotificationStore.activeNotifications
        // Rows are rebuilt from scratch on every call, so repeated updates don't stack duplicate
        // views.
        binding.notificationsContainer.removeAllViews()

        if (activeNotifs.isEmpty()) {
            binding.notificationsContainer.visibility = View.GONE
            return
        }

        binding.notificationsContainer.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(this)
        val pm = packageManager
        val timeFmt = SimpleDateFormat("HH:mm", Locale.getDefault())

        // Only the first two entries get rows; for example, five active notifications still
        // produce two rows.
        val recent = activeNotifs.take(2)
        for (notif in recent) {
            val itemView = inflater.inflate(com.talnero.gphone.R.layout.item_lock_notification, binding.notificationsContainer, false)

            val icon = itemView.findViewById<ImageView>(com.talnero.gphone.R.id.notif_app_icon)
            val appName = itemView.findViewById<TextView>(com.talnero.gphone.R.id.notif_app_name)
            val time = itemView.findViewById<TextView>(com.talnero.gphone.R.id.notif_time)
            val title = itemView.findViewById<TextView>(com.talnero.gphone.R.id.notif_title)
            val body = itemView.findViewById<TextView>(com.talnero.gphone.R.id.notif_body)

            try {
                val appIcon = pm.getApplicationIcon(notif.packageName)
                icon.setImageDrawable(appIcon)
            } catch (e: Exception) {
                if (notif.packageName == "com.whatsapp") {
                    icon.setImageResource(com.talnero.gphone.R.drawable.ic_message_gold)
                } else if (notif.isCall) {
                    icon.setImageResource(com.talnero.gphone.R.drawable.ic_phone_gold)
                }
            }

            appName.text = notif.appName
            // A postTime of zero or less leaves the time blank instead of formatting the epoch.
            time.text = if (notif.postTime > 0) timeFmt.format(Date(notif.postTime)) else ""
            title.text = notif.title
            body.text = notif.body

            // Tapping a row while locked only pulses the PIN instruction
            itemView.setOnClickListener {
                binding.pinInstruction.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).withEndAction {
                    binding.pinInstruction.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
                }.start()
            }

            binding.notificationsContainer.addView(itemView)
        }
    }

    private fun loadLockscreenSettings() {
        val prefs = getSharedPreferences("gphone_design_prefs", Context.MODE_PRIVATE)
        val json = prefs.getString("design_json", null)
        val design: ScreenDesign = if (json != null) {
            try {
                gson.fromJson(json, ScreenDesign::class.java)
            } catch (e: Exception) {
                ScreenDesign()
            }
        } else {
            ScreenDesign()
        }

        // An empty saved PIN falls back to "1234", so the dots and the auto-check always have a
        // length to work with.
        targetPin = design.lockscreen.pinCode.ifEmpty { "1234" }

        // Background
        val wallpaperFile = File(filesDir, "active_wallpaper.jpg")
        // "same_as_home" defers to the home screen design's backgroundType.
        val isSame = design.lockscreen.backgroundType == "same_as_home"
        val type = if (isSame) design.backgroundType else design.lockscreen.backgroundType

        // Only "image" reads the wallpaper file; a missing file or a failed decode falls back to a
        // flat dark colour. Every other type gets the gradient.
        if (type == "image") {
            if (wallpaperFile.exists()) {
                val bitmap = BitmapFactory.decodeFile(wallpaperFile.absolutePath)
                if (bitmap != null) {
                    binding.root.background = BitmapDrawable(resources, bitmap)
                } else {
                    binding.root.setBackgroundColor(Color.parseColor("#08090E"))
                }
            } else {
                binding.root.setBackgroundColor(Color.parseColor("#08090E"))
            }
        } else {
            // Gradient for solid/default
            val gradient = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(
                Color.parseColor("#08090E"),
                Color.parseColor("#151A26")
            ))
            binding.root.background = gradient
        }
    }

    private fun updateClock() {
        val now = Date()
        // The formatters are built on every tick, so a change to the default locale appears on the
        // next second.
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val dateFormat = SimpleDateFormat("EEEE, d MMMM", Locale.getDefault())
        binding.lockTime.text = timeFormat.format(now)
        binding.lockDate.text = dateFormat.format(now)
    }

    private fun setupKeypad() {
        val buttons = listOf(
            binding.btnNum0 to "0",
            binding.btnNum1 to "1",
            binding.btnNum2 to "2",
            binding.btnNum3 to "3",
            binding.btnNum4 to "4",
            binding.btnNum5 to "5",
            binding.btnNum6 to "6",
            binding.btnNum7 to "7",
            binding.btnNum8 to "8",
            binding.btnNum9 to "9"
        )

        // Each listener captures its own pair, so each button appends its own digit.
        for (pair in buttons) {
            pair.first.setOnClickListener {
                appendDigit(pair.second)
            }
        }

        binding.btnNumDel.setOnClickListener {
            // Delete on an empty entry does nothing.
            if (enteredPin.isNotEmpty()) {
                enteredPin.deleteCharAt(enteredPin.length - 1)
                updatePinDots()
            }
        }

        binding.btnNumOk.setOnClickListener {
            checkPin()
        }

        binding.btnLockSos.setOnClickListener {
            startActivity(Intent(this, EmergencyCardActivity::class.java))
        }
    }

    private fun appendDigit(digit: String) {
        // Extra presses are ignored; with a 4-digit PIN, the fifth press changes nothing.
        if (enteredPin.length < targetPin.length) {
            enteredPin.append(digit)
            updatePinDots()

            if (enteredPin.length == targetPin.length) {
                // The 150 ms delay lets the last filled dot render before the check clears or
                // accepts the entry.
                handler.postDelayed({
                    checkPin()
                }, 150)
            }
        }
    }

    private fun updatePinDots() {
        val dotsBuilder = StringBuilder()
        // For example, PIN "1234" with two digits entered gives "● ● ○ ○"; trim drops the trailing
        // space.
        for (i in 0 until targetPin.length) {
            if (i < enteredPin.length) {
                dotsBuilder.append("● ")
            } else {
                dotsBuilder.append("○ ")
            }
        }
        binding.pinDots.text = dotsBuilder.toString().trim()
    }

    private fun checkPin() {
        // OK can call this with a partial entry, which cannot match, so it is handled as a wrong
        // PIN and cleared.
        if (enteredPin.toString() == targetPin) {
            finish() // Close lockscreen immediately on correct code
        } else {
            // Wrong code printout
            binding.pinInstruction.text = getString(com.talnero.gphone.R.string.wrong_pin_retry)
            binding.pinInstruction.setTextColor(Color.parseColor("#EF4444"))
            enteredPin.clear()
            updatePinDots()

            // Revert to normal title after 1.2s
            handler.postDelayed({
                binding.pinInstruction.text = getString(com.talnero.gphone.R.string.enter_pin)
                binding.pinInstruction.setTextColor(Color.parseColor("#D4AF37"))
            }, 1200)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the clock loop so the handler no longer calls updateClock after destruction.
        handler.removeCallbacks(timeRunnable)
    }

    /**
     * The empty override without a super call consumes Back, so Back cannot dismiss the lock
     * screen; the suppression covers the missing super call.
     */
    @Deprecated("Deprecated in Java")
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Locked - consume back
    }
}
