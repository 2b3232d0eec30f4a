/*
 * Tracks one in-progress workout and turns user actions into repository writes. A nullable active
 * workout drives three switched streams (plan, sets and cardio), which combine with the current
 * position into workoutState. Each action reads workoutState synchronously, then launches its
 * write in viewModelScope. Position changes all go through setPosition, which updates the
 * in-memory index before persisting it. Completing a workout clears the active workout and queues
 * a sync job using the stored server settings.
 */
package dev.fenvano.android.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import dev.fenvano.android.FenvaNoApplication
import dev.fenvano.android.data.CardioEntryEntity
import dev.fenvano.android.data.ExerciseEntity
import dev.fenvano.android.data.LoadMode
import dev.fenvano.android.data.PlanItemEntity
import dev.fenvano.android.data.SetEntryEntity
import dev.fenvano.android.data.WorkoutEntity
import dev.fenvano.android.domain.WorkoutRules
import dev.fenvano.android.settings.SettingsStore
import dev.fenvano.android.sync.SyncWorker
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
class AppViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The cast throws at construction unless the running Application is a FenvaNoApplication.
     */
    private val repository = (application as FenvaNoApplication).repository
    private val activeWorkout = MutableStateFlow<WorkoutEntity?>(null)
    /**
     * flatMapLatest drops the previous workout's query whenever activeWorkout changes. A null
     * workout maps to an empty list, so combine still emits.
     */
    private val activePlan = activeWorkout.flatMapLatest { workout ->
        workout?.let { repository.workoutPlan(it.id) } ?: flowOf(emptyList()) }
    private val activeSets = activeWorkout.flatMapLatest { workout ->
        workout?.let { repository.sets(it.id) } ?: flowOf(emptyList()) }
    private val activeCardio = activeWorkout.flatMapLatest { workout ->
        workout?.let { repository.cardio(it.id) } ?: flowOf(emptyList()) }
    /**
     * Index into the plan. Advancing clamps it to plan.size, so after the last item it can sit one
     * past the last plan index.
     */
    private val currentIndex = MutableStateFlow(0)

    private val _progressionMessage = MutableStateFlow<String?>(null)
    val progressionMessage: StateFlow<String?> = _progressionMessage.asStateFlow()

    /**
     * The extra buffer lets tryEmit succeed without suspending while up to four events wait for
     * collectors. With no subscriber at all, emitted events are discarded.
     */
    private val _workoutEvents = MutableSharedFlow<WorkoutEvent>(extraBufferCapacity = 4)
    val workoutEvents: SharedFlow<WorkoutEvent> = _workoutEvents

    /**
     * The upstream stops five seconds after the last subscriber leaves, but value keeps the last
     * combined state. That value is what every action below reads.
     */
    val workoutState = combine(activeWorkout, activePlan, activeSets, activeCardio, currentIndex) {
        workout, plan, sets, cardio, index ->
        ActiveWorkoutState(workout, plan, sets, cardio, index, false)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ActiveWorkoutState())

    /**
     * Until this finishes, workout is null in workoutState, so every action that needs a workout
     * returns early.
     */
    init {
        viewModelScope.launch {
            repository.seedIfNeeded()
            val active = repository.activeWorkout()
            activeWorkout.value = active
            currentIndex.value = active?.currentPosition ?: 0
        }
    }

    fun plan(day: Int) = repository.plan(day)
    fun allPlans() = repository.allPlans()
    fun history() = repository.history()
    fun workingWeights() = repository.workingWeights()
    fun conflictCount() = repository.conflictCount()
    fun exercises() = repository.exercises()

    fun start(day: Int) {
        viewModelScope.launch {
            val workout = repository.startWorkout(day)
            activeWorkout.value = workout
            // The position comes from the returned workout rather than being reset to 0.
            currentIndex.value = workout.currentPosition
        }
    }
    fun startUnscheduled(exercises: List<ExerciseEntity>) {
        if (exercises.isEmpty()) return
        viewModelScope.launch {
            // Unscheduled workouts are built as ad-hoc plan items for day 7
            val items = exercises.mapIndexed { index, exercise ->
                val cardio = exercise.loadMode == LoadMode.CARDIO
                // These exercises get a 10 to 15 rep range instead of 8 to 12. For example, a
                // non-cardio biceps-curl yields 2 sets of 10 to 15 reps with null in the last two
                // slots. A rowing-machine yields 1 set, 0 to 0 reps and 5 in both of the last two
                // slots.
                val highRepRange = exercise.id in listOf("seated-leg-curl", "leg-extension", "inner-thigh", "biceps-curl")
                PlanItemEntity("adhoc-${UUID.randomUUID()}", 7, exercise.id, index,
                    if (cardio) 1 else 2,
                    if (cardio) 0 else if (highRepRange) 10 else 8,
                    if (cardio) 0 else if (highRepRange) 15 else 12,
                    if (cardio) (if (exercise.id == "rowing-machine") 5 else 10) else null,
                    if (cardio) (if (exercise.id == "rowing-machine") 5 else 10) else null,
                    progressionEnabled = false)
            }
            // The ad-hoc items are stored before startWorkout(7) begins the day 7 workout.
            repository.prepareUnscheduled(items)
            val workout = repository.startWorkout(7)
            activeWorkout.value = workout
            currentIndex.value = workout.currentPosition
        }
    }

    suspend fun previous(exerciseId: String): SetEntryEntity? = repository.latestSet(exerciseId)

    fun saveSet(reps: Int, weight: Double?, setting: String) {
        val state = workoutState.value
        val workout = state.workout ?: return
        val entry = state.current ?: return
        // Filtering on both item id and exercise id keeps sets logged for a replaced exercise in
        // the same slot out of the count.
        val exerciseSets = state.sets.filter { it.workoutItemId == entry.item.id && it.exerciseId == entry.exercise.id }
        // The set number is one more than the sets already logged. With item.sets = 2 and one set
        // logged, the new set is number 2, and the exercise counts as complete.
        val completedBeforeSave = exerciseSets.size
        viewModelScope.launch {
            repository.saveSet(SetEntryEntity(
                workoutId = workout.id, exerciseId = entry.exercise.id,
                setNumber = completedBeforeSave + 1, reps = reps,
                weight = weight, setting = setting.trim(),
                workoutItemId = entry.item.id))
            val complete = completedBeforeSave + 1 >= entry.item.sets
            if (complete) {
                // Progression is only suggested when every earlier set reached the top of the rep range
                val earlierSetsAtTop = exerciseSets.all { it.reps >= entry.item.repMax }
                val suggested = WorkoutRules.suggestedLoad(weight, reps,
                    entry.item.repMax,
                    earlierSetsAtTop,
                    entry.item.progressionEnabled)
                // A null suggestion leaves any earlier message in place.
                if (suggested != null) _progressionMessage.value =
                    "${entry.exercise.name}: consider ${formatLoad(suggested)} lb next time."
                // This reads the live currentIndex, while the next-name lookup below uses the
                // snapshot taken before launch.
                setPosition(workout.id, (currentIndex.value+1).coerceAtMost(state.plan.size))
            }
            val next = state.plan.getOrNull(state.currentIndex+1)?.exercise?.name
            _workoutEvents.tryEmit(WorkoutEvent(
                if (complete) {
                    if (next == null) "${entry.exercise.name} complete"
                    else "${entry.exercise.name} complete · Next: $next"
                } else "Set ${completedBeforeSave + 1} saved", complete))
        }
    }

    /**
     * One cardio entry always completes the item and advances, whatever item.sets says.
     */
    fun saveCardio(minutes: Int, speed: Double?, incline: Double?, resistance: Double?) {
        val state = workoutState.value
        val workout = state.workout ?: return
        val entry = state.current ?: return
        viewModelScope.launch {
            repository.saveCardio(CardioEntryEntity(
                workoutId=workout.id, exerciseId=entry.exercise.id,
                minutes=minutes, speed=speed, incline=incline,
                resistance=resistance, workoutItemId=entry.item.id))
            setPosition(workout.id, (currentIndex.value+1).coerceAtMost(state.plan.size))
            val next = state.plan.getOrNull(state.currentIndex+1)?.exercise?.name
            _workoutEvents.tryEmit(WorkoutEvent(
                if (next == null) "${entry.exercise.name} complete"
                else "${entry.exercise.name} saved · Next: $next", true))
        }
    }
    fun skip() {
        // The clamp to plan.size mirrors the advance after a finished item.
        val state = workoutState.value; val w = state.workout ?: return
        viewModelScope.launch { setPosition(w.id, (currentIndex.value+1).coerceAtMost(state.plan.size)) }
    }
    /**
     * Only clears the message. The flag that suggested it is not stored.
     */
    fun dismissProgression() { _progressionMessage.value = null }
    fun goTo(index: Int) {
        val state = workoutState.value; val w = state.workout ?: return
        // Unlike advancing, this cannot reach plan.size. For an empty plan, lastIndex is -1, which
        // is raised to 0.
        viewModelScope.launch { setPosition(w.id, index.coerceIn(0, state.plan.lastIndex.coerceAtLeast(0))) }
    }

    fun replaceCurrentExercise(exercise: ExerciseEntity) {
        val state = workoutState.value
        val workout = state.workout ?: return
        val current = state.current ?: return
        // Choosing the exercise already in the slot does nothing. emit below suspends rather than
        // dropping the event like tryEmit.
        if (current.exercise.id == exercise.id) return
        viewModelScope.launch {
            repository.replaceWorkoutExercise(workout.id, current.item, exercise)
            _workoutEvents.emit(WorkoutEvent("Switched to ${exercise.name}", movedToNextExercise = true))
        }
    }

    fun undoLast() {
        val state = workoutState.value
        // The newest entry across sets and cardio is undone, judged by completedAt.
        val lastSet = state.sets.maxByOrNull { it.completedAt }
        val lastCardio = state.cardio.maxByOrNull { it.completedAt }
        viewModelScope.launch {
            when {
                lastSet == null && lastCardio == null -> return@launch
                // Cardio wins only when strictly newer, so on a completedAt tie the set is
                // deleted.
                lastCardio != null && (lastSet == null || lastSet.completedAt < lastCardio.completedAt) -> {
                    repository.deleteCardio(lastCardio)
                    moveToEntry(state, lastCardio.workoutItemId, lastCardio.exerciseId)
                }
                else -> {
                    repository.deleteSet(requireNotNull(lastSet))
                    moveToEntry(state, lastSet.workoutItemId, lastSet.exerciseId)
                }
            }
        }
    }

    /**
     * Returns the position to the plan item of the entry just undone. Entries without an item id
     * fall back to the first plan item with the same exercise. If nothing matches, the position is
     * left unchanged.
     */
    private suspend fun moveToEntry(state: ActiveWorkoutState, itemId: String?, exerciseId: String?) {
        val index = state.plan.indexOfFirst {
            it.item.id == itemId || (itemId == null && it.exercise.id == exerciseId)
        }
        if (index >= 0) setPosition(state.workout!!.id, index)
    }
    fun complete(notes: String = "") {
        // The id is captured before launch. activeWorkout is cleared only after
        // repository.complete returns.
        val workoutId = workoutState.value.workout?.id ?: return
        viewModelScope.launch {
            repository.complete(workoutId, notes)
            activeWorkout.value = null
            currentIndex.value = 0
            val app = getApplication<Application>()
            // first() reads the settings once at completion time instead of observing later
            // changes.
            val settings = SettingsStore(app).settings.first()
            SyncWorker.enqueue(app, settings.serverUrl, settings.token)
        }
    }
    fun replacePlan(day:Int, items:List<PlanItemEntity>) { viewModelScope.launch { repository.replacePlan(day, items) } }
    suspend fun workoutDetail(id:String) = repository.workoutDetail(id)
    /**
     * The in-memory index changes first, so the UI moves before the database write finishes.
     */
    private suspend fun setPosition(workoutId: String, index: Int) {
        currentIndex.value = index
        repository.updateWorkoutPosition(workoutId, index)
    }
    companion object {
        /**
         * Defaults to today's date.
         */
        fun scheduledDay(date: LocalDate = LocalDate.now()): Int =
            WorkoutRules.scheduledDay(date)
    }
}

/**
 * Whole numbers drop the decimal: 135.0 gives "135", while 137.5 stays "137.5".
 */
fun formatLoad(value: Double) =
    if (value % 1.0 == 0.0) value.toInt().toString() else value.toString()

/**
 * A null weight gives "weight unset" instead of a number.
 */
fun formatWeight(weight: Double?) = weight?.let { "${formatLoad(it)} lb" } ?: "weight unset"

