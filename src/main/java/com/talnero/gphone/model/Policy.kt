/*
 * Holds a device policy that Gson reads from or writes to JSON, with each field mapped to the
 * snake_case key named in its @SerializedName annotation.
 */
package com.talnero.gphone.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also provides a no-argument constructor. Any key
 * missing from the JSON therefore keeps its default: the listed package names and true for every
 * radio and sensor flag.
 */
data class Policy(
    @SerializedName("whitelisted_apps") val whitelistedApps: List<String> = listOf(
        "com.samsung.android.dialer",
        "com.samsung.android.messaging",
        "com.sec.android.app.camera",
        "com.sec.android.gallery3d",
        "com.whatsapp",
        "com.openai.chatgpt",
        "com.google.android.apps.bard",
        "com.google.android.captiveportallogin",
        "com.android.captiveportallogin"
    ),
    @SerializedName("wifi_always_on") val wifiAlwaysOn: Boolean = true,
    @SerializedName("cellular_enabled") val cellularEnabled: Boolean = true,
    @SerializedName("roaming_enabled") val roamingEnabled: Boolean = true,
    @SerializedName("camera_enabled") val cameraEnabled: Boolean = true,
    @SerializedName("mic_enabled") val micEnabled: Boolean = true,
    @SerializedName("gps_enabled") val gpsEnabled: Boolean = true
)
