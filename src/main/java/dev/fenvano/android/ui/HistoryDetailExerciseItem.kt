/*
 * Renders one exercise's logged sets as an outlined card: a heading, then one row per set in
 * set-number order, each with an optional setting line and dividers between entries. Being an
 * extension on LazyItemScope, it can only be called inside a lazy list item.
 */
package dev.fenvano.android.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import dev.fenvano.android.data.SetEntryEntity
import dev.fenvano.android.data.WorkoutDetail

@Composable
fun LazyItemScope.HistoryDetailExerciseItem(
    detail: WorkoutDetail,
    exerciseId: String,
    sets: List<SetEntryEntity>,
) {
    OutlinedCard(shape = RoundedCornerShape(18.dp)) {
        Column(
            modifier = Modifier.padding(18.dp),
        ) {
            // Falls back to the raw exerciseId when detail has no entry for it, so the card always
            // has a heading.
            Text(detail.exercises[exerciseId]?.name ?: exerciseId, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            // Sorting yields a new list, so the caller's order is untouched; set numbers 3, 1, 2
            // display as 1, 2, 3.
            sets.sortedBy { it.setNumber }.forEachIndexed { index, entry ->
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Weight 1f gives this label the leftover width, pushing the weight × reps
                    // text to the right edge.
                    Text("Set ${entry.setNumber}", modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text("${formatWeight(entry.weight)} × ${entry.reps}", fontWeight = FontWeight.SemiBold)
                }
                if (entry.setting.isNotBlank()) Text(entry.setting, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                // The sorted list has the same size as sets, so lastIndex marks the final row and
                // no divider trails it.
                if (index != sets.lastIndex) HorizontalDivider()
            }
        }
    }
}
