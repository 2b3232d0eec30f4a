/*
 * Drives the Settings tab through MainActivity. It checks stored values in SettingsStore, the
 * state of the unique reminder work, and pixels drawn from the window for the theme. GraphicsMode
 * NATIVE lets drawScreen render real pixels. Writes reach DataStore and WorkManager
 * asynchronously, so checks on them go through await, which runs the main looper before each poll.
 */
package dev.fenvano.android

import android.graphics.Color
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.work.WorkInfo
import androidx.work.WorkManager
import dev.fenvano.android.settings.SettingsStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The Settings tab, driven through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp")
class SettingsTest {
    @get:Rule(order = 0)
    val fresh = FreshProcess()

    @get:Rule(order = 1)
    val compose = mainActivityRule()

    /**
     * Reads the first value that a new SettingsStore emits for the app's settings.
     */
    private fun stored() = runBlocking { SettingsStore(app).settings.first() }

    /**
     * Lists every WorkInfo under the name, cancelled ones included, so a switched-off reminder
     * shows as CANCELLED.
     */
    private fun reminderStates() =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("fenvano-workout-reminder").get().map { it.state }

    /** Red of the page's background, beside the content. */
    private fun backgroundRed(): Int =
        compose.drawScreen().let { Color.red(it.getPixel(4, it.height / 2)) }

    @Test
    fun savesTrimmedServerAndTokenAndAppliesTheThemeAtOnce() {
        compose.tap("Settings")
        // Surrounding spaces and trailing slashes are stripped on save, as the assertion below
        // expects.
        compose.type("Server URL", "  http://127.0.0.1:8765// ")
        compose.type("Token", " secret ")
        compose.tap("Save")
        compose.waitForText("Saved")
        assertEquals("http://127.0.0.1:8765" to "secret", stored().let { it.serverUrl to it.token })
        compose.waitForText("http://127.0.0.1:8765")
        // Before any theme is picked, the background's red channel is 0xF7, the same as after
        // choosing Light.
        assertEquals(0xF7, backgroundRed())
        compose.tap("Dark")
        compose.await { stored().theme == "dark" }
        assertEquals(0x10, backgroundRed())
        compose.tap("Light")
        compose.await { stored().theme == "light" }
        assertEquals(0xF7, backgroundRed())
    }

    @Test
    fun remindersAreScheduledAtStartAndTheSwitchCancelsOrSchedulesThem() {
        compose.tap("Settings")
        // App start-up alone enqueues exactly one reminder.
        compose.await { reminderStates() == listOf(WorkInfo.State.ENQUEUED) }
        compose.onNode(isToggleable()).performClick()
        // Switching off cancels the single reminder work rather than removing it from the list.
        compose.await { !stored().reminderEnabled && reminderStates() == listOf(WorkInfo.State.CANCELLED) }
        compose.onNode(isToggleable()).performClick()
        // Switching back on leaves one ENQUEUED entry in place of the cancelled one.
        compose.await { stored().reminderEnabled && reminderStates() == listOf(WorkInfo.State.ENQUEUED) }
    }
}
