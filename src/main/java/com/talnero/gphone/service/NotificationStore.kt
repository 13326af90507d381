/*
 * Holds other apps' active notifications keyed by their system key, plus the subset of keys that
 * still count as unseen for launcher badges. The listener service fills it: replaceAll on connect,
 * then posted and removed for each change. Readers take sorted copies or per-package counts. Every
 * map and set access happens under the object's lock. Listeners are called after the lock is
 * released, on a copied list, so a listener may read the store or add and remove listeners while
 * being called.
 */
package com.talnero.gphone.service

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.service.notification.StatusBarNotification

/**
 * The other apps' active notifications, as GPhoneNotificationListenerService hands them on. The
 * launcher draws its badges from here and the lockscreen its notification card; every listener is
 * called whenever the store changes.
 */
object NotificationStore {

    data class StoredNotification(
        val key: String,
        val packageName: String,
        val appName: String,
        val postTime: Long,
        val title: String,
        val body: String,
        val isCall: Boolean
    )

    /**
     * Entries are keyed by the notification key, so a repost under the same key replaces its entry
     * instead of adding a second one.
     */
    private val notifications = LinkedHashMap<String, StoredNotification>()
    // Keys of notifications that arrived after their app was last opened from the grid.
    private val unseenKeys = mutableSetOf<String>()
    /**
     * Listener identity is the lambda instance, so removing a listener needs the same object that
     * was added.
     */
    private val listeners = mutableListOf<() -> Unit>()

    /** The active notifications, newest first. */
    val activeNotifications: List<StoredNotification>
        /**
         * Each read sorts a new list. For example, post times 100, 300 and 200 come back as 300,
         * 200, 100.
         */
        @Synchronized get() = notifications.values.sortedByDescending { it.postTime }

    @Synchronized
    fun addListener(listener: () -> Unit) {
        // Adding the same lambda twice is ignored, so it is still called once per change.
        if (listener !in listeners) listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    /**
     * Iterates the active notifications, so only keys that are both active and unseen are counted.
     */
    @Synchronized
    fun getBadgeForPackage(packageName: String): Int =
        notifications.values.count { it.packageName == packageName && it.key in unseenKeys }

    /** Marks the app as opened: its notifications so far no longer count on its badge. */
    fun clearPackageCount(packageName: String) {
        synchronized(this) {
            // A key with no active entry maps to null, never matches, and is kept.
            unseenKeys.removeAll { notifications[it]?.packageName == packageName }
        }
        // Called outside the synchronized block, so listeners run without the lock held.
        notifyListeners()
    }

    /** Re-reads the active notifications from the listener service, when it is connected. */
    fun refresh(context: Context) {
        // With no connected listener, nothing is read and the store keeps its current contents.
        val service = GPhoneNotificationListenerService.connected ?: return
        // A throwing call is logged and a null result is ignored. Either way the store is left as
        // it was and listeners are not called.
        val active = try {
            service.activeNotifications
        } catch (e: Exception) {
            android.util.Log.w("NotificationStore", "Could not read active notifications: ${e.message}")
            return
        } ?: return
        replaceAll(context, active.toList())
    }

    /** Whether the system has this app's notification listener enabled. */
    fun isNotificationAccessGranted(context: Context): Boolean {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return nm.isNotificationListenerAccessGranted(
            ComponentName(context, GPhoneNotificationListenerService::class.java)
        )
    }

    internal fun replaceAll(context: Context, active: List<StatusBarNotification>) {
        synchronized(this) {
            // Conversion drops this app's own notifications before the map is rebuilt.
            val items = active.mapNotNull { toStored(context, it) }
            // Keys seen before the reload keep their unseen state, and keys new to it become
            // unseen. For example, stored a (seen) and b (unseen), with b and c now active, leaves
            // b and c unseen and drops a.
            val known = notifications.keys.toSet()
            notifications.clear()
            items.forEach { notifications[it.key] = it }
            // Unseen keys whose notification is no longer active are dropped here.
            unseenKeys.retainAll(notifications.keys)
            unseenKeys.addAll(notifications.keys - known)
        }
        notifyListeners()
    }

    internal fun posted(context: Context, sbn: StatusBarNotification) {
        // This app's own notifications return null and change nothing; listeners are not even
        // notified.
        val item = toStored(context, sbn) ?: return
        synchronized(this) {
            // A repost under an existing key overwrites the entry and marks it unseen again, even
            // if the app was opened in between.
            notifications[item.key] = item
            unseenKeys.add(item.key)
        }
        notifyListeners()
    }

    internal fun removed(sbn: StatusBarNotification) {
        synchronized(this) {
            notifications.remove(sbn.key)
            unseenKeys.remove(sbn.key)
        }
        notifyListeners()
    }

    private fun notifyListeners() {
        // The list is copied under the lock so the iteration does not depend on later additions or
        // removals.
        val current = synchronized(this) { listeners.toList() }
        current.forEach { it() }
    }

    // This app's own notifications (its foreground service's) are left out.
    private fun toStored(context: Context, sbn: StatusBarNotification): StoredNotification? {
        if (sbn.packageName == context.packageName) return null
        // A null extras bundle, or a missing title or text, yields an empty string.
        val extras = sbn.notification.extras
        val category = sbn.notification.category
        return StoredNotification(
            key = sbn.key,
            packageName = sbn.packageName,
            appName = appLabel(context, sbn.packageName),
            postTime = sbn.postTime,
            title = extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: "",
            body = extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: "",
            isCall = category == Notification.CATEGORY_CALL || category == Notification.CATEGORY_MISSED_CALL
        )
    }

    /**
     * If the package cannot be resolved, the label falls back to the package name. The tests
     * expect this for an app that is not installed.
     */
    private fun appLabel(context: Context, packageName: String): String = try {
        val pm = context.packageManager
        pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
    } catch (e: Exception) {
        packageName
    }
}
