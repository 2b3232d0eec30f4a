/*
 * Defines a teal brand palette and builds light and dark Material 3 color schemes from it. It then
 * wraps content in MaterialTheme, choosing the scheme from a dark-mode flag that defaults to the
 * system setting. Color roles not set in either scheme keep the defaults of lightColorScheme or
 * darkColorScheme.
 */
package dev.fenvano.android.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Brand palette.
val Teal = Color(0xFF0F766E)
val TealLight = Color(0xFF5EEAD4)
val Ink = Color(0xFF17211F)
val Paper = Color(0xFFF7FAF9)

private val LightColors = lightColorScheme(
    primary = Teal,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD5F5EF),
    onPrimaryContainer = Color(0xFF062F2C),
    secondary = Color(0xFF4A635F),
    background = Paper,
    onBackground = Ink,
    surface = Color.White,
    onSurface = Ink,
    surfaceVariant = Color(0xFFE4ECEA),
    outline = Color(0xFF748783),
)

/**
 * The dark scheme uses TealLight as primary with a dark onPrimary, reversing the light scheme's
 * pairing of Teal with white.
 */
private val DarkColors = darkColorScheme(
    primary = TealLight,
    onPrimary = Color(0xFF003731),
    primaryContainer = Color(0xFF005049),
    onPrimaryContainer = Color(0xFF9CF2E7),
    secondary = Color(0xFFB1CCC7),
    background = Color(0xFF101514),
    onBackground = Color(0xFFE0E5E3),
    surface = Color(0xFF171D1C),
    onSurface = Color(0xFFE0E5E3),
    surfaceVariant = Color(0xFF3F4947),
    outline = Color(0xFF899390),
)

@Composable
fun FenvaNoTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // An explicit darkTheme argument overrides the system setting.
    val colors = if (darkTheme) DarkColors else LightColors
    MaterialTheme(colorScheme = colors, content = content)
}
