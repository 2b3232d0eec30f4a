/*
 * Renders one plan entry as editable card content and writes every edit straight back into the
 * shared snapshot list at the given index, so the caller's list recomposes with the change. A
 * non-null cardioMinutesMin marks the entry as cardio and shows only a minutes stepper; otherwise
 * set, rep-range and toggle controls are shown. Reordering and removal mutate the same list, so
 * index must be the item's current position in entries.
 */
package dev.fenvano.android.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.max

import dev.fenvano.android.data.ExerciseEntity
import dev.fenvano.android.data.PlanItemEntity

@Composable
fun ColumnScope.PlanItemCardContent(
    item: PlanItemEntity,
    entries: SnapshotStateList<PlanItemEntity>,
    index: Int,
    exercise: ExerciseEntity?
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Falls back to the raw exerciseId when no exercise record was supplied.
                Text(exercise?.name ?: item.exerciseId, fontWeight = FontWeight.SemiBold)
                Text(
                    if (item.cardioMinutesMin != null) "Cardio" else "Strength",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // Moves the entry up by removing it and reinserting one slot earlier: with [a, b, c]
            // and index 2, c is removed and inserted at 1, giving [a, c, b]. The button is
            // disabled at index 0.
            IconButton(
                onClick = { if (index > 0) entries.add(index - 1, entries.removeAt(index)) },
                enabled = index > 0
            ) { Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Move up") }
            // Mirrors the move-up step; with a single entry both buttons are disabled because
            // lastIndex is 0.
            IconButton(
                onClick = { if (index < entries.lastIndex) entries.add(index + 1, entries.removeAt(index)) },
                enabled = index < entries.lastIndex
            ) { Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "Move down") }
        }
        if (item.cardioMinutesMin != null) {
            ValueStepper("Minutes", item.cardioMinutesMin, 1) {
                // Keeps the maximum no lower than the new minimum: minutes 30 with max 20 gives
                // max 30, and a null max becomes 30.
                entries[index] = item.copy(
                    cardioMinutesMin = it,
                    cardioMinutesMax = max(it, item.cardioMinutesMax ?: it)
                )
            }
        } else {
            ValueStepper("Sets", item.sets, 1) { entries[index] = item.copy(sets = it) }
            // Each callback copies the item captured in this composition, so only the changed
            // field differs from it.
            ValueStepper("Rep range start", item.repMin, 1) {
                // Clamps the start to the current end: choosing 12 while repMax is 10 stores 10.
                entries[index] = item.copy(repMin = it.coerceAtMost(item.repMax))
            }
            ValueStepper("Rep range end", item.repMax, item.repMin) {
                entries[index] = item.copy(repMax = it)
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Optional", modifier = Modifier.weight(1f))
                Switch(
                    item.optional,
                    onCheckedChange = { entries[index] = item.copy(optional = it) })
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Progression suggestions", modifier = Modifier.weight(1f))
                Switch(
                    item.progressionEnabled,
                    onCheckedChange = { entries[index] = item.copy(progressionEnabled = it) })
            }
        }
        // Removal shifts every later entry down one index, so their cards receive new index values
        // on the next composition.
        TextButton(onClick = { entries.removeAt(index) }) { Text("Remove") }
    }
}
