/*
 * Robolectric tests for the PIN lockscreen. The launcher starts it once, time and date are filled
 * in, and the dots track digits typed and deleted. A correct PIN finishes the activity after a
 * short delay. A wrong one shows a red retry text that reverts to the gold prompt. Back is
 * ignored, and the background follows the design JSON.
 */
package com.talnero.gphone

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.talnero.gphone.ui.LockscreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockscreenTest {

    private fun start() = Robolectric.buildActivity(LockscreenActivity::class.java).setup().get()
    private fun LockscreenActivity.dots() = findViewById<TextView>(R.id.pin_dots).text.toString()
    private fun LockscreenActivity.instruction() = findViewById<TextView>(R.id.pin_instruction)
    /**
     * Maps each character to a keypad button: d is delete, k is OK, and a digit is its offset from
     * btn_num_0, so 3 gives btn_num_0 + 3.
     */
    private fun LockscreenActivity.press(keys: String) = keys.forEach {
        val id = when (it) {
            'd' -> R.id.btn_num_del
            'k' -> R.id.btn_num_ok
            else -> R.id.btn_num_0 + it.digitToInt() // ids given in order
        }
        findViewById<View>(id).performClick()
    }

    @Test
    fun launcherOpensTheLockscreenOnceAndTheRightPinClosesIt() {
        val launcher = startHome()
        assertEquals(LockscreenActivity::class.java.name, shadowOf(launcher.get()).nextStartedActivity.component!!.className)
        // Resuming again must not start a second lockscreen.
        launcher.pause().resume()
        assertNull(shadowOf(launcher.get()).nextStartedActivity)

        val lock = start()
        assertTrue(lock.findViewById<TextView>(R.id.lock_time).text.matches(Regex("\\d\\d:\\d\\d")))
        assertTrue(lock.findViewById<TextView>(R.id.lock_date).text.isNotEmpty())
        // The default PIN has four digits, so four empty dots are shown.
        assertEquals("○ ○ ○ ○", lock.dots())
        lock.press("12")
        assertEquals("● ● ○ ○", lock.dots())
        lock.press("d")
        assertEquals("● ○ ○ ○", lock.dots())
        // After the delete, 1 plus 234 makes four digits, which are checked without pressing OK.
        // Finishing is delayed, so the test checks before and after 150 ms.
        lock.press("234")
        assertFalse(lock.isFinishing)
        idle(150)
        assertTrue(lock.isFinishing)
    }

    @Test
    fun wrongPinShowsTheRetryTextAndRevertsAfterASecond() {
        // A five-digit PIN shows five dots.
        prefs("gphone_design_prefs", "design_json", """{"lockscreen":{"pin_code":"13579"}}""")
        val lock = start()
        assertEquals("○ ○ ○ ○ ○", lock.dots())

        lock.press("1357")
        // OK with only four of the five digits counts as wrong and clears the entry.
        lock.press("k")
        assertEquals(app().getString(R.string.wrong_pin_retry), lock.instruction().text.toString())
        assertEquals(Color.parseColor("#EF4444"), lock.instruction().currentTextColor)
        assertEquals("○ ○ ○ ○ ○", lock.dots())

        // Six presses still show five filled dots, so entry stops at the PIN length.
        lock.press("135780")
        assertEquals("● ● ● ● ●", lock.dots())
        // 1200 ms is past the one-second revert, so the prompt text and colour are back.
        idle(1200)
        assertEquals(app().getString(R.string.enter_pin), lock.instruction().text.toString())
        assertEquals(Color.parseColor("#D4AF37"), lock.instruction().currentTextColor)
        assertFalse(lock.isFinishing)

        lock.press("13579")
        idle(150)
        assertTrue(lock.isFinishing)
    }

    @Test
    fun backDoesNothing() {
        val lock = start()
        // Back must leave the activity open, so the PIN stays the only way out.
        @Suppress("DEPRECATION")
        lock.onBackPressed()
        assertFalse(lock.isFinishing)
    }

    @Test
    fun backgroundFollowsTheDesign() {
        // With no lockscreen section, the launcher's gradient background is used.
        prefs("gphone_design_prefs", "design_json", """{"background_type":"gradient"}""")
        assertTrue(start().findViewById<View>(R.id.lockscreen_root).background is GradientDrawable)

        // A lockscreen image background overrides the gradient. With no image downloaded in this
        // test, the root is expected to be a plain dark colour.
        prefs("gphone_design_prefs", "design_json", """{"background_type":"gradient","lockscreen":{"background_type":"image"}}""")
        val plain = start().findViewById<View>(R.id.lockscreen_root).background as ColorDrawable
        assertEquals(Color.parseColor("#08090E"), plain.color)
    }
}
