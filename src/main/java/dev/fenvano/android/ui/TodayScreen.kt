/*
 * Shows today's plan or drives the active workout, depending on `workoutState` from the view
 * model. TodayScreen shows one-off event messages and a dismissible progression notice above
 * whichever view applies. TodayPlan starts either the scheduled day or a hand-picked unscheduled
 * workout. ActiveWorkout shows the current item with a strength or cardio form, skip, replace,
 * undo, jump-to-item and finish controls. The forms keep their text per plan item and pass only
 * parsed numbers to the view model.
 */
package dev.fenvano.android.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import dev.fenvano.android.data.ExerciseEntity
import dev.fenvano.android.data.PlanExercise
import dev.fenvano.android.data.SetEntryEntity
import dev.fenvano.android.data.WorkoutEntity

@Composable
fun TodayScreen(viewModel: AppViewModel) {
    // The loading flag in the initial ActiveWorkoutState decides, in the `when` below, whether
    // anything is drawn before the first real state arrives.
    val state by viewModel.workoutState.collectAsStateWithLifecycleCompat(ActiveWorkoutState())
    val progression by viewModel.progressionMessage.collectAsStateWithLifecycleCompat(null)
    var message by remember { mutableStateOf<String?>(null) }
    // Keyed on the view model, so the collector starts once and keeps only the latest event's
    // message; a message stays until another event replaces it or the workout is finished.
    LaunchedEffect(viewModel) { viewModel.workoutEvents.collect { message = it.message } }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(pagePadding),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        message?.let { Text(it, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold) }
        progression?.let {
            Surface(shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.primaryContainer) {
                Row(Modifier.padding(start = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(it, modifier = Modifier.weight(1f))
                    TextButton(onClick = viewModel::dismissProgression) { Text("Dismiss") }
                }
            }
        }
        val workout = state.workout
        // Loading is checked first, so neither the plan nor a workout is drawn until the state is
        // known; after that, a null workout means no workout is in progress.
        when {
            state.loading -> Unit
            workout == null -> TodayPlan(viewModel)
            else -> ActiveWorkout(viewModel, state, workout, onFinish = { message = null })
        }
    }
}

@Composable
private fun TodayPlan(viewModel: AppViewModel) {
    // The scheduled day is read once when TodayPlan enters composition, so the plan shown does not
    // change while the screen stays open.
    val day = remember { AppViewModel.scheduledDay() }
    val plan by remember(day) { viewModel.plan(day) }.collectAsStateWithLifecycleCompat(emptyList())
    val exercises by remember { viewModel.exercises() }.collectAsStateWithLifecycleCompat(emptyList())
    var picking by remember { mutableStateOf(false) }
    // Kept outside the `picking` branch, so the selection survives hiding and reopening the
    // picker.
    val picked = remember { mutableStateListOf<ExerciseEntity>() }
    PageHeader("Today", dayName(day), "${plan.size} exercises")
    Column { plan.forEach { PlanRow(it) } }
    Button(onClick = { viewModel.start(day) }, modifier = Modifier.fillMaxWidth()) { Text("Start workout") }
    OutlinedButton(onClick = { picking = !picking }, modifier = Modifier.fillMaxWidth()) { Text("Unscheduled workout") }
    if (picking) {
        exercises.filter { it.active }.forEach { exercise ->
            Row(
                Modifier.fillMaxWidth().toggleable(exercise in picked) { if (it) picked.add(exercise) else picked.remove(exercise) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = exercise in picked, onCheckedChange = null)
                Text(exercise.name, modifier = Modifier.padding(start = 10.dp))
            }
        }
        // An empty pick starts nothing (startUnscheduled).
        Button(onClick = { viewModel.startUnscheduled(picked.toList()) }, modifier = Modifier.fillMaxWidth()) {
            Text("Start unscheduled")
        }
    }
}

