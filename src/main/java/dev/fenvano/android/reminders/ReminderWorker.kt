/*
 * Posts a workout reminder and keeps one self-rescheduling WorkManager job pending for Monday,
 * Wednesday and Friday at 16:15 local time. The schedule method enqueues a one-time request under
 * a fixed unique name. When the request runs, doWork reads the stored settings. If reminders are
 * enabled, it shows the notification and calls schedule for the next run. The cancel method
 * removes whatever is pending under that same name.
 */
package dev.fenvano.android.reminders

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import dev.fenvano.android.MainActivity
import dev.fenvano.android.settings.SettingsStore
import java.time.DayOfWeek
import java.time.Duration
import java.time.ZonedDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first

class ReminderWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // Takes only the first emitted settings value, so the worker stops collecting the flow
        // after one read.
        val settings = SettingsStore(applicationContext).settings.first()
        if (settings.reminderEnabled) {
            showNotification()
            // This is the only place the next run is queued, so once reminders are off the chain
            // ends after this run.
            schedule(applicationContext)
        }
        return Result.success()
    }

    private fun showNotification() {
        val manager = applicationContext.getSystemService(NotificationManager::class.java)
        val channel = NotificationChannel(CHANNEL_ID, "Workout reminders", NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = "A quiet reminder before scheduled fenvano workouts"
            enableVibration(false)
        }
        // Re-creating a channel with an existing ID is allowed, so this call can run on every
        // reminder.
        manager.createNotificationChannel(channel)
        val intent = PendingIntent.getActivity(
            applicationContext,
            0,
            Intent(applicationContext, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The text depends on the weekday when the job actually runs, and Friday falls into the
        // else branch.
        val day = ZonedDateTime.now().dayOfWeek
        val text = when (day) {
            DayOfWeek.WEDNESDAY -> "Primary day starts in 15 minutes."
            DayOfWeek.MONDAY -> "Light day is ready when you are."
            else -> "Volume day starts in 15 minutes."
        }
        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(dev.fenvano.android.R.drawable.ic_launcher_foreground)
            .setContentTitle("Workout at 4:30")
            .setContentText(text)
            .setContentIntent(intent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val CHANNEL_ID = "workout-reminders"
        private const val NOTIFICATION_ID = 415
        private const val WORK_NAME = "fenvano-workout-reminder"
        private val workoutDays = setOf(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY)

        fun schedule(context: Context) {
            val now = ZonedDateTime.now()
            // Next workout day at 16:15 that is still in the future.
            var next = now.withHour(16).withMinute(15).withSecond(0).withNano(0)
            // For example, at Wednesday 17:00 today's 16:15 has passed, so the loop steps to
            // Thursday, which is skipped, and stops at Friday 16:15.
            while (!next.isAfter(now) || next.dayOfWeek !in workoutDays) {
                next = next.plusDays(1).withHour(16).withMinute(15)
            }
            // The delay is the gap in milliseconds from now to the target, with zero as the floor.
            val delay = Duration.between(now, next).toMillis().coerceAtLeast(0)
            val request = OneTimeWorkRequest.Builder(ReminderWorker::class.java)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build()
            // REPLACE drops any reminder already pending under this name, so repeated calls leave
            // a single queued job.
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
