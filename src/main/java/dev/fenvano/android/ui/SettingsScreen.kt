/*
 * Edits the server URL, token, theme and reminder switch, and writes them to SettingsStore. The
 * URL and token live in local text state until a save. The theme chips and the reminder switch
 * save at once, and the Save button saves too; all three go through the same local `save` helper.
 * `save` writes the whole AppSettings value, then schedules or cancels ReminderWorker to match it.
 */
package dev.fenvano.android.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

import dev.fenvano.android.reminders.ReminderWorker
import dev.fenvano.android.settings.AppSettings
import dev.fenvano.android.settings.SettingsStore

/**
 * Each pair is the stored theme value and its chip label. The first string is what gets saved and
 * compared with `settings.theme`.
 */
private val themes = listOf("system" to "System", "light" to "Light", "dark" to "Dark")

@Composable
fun SettingsScreen(store: SettingsStore, settings: AppSettings) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The fields start from the stored values and show them again after each save.
    var serverUrl by remember(settings) { mutableStateOf(settings.serverUrl) }
    var token by remember(settings) { mutableStateOf(settings.token) }
    // Set after the first save that finishes, and never cleared while this composition lives, so
    // "Saved" stays visible from then on.
    var saved by remember { mutableStateOf(false) }
    // Builds the value from the current field text, taking theme and reminder from the arguments,
    // which default to the stored values. Tapping the Dark chip therefore also saves whatever URL
    // and token have been typed so far, with the stored reminder flag.
    fun save(theme: String = settings.theme, reminderEnabled: Boolean = settings.reminderEnabled) {
        val value = AppSettings(serverUrl, token, theme, reminderEnabled)
        scope.launch {
            store.update(value)
            // This runs after `store.update` in the same coroutine, so reminders are scheduled or
            // cancelled only once the new value has been written.
            if (value.reminderEnabled) ReminderWorker.schedule(context) else ReminderWorker.cancel(context)
            saved = true
        }
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(pagePadding),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        PageHeader("Settings", "Sync and reminders")
        OutlinedTextField(serverUrl, { serverUrl = it }, label = { Text("Server URL") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(token, { token = it }, label = { Text("Token") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        Text("Theme", style = MaterialTheme.typography.titleSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            themes.forEach { (value, label) ->
                FilterChip(
                    selected = settings.theme == value,
                    onClick = { save(theme = value) },
                    label = { Text(label) },
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Workout reminders", modifier = Modifier.weight(1f))
            // Like the chips, the switch shows the stored flag and changes position only when new
            // settings arrive; its toggle saves immediately.
            Switch(settings.reminderEnabled, onCheckedChange = { save(reminderEnabled = it) })
        }
        Button(onClick = { save() }, modifier = Modifier.fillMaxWidth()) {
            Text("Save")
        }
        if (saved) Text("Saved", color = MaterialTheme.colorScheme.primary)
    }
}
