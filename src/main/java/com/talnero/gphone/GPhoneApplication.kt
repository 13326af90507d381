/*
 * Runs once per process start: onCreate stores this Application in a static field for global
 * access, then registers the low-importance notification channel under CHANNEL_ID, whose
 * description names background GPS tracking.
 */
package com.talnero.gphone

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

class GPhoneApplication : Application() {

    companion object {
        const val CHANNEL_ID = "gphone_foreground_channel"
        /**
         * Set only in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: GPhoneApplication
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "gPhone Säkerhetstjänst",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Körs i bakgrunden för kontinuerlig GPS-spårning och skydd"
            setShowBadge(false)
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}
