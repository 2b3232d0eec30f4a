package dev.fenvano.android

import android.app.Application
import androidx.work.Configuration
import dev.fenvano.android.data.AppDatabase
import dev.fenvano.android.data.WorkoutRepository
import dev.fenvano.android.reminders.ReminderWorker
import dev.fenvano.android.settings.SettingsStore
import dev.fenvano.android.sync.SyncWorker
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Holds the one repository of the process, and initialises WorkManager on demand as its
 * Configuration.Provider.
 */
class FenvaNoApplication : Application(), Configuration.Provider {
    val repository: WorkoutRepository by lazy { WorkoutRepository(AppDatabase.create(this)) }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        SyncWorker.schedulePeriodic(this)
        // Reminders are on by default, so the chain starts with the app unless they were turned off.
        MainScope().launch {
            if (SettingsStore(this@FenvaNoApplication).settings.first().reminderEnabled) {
                ReminderWorker.schedule(this@FenvaNoApplication)
            }
        }
    }
}
