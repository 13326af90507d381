/*
 * Holds the ringtone and sound settings that ScreenDesign nests under its sound_profile key.
 */
package com.talnero.gphone.model

import com.google.gson.annotations.SerializedName

/**
 * volumePercent is a plain Int with no range check here and defaults to 80.
 */
data class SoundProfile(
    @SerializedName("ringtone")           val ringtone: String = "acoustic_calm",
    @SerializedName("volume_percent")     val volumePercent: Int = 80,
    @SerializedName("vibrate")            val vibrate: Boolean = true,
    @SerializedName("emergency_bypass_silent") val emergencyBypassSilent: Boolean = true
)
