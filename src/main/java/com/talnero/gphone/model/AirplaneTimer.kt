/*
 * Gson-mapped airplane timer state; the scheduled end time stays an unparsed, nullable string.
 */
package com.talnero.gphone.model

import com.google.gson.annotations.SerializedName

data class AirplaneTimer(
    @SerializedName("is_active") val isActive: Boolean = false,
    @SerializedName("duration_hours") val durationHours: Float = 0f,
    @SerializedName("scheduled_end_at") val scheduledEndAt: String? = null
)
