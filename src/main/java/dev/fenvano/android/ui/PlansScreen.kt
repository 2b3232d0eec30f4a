/*
 * Shows the weekly plan grouped by day and lets the user edit one day at a time. PlansScreen
 * collects all plans and the conflict count from the view model and keeps the day being edited in
 * `editing`. While `editing` is set, PlanEditor replaces the whole list. PlanEditor works on its
 * own copy of the day's items and hands that copy to `replacePlan` only when Save is pressed. Both
 * Cancel and Save clear `editing` through `onDone`, which brings the list back.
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import dev.fenvano.android.data.PlanExercise

@Composable
fun PlansScreen(viewModel: AppViewModel) {
    // `remember` keeps the same flow objects across recompositions, so collection is not restarted
    // each time the screen redraws; until the first emission, plans is an empty map and conflicts
    // is 0.
    val plans by remember { viewModel.allPlans() }.collectAsStateWithLifecycleCompat(emptyMap())
    val conflicts by remember { viewModel.conflictCount() }.collectAsStateWithLifecycleCompat(0)
    // Holds the day number being edited, or null for the list view; rememberSaveable keeps the
    // choice when the activity is recreated.
    var editing by rememberSaveable { mutableStateOf<Int?>(null) }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(pagePadding),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        val day = editing
        if (day != null) {
            // A day that disappears from the map while it is being edited reaches the editor as an
            // empty plan. The `return` ends the Column's content, so the header and day list are
            // not drawn under the editor.
            PlanEditor(viewModel, day, plans[day].orEmpty(), onDone = { editing = null })
            return@Column
        }
        PageHeader("Plans", "Weekly plan")
        if (conflicts > 0) {
            Text(
                "$conflicts plan conflicts kept: the server's plan was applied and your version saved aside.",
                color = MaterialTheme.colorScheme.error,
            )
        }
        // Sorting the keys puts days in ascending order whatever order the map comes in. Only days
        // present in the map get a row and an Edit button.
        plans.toSortedMap().forEach { (day, items) ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(dayName(day), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                TextButton(onClick = { editing = day }) { Text("Edit ${dayName(day)}") }
            }
            Column { items.forEach { PlanRow(it) } }
        }
    }
}

@Composable
private fun PlanEditor(viewModel: AppViewModel, day: Int, plan: List<PlanExercise>, onDone: () -> Unit) {
    // Edits go to this copy; the stored plan changes only on save.
    val entries = remember(day) { plan.map { it.item }.toMutableStateList() }
    // This lookup is rebuilt whenever the plan changes, while the entry copy above is rebuilt only
    // when the day changes. An entry whose exercise id is not in the loaded plan gets null here.
    val exercises = remember(plan) { plan.associate { it.exercise.id to it.exercise } }
    PageHeader("Edit plan", dayName(day))
    entries.forEachIndexed { index, item ->
        OutlinedCard(Modifier.fillMaxWidth()) { PlanItemCardContent(item, entries, index, exercises[item.exerciseId]) }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedButton(onClick = onDone) { Text("Cancel") }
        // `toList()` passes a plain snapshot of the edited entries before `onDone` leaves the
        // editor. Cancel only calls `onDone`, so the copy is simply dropped.
        Button(onClick = { viewModel.replacePlan(day, entries.toList()); onDone() }) { Text("Save plan") }
    }
}
