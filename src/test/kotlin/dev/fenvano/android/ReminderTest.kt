/*
 * Runs ReminderWorker straight through doWork and checks what it leaves behind. It inspects the
 * notification that Robolectric's NotificationManager shadow recorded and the next reminder queued
 * under the unique work "fenvano-workout-reminder". runWorker first lets app start-up finish, then
 * cancels that work, so pending() afterwards sees only what the worker itself queued. With
 * reminders switched off, the worker must still succeed but post nothing and queue nothing.
 */
package dev.fenvano.android

import android.app.NotificationManager
import android.os.Looper
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import dev.fenvano.android.reminders.ReminderWorker
import dev.fenvano.android.settings.AppSettings
import dev.fenvano.android.settings.SettingsStore
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** ReminderWorker through the app's own WorkManager. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    /**
     * No compose rule here: FreshProcess alone gives each test new WorkManager and DataStore
     * instances.
     */
    @get:Rule
    val fresh = FreshProcess()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Filters out cancelled entries, such as the one runWorker cancels, which stay in the unique
     * work's list.
     */
    private fun pending() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("fenvano-workout-reminder").get()
        .filter { it.state == WorkInfo.State.ENQUEUED }

    private fun runWorker(): ListenableWorker.Result {
        // Lets the app's start (which schedules a reminder while they are on) finish first.
        shadowOf(Looper.getMainLooper()).idle()
        // result.get() blocks until the cancellation has been applied.
        WorkManager.getInstance(app).cancelUniqueWork("fenvano-workout-reminder").result.get()
        return runBlocking { TestListenableWorkerBuilder<ReminderWorker>(app).build().doWork() }
    }

    @Test
    fun postsTheReminderAndSchedulesTheNextWorkoutDayAt1615() {
        // Read before the worker runs, so that before + initialDelayMillis is comparable with the
        // expected time.
        val before = System.currentTimeMillis()
        assertTrue(runWorker() is ListenableWorker.Result.Success)
        val notification = notifications.single()
        assertEquals("Workout at 4:30", notification.extras.getString("android.title"))
        assertEquals("workout-reminders", notification.channelId)
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // The next reminder: the first Monday, Wednesday or Friday 16:15 still ahead.
        val now = ZonedDateTime.ofInstant(Instant.ofEpochMilli(before), ZoneId.systemDefault())
        // Eight candidate days always hold a later Monday, Wednesday or Friday. On a Friday at
        // 17:00, Friday 16:15 has passed and the weekend is skipped, so Monday, three days ahead,
        // is chosen.
        val expected = (0L..7L).map { now.plusDays(it).withHour(16).withMinute(15).withSecond(0).withNano(0) }
            .first { it.isAfter(now) && it.dayOfWeek in setOf(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY) }
        val next = pending().single()
        // The minute of tolerance covers the time between reading before and the worker computing
        // its own delay.
        assertEquals(expected.toInstant().toEpochMilli().toDouble(), (before + next.initialDelayMillis).toDouble(), 60_000.0)
    }

    @Test
    fun withRemindersOffPostsNothingAndTheChainEnds() {
        // Every other setting keeps its default.
        runBlocking { SettingsStore(app).update(AppSettings(reminderEnabled = false)) }
        assertTrue(runWorker() is ListenableWorker.Result.Success)
        assertTrue(notifications.isEmpty())
        // The worker queues no successor, so no reminder is left ENQUEUED.
        assertTrue(pending().isEmpty())
    }
}
