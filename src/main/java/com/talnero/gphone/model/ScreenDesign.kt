/*
 * Describes how the launcher screen looks and sounds. It is a Gson-mapped data class that nests
 * the lockscreen settings and a sound profile, so the whole design is read or written as one JSON
 * object.
 */
package com.talnero.gphone.model

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so absent keys fall back to the onyx theme. backgroundImageUrl is
 * the only nullable field. Colours and backgroundValue stay raw strings here, such as a hex colour
 * or a CSS-style gradient. The nested lockscreen and sound_profile values default to new instances
 * built with no arguments.
 */
data class ScreenDesign(
    // ── Theme & Background ──────────────────────────────────────────────────
    @SerializedName("theme") val theme: String = "onyx",
    @SerializedName("background_type") val backgroundType: String = "image",
    @SerializedName("background_value") val backgroundValue: String = "linear-gradient(135deg, #090A0F 0%, #151A26 100%)",
    @SerializedName("background_image_url") val backgroundImageUrl: String? = "/wallpapers/onyx_gold.jpg",
    @SerializedName("accent_color") val accentColor: String = "#D4AF37",
    // ── Launcher Layout ─────────────────────────────────────────────────────
    @SerializedName("grid_columns") val gridColumns: Int = 3,
    @SerializedName("icon_shape") val iconShape: String = "squircle",
    @SerializedName("show_time") val showTime: Boolean = true,
    @SerializedName("show_battery") val showBattery: Boolean = true,
    @SerializedName("show_emergency_button") val showEmergencyButton: Boolean = true,
    @SerializedName("show_wifi_picker") val showWifiPicker: Boolean = true,
    // ── Lockscreen ──────────────────────────────────────────────────────────
    @SerializedName("lockscreen") val lockscreen: LockscreenSettings = LockscreenSettings(),
    // ── Ringtone / Sound Profile ────────────────────────────────────────────
    @SerializedName("sound_profile") val soundProfile: SoundProfile = SoundProfile()
)
