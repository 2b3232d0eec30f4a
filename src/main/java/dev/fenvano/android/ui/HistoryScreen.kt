/*
 * Shows either the list of completed workouts or, once one is tapped, that workout's detail.
 * Tapping a row stores its id in selected, and the whole screen then switches to HistoryDetail.
 * Back, or the system back gesture, clears selected again. The list view collects two AppViewModel
 * flows: workout summaries with set, exercise and cardio totals, and the latest logged weight per
 * exercise. The detail view loads its data once for each id.
 */
package dev.fenvano.android.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import dev.fenvano.android.data.WorkoutDetail

@Composable
fun HistoryScreen(viewModel: AppViewModel) {
    var selected by rememberSaveable { mutableStateOf<String?>(null) }
    // Returning early keeps the list and its flows out of composition while a detail is open.
    // Because they are remembered only on that path, going back creates and collects the flows
    // anew.
    selected?.let { id ->
        HistoryDetail(viewModel, id, onBack = { selected = null })
        return
    }
    // remember keeps the same flow across recompositions, so collection is not restarted on every
    // frame. Both collections start from an empty list.
    val history by remember { viewModel.history() }.collectAsStateWithLifecycleCompat(emptyList())
    val weights by remember { viewModel.workingWeights() }.collectAsStateWithLifecycleCompat(emptyList())
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(pagePadding),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PageHeader("History", "Completed workouts")
        if (history.isEmpty()) Text("No completed workouts yet.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        history.forEach { summary ->
            Column(Modifier.fillMaxWidth().clickable { selected = summary.workout.id }.padding(vertical = 8.dp)) {
                // A workout whose planDay is 7 gets its label with unscheduled = true. Any other
                // day passes false.
                Text(workoutDayLabel(summary.workout.startedAt, unscheduled = summary.workout.planDay == 7), fontWeight = FontWeight.SemiBold)
                Text(
                    "${summary.setCount} sets · ${summary.exerciseCount} exercises · ${summary.cardioMinutes} min cardio",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        Text("Working weights", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        weights.forEach {
            Row(Modifier.fillMaxWidth()) {
                Text(it.name, modifier = Modifier.weight(1f))
                // A null latestWeight shows "Nothing logged yet". Otherwise the text is the
                // formatted weight, then ×, then latestReps.
                Text(it.latestWeight?.let { weight -> "${formatWeight(weight)} × ${it.latestReps}" } ?: "Nothing logged yet")
            }
        }
    }
}

@Composable
private fun HistoryDetail(viewModel: AppViewModel, id: String, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    // Keyed on id, so the producer runs again only when a different workout is opened. The value
    // stays null until workoutDetail returns.
    val detail by produceState<WorkoutDetail?>(null, id) { value = viewModel.workoutDetail(id) }
    LazyColumn(contentPadding = pagePadding, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { TextButton(onClick = onBack) { Text("Back to history") } }
        // While the detail is null, only the back button is shown.
        val shown = detail ?: return@LazyColumn
        item { PageHeader("Workout", workoutDayLabel(shown.workout.startedAt, unscheduled = shown.workout.planDay == 7)) }
        // groupBy keeps exercises in the order their first set appears, and each exercise's sets
        // become one list item.
        shown.sets.groupBy { it.exerciseId }.forEach { (exerciseId, sets) ->
            item { HistoryDetailExerciseItem(shown, exerciseId, sets) }
        }
        items(shown.cardio) { entry ->
            val extras = listOfNotNull(
                entry.speed?.let { "speed $it" },
                entry.incline?.let { "incline $it" },
                entry.resistance?.let { "resistance $it" },
            )
            Text(
                "${shown.exercises[entry.exerciseId]?.name ?: entry.exerciseId}: ${entry.minutes} min" +
                    if (extras.isEmpty()) "" else " · " + extras.joinToString(" · "),
            )
        }
        if (shown.workout.notes.isNotBlank()) item { Text("Notes: ${shown.workout.notes}") }
    }
}
