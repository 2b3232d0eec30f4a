/*
 * Settings snapshot whose defaults match the fallbacks SettingsStore uses.
 */
package dev.fenvano.android.settings

data class AppSettings(
    val serverUrl: String = "",
    val token: String = "",
    val theme: String = "system",
    val reminderEnabled: Boolean = true
)
