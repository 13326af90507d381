/*
 * Names the device admin receiver that all device-owner policy calls go through. getComponentName
 * builds that component from the application context.
 */
package com.talnero.gphone.receiver

import android.app.admin.DeviceAdminReceiver
import android.content.ComponentName
import android.content.Context

/** The device admin (device owner) component that kiosk mode runs through. */
class GPhoneAdminReceiver : DeviceAdminReceiver() {

    companion object {
        fun getComponentName(context: Context): ComponentName =
            ComponentName(context.applicationContext, GPhoneAdminReceiver::class.java)
    }
}
