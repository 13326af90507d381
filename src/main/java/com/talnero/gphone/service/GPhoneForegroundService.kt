/*
 * Keeps the app running in the foreground. Each start command builds an ongoing notification on
 * the app's channel and promotes the service with it. START_STICKY asks the system to recreate the
 * service after the process is killed.
 */
package com.talnero.gphone.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.talnero.gphone.GPhoneApplication
import com.talnero.gphone.R

/**
 * The service LauncherActivity starts: it runs in the foreground with its notification on
 * GPhoneApplication.CHANNEL_ID and is restarted by the system if killed.
 */
class GPhoneForegroundService : Service() {

    companion object {
        const val NOTIFICATION_ID = 1
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = NotificationCompat.Builder(this, GPhoneApplication.CHANNEL_ID)
            .setContentTitle(getString(R.string.service_notification_title))
            .setContentText(getString(R.string.service_notification_text))
            .setSmallIcon(R.drawable.logo_talnero)
            .setOngoing(true)
            .build()
        // The fixed NOTIFICATION_ID means repeated start commands replace the one notification
        // instead of adding more.
        startForeground(NOTIFICATION_ID, notification)
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