@Composable
private fun ActiveWorkout(viewModel: AppViewModel, state: ActiveWorkoutState, workout: WorkoutEntity, onFinish: () -> Unit) {
    val exercises by remember { viewModel.exercises() }.collectAsStateWithLifecycleCompat(emptyList())
    var replacing by remember { mutableStateOf(false) }
    // Keyed on the workout id, so the notes field starts empty for each new workout but keeps its
    // text across recompositions of the same one.
    var notes by remember(workout.id) { mutableStateOf("") }
    // A plan day of 7 is labelled Unscheduled; every other day goes through dayName.
    PageHeader("Workout", if (workout.planDay == 7) "Unscheduled" else dayName(workout.planDay))
    WorkoutProgress(state.completedItems, state.plan.size)
    val current = state.current
    // A null current item means there is nothing left to log, but the workout stays open until
    // Finish is pressed.
    if (current == null) {
        Text("Every item is done. Finish the workout, or undo the last entry.")
    } else {
        OutlinedCard {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Now: ${current.exercise.name}", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                // An item with a minimum cardio time gets the cardio form; every other item gets
                // the strength form. The count of saved sets is passed so the strength form can
                // refresh its "Last" line after each save.
                if (current.item.cardioMinutesMin != null) CardioForm(viewModel, current)
                else StrengthForm(viewModel, current, state.sets.size)
                Row {
                    TextButton(onClick = viewModel::skip) { Text("Skip") }
                    TextButton(onClick = { replacing = !replacing }) { Text("Replace exercise") }
                }
                if (replacing) {
                    // The replacement list leaves out inactive exercises and the current one.
                    // Picking one also closes the list.
                    exercises.filter { it.active && it.id != current.exercise.id }.forEach {
                        TextButton(onClick = { viewModel.replaceCurrentExercise(it); replacing = false }) { Text(it.name) }
                    }
                }
            }
        }
    }
    TextButton(onClick = viewModel::undoLast) { Text("Undo last entry") }
    Column {
        // Each row counts the entries in `state.sets` whose item id matches its own. For example,
        // with three saved sets of which two belong to this item, the row shows 2. Tapping a row
        // moves the workout to that index.
        state.plan.forEachIndexed { index, item ->
            PlanRow(
                item,
                Modifier.clickable { viewModel.goTo(index) },
                completedSets = state.sets.count { it.workoutItemId == item.item.id },
            )
        }
    }
    OutlinedTextField(notes, { notes = it }, label = { Text("Notes") }, modifier = Modifier.fillMaxWidth())
    // `complete` is called before `onFinish`, which clears the event message shown at the top of
    // the screen.
    Button(onClick = { viewModel.complete(notes); onFinish() }, modifier = Modifier.fillMaxWidth()) { Text("Finish workout") }
}

@Composable
private fun StrengthForm(viewModel: AppViewModel, current: PlanExercise, savedSets: Int) {
    // Every field is keyed on the plan item id. Moving to another item clears them, while saving
    // another set on the same item keeps the typed values for the next set.
    var reps by remember(current.item.id) { mutableStateOf("") }
    var weight by remember(current.item.id) { mutableStateOf("") }
    var setting by remember(current.item.id) { mutableStateOf("") }
    var invalid by remember(current.item.id) { mutableStateOf(false) }
    // Runs again when the exercise or the number of saved sets changes, so `viewModel.previous` is
    // asked afresh after every save. The value is null until it answers.
    val previous by produceState<SetEntryEntity?>(null, current.exercise.id, savedSets) {
        value = viewModel.previous(current.exercise.id)
    }
    previous?.let {
        // The machine setting is appended only when it is not blank.
        Text(
            "Last: ${formatWeight(it.weight)} × ${it.reps}" + if (it.setting.isNotBlank()) " · ${it.setting}" else "",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
    NumberField("Reps", reps) { reps = it }
    NumberField("Weight (lb)", weight) { weight = it }
    OutlinedTextField(setting, { setting = it }, label = { Text("Machine setting") }, singleLine = true, modifier = Modifier.fillMaxWidth())
    if (invalid) Text("Enter the reps as a whole number.", color = MaterialTheme.colorScheme.error)
    // Reps are trimmed before parsing: "10 " saves 10, while "10.5" or "" sets `invalid` and saves
    // nothing. A weight that does not parse as a number also becomes null.
    Button(
        onClick = {
            val count = reps.trim().toIntOrNull()
            invalid = count == null
            // A blank weight is stored as no weight.
            if (count != null) viewModel.saveSet(count, weight.trim().toDoubleOrNull(), setting)
        },
        modifier = Modifier.fillMaxWidth(),
    ) { Text("Save set") }
}

@Composable
private fun CardioForm(viewModel: AppViewModel, current: PlanExercise) {
    // Minutes start from the item's planned minimum, for example "20" for a 20-minute block; the
    // other fields start blank.
    var minutes by remember(current.item.id) { mutableStateOf(current.item.cardioMinutesMin?.toString().orEmpty()) }
    var speed by remember(current.item.id) { mutableStateOf("") }
    var incline by remember(current.item.id) { mutableStateOf("") }
    var resistance by remember(current.item.id) { mutableStateOf("") }
    var invalid by remember(current.item.id) { mutableStateOf(false) }
    NumberField("Minutes", minutes) { minutes = it }
    NumberField("Speed", speed) { speed = it }
    NumberField("Incline", incline) { incline = it }
    NumberField("Resistance", resistance) { resistance = it }
    if (invalid) Text("Enter the minutes as a whole number.", color = MaterialTheme.colorScheme.error)
    Button(
        onClick = {
            val count = minutes.trim().toIntOrNull()
            invalid = count == null
            if (count != null) {
                // Speed, incline and resistance are optional: each one that is blank or not a
                // number is passed as null. Minutes must parse as a whole number, so "12.5" is
                // rejected.
                viewModel.saveCardio(count, speed.trim().toDoubleOrNull(), incline.trim().toDoubleOrNull(), resistance.trim().toDoubleOrNull())
            }
        },
        modifier = Modifier.fillMaxWidth(),
    ) { Text("Save cardio") }
}

@Composable
private fun NumberField(label: String, value: String, onValueChange: (String) -> Unit) {
    // The Decimal keyboard is only an input hint; the value stays free text and is parsed when it
    // is saved.
    OutlinedTextField(
        value, onValueChange, label = { Text(label) }, singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        modifier = Modifier.fillMaxWidth(),
    )
}
