package com.talnero.gphone

import android.content.Intent
import com.talnero.gphone.ui.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun starts() {
        val c = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        println("started " + c.get())
    }
}
