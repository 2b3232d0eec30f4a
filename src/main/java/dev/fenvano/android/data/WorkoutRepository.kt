/*
 * Wraps a Room database to seed exercise data, expose plans and workouts as flows, and track what
 * still needs syncing. Plan reads combine either plan items or workout items with the exercise
 * list through the planExercises helpers. Starting a workout reuses the active one or creates one
 * for a day. A workout with no items gets a snapshot of its day's plan items. Set and cardio saves
 * and deletes, and plan replacement, run in transactions that also mark the workout or plan dirty.
 * The sync methods read pending payloads and then write back server revisions or store conflicts.
 */
package dev.fenvano.android.data

import androidx.room.withTransaction
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class WorkoutRepository(
    private val database: AppDatabase,
) {
    internal val dao = database.workoutDao()

    /**
     * Seeding runs only while no exercises exist, and all three inserts share one transaction, so
     * a failed seed leaves nothing behind and the next call tries again.
     */
    suspend fun seedIfNeeded() {
        if (dao.exerciseCount() == 0) {
            database.withTransaction {
                dao.insertExercises(SeedData.exercises)
                dao.insertPlanItems(SeedData.planItems)
                dao.insertPlanSync(SeedData.planSync)
            }
        }
    }

    /**
     * combine emits again whenever either the day's plan items or the exercise list changes, and
     * passes the latest of both to planExercises.
     */
    fun plan(day: Int): Flow<List<PlanExercise>> =
        combine(
            dao.observePlanItems(day),
            dao.observeExercises(),
            ::planExercises,
        )

    fun workoutPlan(workoutId: String): Flow<List<PlanExercise>> =
        combine(
            dao.observeWorkoutItems(workoutId),
            dao.observeExercises(),
            ::workoutPlanExercises,
        )

    fun allPlans(): Flow<Map<Int, List<PlanExercise>>> =
        combine(
            dao.observeAllPlanItems(),
            dao.observeExercises(),
            ::allPlanExercisesByDay,
        )

    fun exercises(): Flow<List<ExerciseEntity>> = dao.observeExercises()

    /**
     * An active workout is returned whatever day is passed, after its items are ensured;
     * startWorkoutForDay runs only when no workout is active.
     */
    suspend fun startWorkout(day: Int): WorkoutEntity = dao.activeWorkout()?.also { ensureWorkoutItems(it) }
        ?: database.withTransaction {
            startWorkoutForDay(day)
        }

    suspend fun activeWorkout(): WorkoutEntity? = dao.activeWorkout()?.also { ensureWorkoutItems(it) }

    suspend fun updateWorkoutPosition(workoutId: String, position: Int) {
        dao.updateWorkoutPosition(workoutId, position)
    }

    /**
     * Cardio replacements get one set, zero reps and fixed minutes. A strength exercise replacing
     * a cardio slot gets two sets and a default rep range. A strength exercise replacing another
     * strength exercise keeps the current sets and reps.
     */
    suspend fun replaceWorkoutExercise(workoutId: String, current: PlanItemEntity, exercise: ExerciseEntity) {
        val cardio = exercise.loadMode == LoadMode.CARDIO
        // The replaced item was a cardio slot, so a strength replacement gets a default prescription.
        val replacingCardio = current.cardioMinutesMin != null
        val highRepRange = exercise.id in setOf("seated-leg-curl", "leg-extension", "inner-thigh", "biceps-curl")
        // A treadmill replacing a treadmill cardio slot with cardioMinutesMin 20 keeps 20; any
        // other cardio replacement gets 10 on the treadmill and 5 otherwise. The value is computed
        // for strength exercises too but is used only when cardio is true.
        val cardioMinutes = when (exercise.id) {
            "rowing-machine" -> 5
            "treadmill" ->
                if (replacingCardio && current.exerciseId == "treadmill") current.cardioMinutesMin ?: 10 else 10
            else -> 5
        }
        // The call returns without change if the item is gone or belongs to another workout. The
        // copy keeps the existing item's id, position and source link.
        val existing = dao.workoutItemOnce(current.id) ?: return
        if (existing.workoutId != workoutId) return
        dao.insertWorkoutItem(
            existing.copy(
                exerciseId = exercise.id,
                sets = when {
                    cardio -> 1
                    replacingCardio -> 2
                    else -> current.sets
                },
                repMin = when {
                    cardio -> 0
                    // A biceps-curl replacing a cardio slot gets 10 to 15 reps; a strength
                    // exercise outside the set gets 8 to 12.
                    replacingCardio -> if (highRepRange) 10 else 8
                    else -> current.repMin
                },
                repMax = when {
                    cardio -> 0
                    replacingCardio -> if (highRepRange) 15 else 12
                    else -> current.repMax
                },
                cardioMinutesMin = if (cardio) cardioMinutes else null,
                cardioMinutesMax = if (cardio) cardioMinutes else null,
                progressionEnabled = !cardio && current.progressionEnabled,
            ),
        )
    }

    fun sets(workoutId: String): Flow<List<SetEntryEntity>> = dao.observeSets(workoutId)

    fun cardio(workoutId: String): Flow<List<CardioEntryEntity>> = dao.observeCardio(workoutId)

    suspend fun latestSet(exerciseId: String): SetEntryEntity? = dao.latestSet(exerciseId)

    /**
     * The insert and the dirty mark commit together, so a saved set is never left unflagged for
     * sync.
     */
    suspend fun saveSet(entry: SetEntryEntity) {
        database.withTransaction {
            dao.insertSet(entry)
            dao.markWorkoutDirty(entry.workoutId)
        }
    }

    suspend fun saveCardio(entry: CardioEntryEntity) {
        database.withTransaction {
            dao.insertCardio(entry)
            dao.markWorkoutDirty(entry.workoutId)
        }
    }

    suspend fun complete(workoutId: String, notes: String = "") {
        dao.completeWorkout(workoutId, Instant.now().toString(), notes)
    }

    fun history(): Flow<List<WorkoutSummary>> = flow {
        // Every emission counts the entries of every completed workout again.
        dao.observeCompletedWorkouts().collect(HistoryCollector(this, this@WorkoutRepository))
    }

    fun workingWeights(): Flow<List<WorkingWeight>> = dao.observeWorkingWeights()

    fun conflictCount(): Flow<Int> = dao.observeConflictCount()

    suspend fun deleteSet(entry: SetEntryEntity) {
        database.withTransaction {
            dao.deleteSet(entry.id)
            dao.markWorkoutDirty(entry.workoutId)
        }
    }

    suspend fun deleteCardio(entry: CardioEntryEntity) {
        database.withTransaction {
            dao.deleteCardio(entry.id)
            dao.markWorkoutDirty(entry.workoutId)
        }
    }

    /**
     * Items are renumbered from zero in list order and forced onto the given day; three items get
     * positions 0, 1 and 2, whatever they held before.
     */
    suspend fun replacePlan(day: Int, items: List<PlanItemEntity>) {
        database.withTransaction {
            dao.deletePlan(day)
            dao.insertPlanItems(items.mapIndexed { index, item -> item.copy(day = day, position = index) })
            dao.markPlanDirty(day)
        }
    }

    /**
     * Unlike replacePlan, this does not mark day 7 dirty.
     */
    suspend fun prepareUnscheduled(items: List<PlanItemEntity>) {
        // Day 7 holds the unscheduled plan.
        database.withTransaction {
            dao.deletePlan(7)
            dao.insertPlanItems(items.mapIndexed { index, item ->
                item.copy(day = 7, position = index)
            })
        }
    }

    suspend fun workoutDetail(id: String): WorkoutDetail? {
        val workout = dao.workoutOnce(id) ?: return null
        return WorkoutDetail(
            workout = workout,
            sets = dao.setsOnce(id),
            cardio = dao.cardioOnce(id),
            exercises = dao.exercisesOnce().associateBy { it.id },
        )
    }

    /**
     * Each pending workout loads its sets and cardio in separate queries, outside any transaction.
     */
    suspend fun pendingWorkoutPayloads(): List<WorkoutPayload> = dao.pendingWorkouts().map {
        WorkoutPayload(it, dao.setsOnce(it.id), dao.cardioOnce(it.id))
    }

    suspend fun markWorkoutSynced(id: String) {
        dao.markWorkoutSynced(id)
    }

    /**
     * first() takes one snapshot of all plan items, which is then split by day for each sync row;
     * a sync day with no items gets an empty list.
     */
    suspend fun planSyncPayloads(): List<PlanSyncPayload> {
        val plans = dao.observeAllPlanItems().first()
        return dao.planSync().map { sync ->
            PlanSyncPayload(sync, plans.filter { it.day == sync.day })
        }
    }

    /**
     * Server items are inserted as given, with no renumbering of day or position as replacePlan
     * does.
     */
    suspend fun applyServerPlan(day: Int, revision: Int, items: List<PlanItemEntity>) {
        database.withTransaction {
            dao.deletePlan(day)
            dao.insertPlanItems(items)
            dao.markPlanSynced(day, revision)
        }
    }

    suspend fun markPlanSynced(day: Int, revision: Int) {
        dao.markPlanSynced(day, revision)
    }

    /**
     * The conflict row is written in the same transaction as the overwrite, so the local plan JSON
     * is kept whenever the server plan is applied.
     */
    suspend fun preserveConflictAndApplyServer(
        day: Int,
        revision: Int,
        localPlanJson: String,
        serverPlanJson: String,
        serverItems: List<PlanItemEntity>,
    ) {
        database.withTransaction {
            dao.insertPlanConflict(
                PlanConflictEntity(
                    day = day,
                    localPlanJson = localPlanJson,
                    serverPlanJson = serverPlanJson,
                ),
            )
            dao.deletePlan(day)
            dao.insertPlanItems(serverItems)
            dao.markPlanSynced(day, revision)
        }
    }

    /**
     * Only a workout with no items gets a snapshot, so repeated calls from startWorkout and
     * activeWorkout add nothing once items exist.
     */
    private suspend fun ensureWorkoutItems(workout: WorkoutEntity) {
        if (dao.workoutItemsOnce(workout.id).isEmpty()) {
            database.withTransaction { snapshotPlan(workout, dao.planItemsOnce(workout.planDay)) }
        }
    }

    /**
     * Each copied item gets a fresh random id and keeps the plan item's id in sourcePlanItemId.
     * Later plan edits therefore leave this workout's rows unchanged.
     */
    internal suspend fun snapshotPlan(workout: WorkoutEntity, items: List<PlanItemEntity>) {
        dao.insertWorkoutItems(items.map {
            WorkoutItemEntity(
                id = UUID.randomUUID().toString(),
                workoutId = workout.id,
                sourcePlanItemId = it.id,
                day = it.day,
                exerciseId = it.exerciseId,
                position = it.position,
                sets = it.sets,
                repMin = it.repMin,
                repMax = it.repMax,
                cardioMinutesMin = it.cardioMinutesMin,
                cardioMinutesMax = it.cardioMinutesMax,
                optional = it.optional,
                progressionEnabled = it.progressionEnabled,
            )
        })
    }
}
