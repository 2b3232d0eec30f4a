/*
 * Shared Compose building blocks and date helpers for the app's screens. The composables keep no
 * state of their own: each draws only from its parameters and MaterialTheme. The stepper passes
 * each new value back through its callback, so the caller owns the number and must pass the
 * updated value back in. The two helpers turn ISO day numbers and instant strings into weekday
 * names in a given locale.
 */
package dev.fenvano.android.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import dev.fenvano.android.data.PlanExercise

import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

/**
 * Shared page inset: 22dp on the left and right, 16dp at the top and bottom.
 */
val pagePadding = PaddingValues(horizontal = 22.dp, vertical = 16.dp)

@Composable
fun FonzyWordmark(modifier: Modifier = Modifier) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // An empty Surface, drawn as a 36dp rounded square in the primary color, serves as the
        // mark beside the text.
        Surface(
            Modifier.size(36.dp),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.primary
        ) {}
        Text("fenvano", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun PlanRow(planExercise: PlanExercise, modifier: Modifier = Modifier, completedSets: Int = 0) {
    val item = planExercise.item
    // An item counts as cardio whenever its minimum minutes is set, and then its sets and reps are
    // not shown.
    val cardio = item.cardioMinutesMin != null
    Row(modifier.fillMaxWidth().padding(vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(planExercise.exercise.name, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Medium)
            Text(
                when {
                    // Example: minutes 20 and 20 give "20 min"; 20 and 30 give "20–30 min"; a
                    // non-cardio item with 3 sets of 8 to 12 reps gives "3 × 8–12".
                    cardio && item.cardioMinutesMin == item.cardioMinutesMax -> "${item.cardioMinutesMin} min"
                    cardio -> "${item.cardioMinutesMin}–${item.cardioMinutesMax} min"
                    else -> "${item.sets} × ${item.repMin}–${item.repMax}"
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // The optional badge wins over the progress count, and the count appears only for
        // non-cardio items with at least one set done, for example "2/4".
        if (item.optional) {
            Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.surfaceVariant) { Text("optional", Modifier.padding(horizontal = 9.dp, vertical = 4.dp), style = MaterialTheme.typography.labelSmall) }
        } else if (!cardio && completedSets > 0) {
            Text(
                "$completedSets/${item.sets}",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

@Composable
fun PageHeader(eyebrow: String, title: String, subtitle: String? = null) {
    Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
        // Kotlin's uppercase() ignores the device locale, so the eyebrow is capitalised the same
        // way on every device.
        Text(
            eyebrow.uppercase(), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold
        )
        Text(title, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        // When subtitle is null, the third line is left out entirely.
        subtitle?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge) }
    }
}

/**
 * Uses ISO numbering, where 1 is Monday and 7 is Sunday; DayOfWeek.of throws DateTimeException for
 * any other value.
 */
fun dayName(day: Int): String = DayOfWeek.of(day).getDisplayName(TextStyle.FULL, Locale.getDefault())

fun workoutDayLabel(startedAt: String, unscheduled: Boolean, zoneId: ZoneId = ZoneId.systemDefault(), locale: Locale = Locale.getDefault()): String {
    // startedAt must be an ISO-8601 instant such as one ending in Z, or Instant.parse throws. It
    // is moved into zoneId first, so the weekday follows local time and a late UTC start can fall
    // on the next day in zones east of UTC.
    val day = Instant.parse(startedAt).atZone(zoneId).dayOfWeek.getDisplayName(TextStyle.FULL, locale)
    return if (unscheduled) "$day · Unscheduled" else day
}

@Composable
fun WorkoutProgress(current: Int, total: Int) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text("$current of $total", style = MaterialTheme.typography.labelLarge)
            // Integer division truncates, so 2 of 3 shows 66%; a total of 0 shows 0% instead of
            // dividing by zero.
            Text(
                "${if (total == 0) 0 else current * 100 / total}%", color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelLarge
            )
        }
        // Keyed on current and total, so the progress lambda is rebuilt only when either changes.
        // It yields 0f for an empty workout, or the fraction done otherwise, for example 0.5f for
        // 3 of 6.
        val progress = remember(current, total) { { if (total == 0) 0f else current.toFloat() / total } }
        LinearProgressIndicator(progress = progress, modifier = Modifier.fillMaxWidth().height(7.dp).clip(RoundedCornerShape(10.dp)))
    }
}

/**
 * The value between a minus and a plus button; minus stops at minimum.
 */
@Composable
fun ValueStepper(label: String, value: Int, minimum: Int, onValueChange: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        // The minus button is disabled at the minimum and also clamps with coerceAtLeast, so it
        // never emits a value below the minimum; the plus button has no upper bound.
        IconButton(onClick = { onValueChange((value - 1).coerceAtLeast(minimum)) }, enabled = value > minimum) {
            Icon(Icons.Filled.Remove, contentDescription = "Decrease $label")
        }
        Text("$value", fontWeight = FontWeight.SemiBold)
        IconButton(onClick = { onValueChange(value + 1) }) {
            Icon(Icons.Filled.Add, contentDescription = "Increase $label")
        }
    }
}
