/*
 * Defines the fixed set of top-level tabs, each pairing a display label with an outlined Material
 * icon.
 */
package dev.fenvano.android.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order sets each entry's ordinal and the order of entries, so reordering constants
 * changes both.
 */
enum class AppTab(val label: String, val icon: ImageVector) {
    TODAY("Today", Icons.Outlined.Home),
    PLANS("Plans", Icons.Outlined.CalendarMonth),
    HISTORY("History", Icons.Outlined.History),
    SETTINGS("Settings", Icons.Outlined.Settings),
}
