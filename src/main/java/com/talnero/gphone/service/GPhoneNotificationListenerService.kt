/*
 * Forwards system notification events to NotificationStore. A new connection triggers a full
 * reload, and each post or removal is passed on as a single change. The companion holds the live
 * instance so the store can query the system's active list. Only the instance that set the field
 * clears it, so an older instance going away does not undo a newer one's connection.
 */
package com.talnero.gphone.service

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

/**
 * Feeds NotificationStore: the active notifications when the system connects it, then each one
 * posted or removed.
 */
class GPhoneNotificationListenerService : NotificationListenerService() {

    companion object {
        /** The connected instance, which NotificationStore.refresh reads from. */
        @Volatile
        var connected: GPhoneNotificationListenerService? = null
            private set
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        // This is set before refresh because refresh reads this field and returns early while it
        // is null.
        connected = this
        NotificationStore.refresh(this)
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        if (connected === this) connected = null
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        NotificationStore.posted(this, sbn)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        NotificationStore.removed(sbn)
    }

    override fun onDestroy() {
        if (connected === this) connected = null
        super.onDestroy()
    }
}
