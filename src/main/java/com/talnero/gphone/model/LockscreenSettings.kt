/*
 * Gson-mapped lock screen configuration: PIN codes, SOS button visibility, lock delay in seconds,
 * power-off permission and background choice.
 */
package com.talnero.gphone.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, a JSON object with missing keys still gives enabled
 * locking with a 60-second delay.
 */
data class LockscreenSettings(
    @SerializedName("enabled") val enabled: Boolean = true,
    @SerializedName("pin_code") val pinCode: String = "1234",
    @SerializedName("admin_pin") val adminPin: String = "9999",
    @SerializedName("show_emergency_sos_button") val showEmergencySosButton: Boolean = true,
    @SerializedName("lock_after_seconds") val lockAfterSeconds: Int = 60,
    @SerializedName("allow_power_off") val allowPowerOff: Boolean = false,
    @SerializedName("background_type") val backgroundType: String = "same_as_home",
    @SerializedName("background_value") val backgroundValue: String? = null,
    @SerializedName("background_image_url") val backgroundImageUrl: String? = null
)
