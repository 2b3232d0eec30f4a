/*
 * Persists AppSettings in a Preferences DataStore and exposes them as a flow. Reads turn the
 * stored keys into an AppSettings, filling each missing key with the same default the data class
 * uses. The update method writes all four fields in one edit, so they change together.
 */
package dev.fenvano.android.settings

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate yields one DataStore per process for the "fenvano" file.
 */
val Context.dataStore by preferencesDataStore("fenvano")

class SettingsStore(private val context: Context) {
    private object Keys {
        val serverUrl = stringPreferencesKey("server_url")
        val token = stringPreferencesKey("token")
        val theme = stringPreferencesKey("theme")
        val reminder = booleanPreferencesKey("reminder")
    }

    // Emits again after each DataStore change, and an empty store yields the defaults with
    // reminders on.
    val settings: Flow<AppSettings> = context.dataStore.data.map { preferences ->
        AppSettings(
            serverUrl = preferences[Keys.serverUrl].orEmpty(),
            token = preferences[Keys.token].orEmpty(),
            theme = preferences[Keys.theme] ?: "system",
            reminderEnabled = preferences[Keys.reminder] ?: true
        )
    }

    suspend fun update(value: AppSettings) {
        context.dataStore.edit {
            // Whitespace is trimmed before trailing slashes, so " host/api// " is stored as
            // "host/api".
            it[Keys.serverUrl] = value.serverUrl.trim().trimEnd('/')
            it[Keys.token] = value.token.trim()
            it[Keys.theme] = value.theme
            it[Keys.reminder] = value.reminderEnabled
        }
    }
}
