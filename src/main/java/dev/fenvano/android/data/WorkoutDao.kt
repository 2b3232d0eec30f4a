/*
 * Room data access for workouts and the data attached to them: workout items, sets, cardio,
 * exercises, plan items and plan sync state. Suspend reads return a snapshot, while observe
 * methods return Flows that emit again when their tables change. A workout with null completedAt
 * is still running, and activeWorkout returns the most recently started one. Workout sync turns on
 * needsSync: completeWorkout and markWorkoutDirty set it, pendingWorkouts reads it and
 * markWorkoutSynced clears it, while plan days keep a dirty flag and revision in plan_sync.
 */
package dev.fenvano.android.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface WorkoutDao {
    /**
     * Items come back in position order; observeWorkoutItems runs the same query as a Flow.
     */
    @Query("SELECT * FROM workout_items WHERE workoutId = :workoutId ORDER BY position")
    suspend fun workoutItemsOnce(workoutId: String): List<WorkoutItemEntity>

    @Query("SELECT COUNT(*) FROM exercises")
    suspend fun exerciseCount(): Int

    /**
     * Counts workout items rather than distinct exercises, so an exercise added twice counts
     * twice; the overload without arguments counts the whole exercises table.
     */
    @Query("SELECT COUNT(*) FROM workout_items WHERE workoutId = :workoutId")
    suspend fun exerciseCount(workoutId: String): Int

    @Query("SELECT COUNT(*) FROM set_entries WHERE workoutId = :workoutId")
    suspend fun setCount(workoutId: String): Int

    /**
     * The workout's cardio minutes summed; 0 when there is none.
     */
    @Query("SELECT COALESCE(SUM(minutes), 0) FROM cardio_entries WHERE workoutId = :workoutId")
    suspend fun cardioMinutes(workoutId: String): Int

    /**
     * The default conflict strategy aborts, so an item whose id already exists makes the insert
     * throw.
     */
    @Insert
    suspend fun insertWorkoutItems(items: List<WorkoutItemEntity>)

    @Insert
    suspend fun insertWorkoutItem(item: WorkoutItemEntity)

    @Query("SELECT * FROM workout_items WHERE id = :id")
    suspend fun workoutItemOnce(id: String): WorkoutItemEntity?

    @Query("SELECT * FROM exercises")
    suspend fun exercisesOnce(): List<ExerciseEntity>

    /**
     * Room binds one placeholder per id; ids with no matching row are simply missing from the
     * result.
     */
    @Query("SELECT * FROM exercises WHERE id IN (:ids)")
    suspend fun exercises(ids: List<String>): List<ExerciseEntity>

    /**
     * completedAt is compared as text, so the order follows how the strings sort.
     */
    @Query("SELECT * FROM set_entries WHERE workoutId = :workoutId ORDER BY completedAt")
    suspend fun setsOnce(workoutId: String): List<SetEntryEntity>

    @Query("SELECT * FROM cardio_entries WHERE workoutId = :workoutId ORDER BY completedAt")
    suspend fun cardioOnce(workoutId: String): List<CardioEntryEntity>

    @Query("SELECT * FROM workouts WHERE id = :id")
    suspend fun workoutOnce(id: String): WorkoutEntity?

    @Query("SELECT * FROM workouts WHERE completedAt IS NULL ORDER BY startedAt DESC LIMIT 1")
    suspend fun activeWorkout(): WorkoutEntity?

    @Insert
    suspend fun insertWorkout(workout: WorkoutEntity)

    /**
     * Changes only currentPosition; needsSync is left as it is.
     */
    @Query("UPDATE workouts SET currentPosition = :position WHERE id = :id")
    suspend fun updateWorkoutPosition(id: String, position: Int)

    /**
     * Overwrites notes and flags the workout for sync in the same statement.
     */
    @Query("UPDATE workouts SET completedAt = :completedAt, notes = :notes, needsSync = 1 WHERE id = :id")
    suspend fun completeWorkout(id: String, completedAt: String, notes: String)

    @Insert
    suspend fun insertSet(entry: SetEntryEntity)

    /**
     * An unknown id deletes nothing; the workout's needsSync is not touched.
     */
    @Query("DELETE FROM set_entries WHERE id = :id")
    suspend fun deleteSet(id: String)

    @Insert
    suspend fun insertCardio(entry: CardioEntryEntity)

    @Query("DELETE FROM cardio_entries WHERE id = :id")
    suspend fun deleteCardio(id: String)

    @Query("SELECT * FROM workout_items WHERE workoutId = :workoutId ORDER BY position")
    fun observeWorkoutItems(workoutId: String): Flow<List<WorkoutItemEntity>>

    @Query("SELECT * FROM workouts WHERE completedAt IS NOT NULL ORDER BY completedAt DESC")
    fun observeCompletedWorkouts(): Flow<List<WorkoutEntity>>

    /**
     * New workouts land here too, because needsSync defaults to true.
     */
    @Query("SELECT * FROM workouts WHERE needsSync = 1")
    suspend fun pendingWorkouts(): List<WorkoutEntity>

    @Query("UPDATE workouts SET needsSync = 1 WHERE id = :id")
    suspend fun markWorkoutDirty(id: String)

    @Query("UPDATE workouts SET needsSync = 0 WHERE id = :id")
    suspend fun markWorkoutSynced(id: String)

    /**
     * Takes sets from the most recently started workout, finished or not, and within it the
     * highest setNumber; sets with a null weight count too, unlike observeWorkingWeights.
     */
    @Query(
        """
        SELECT sets.* FROM set_entries sets
        JOIN workouts ON workouts.id = sets.workoutId
        WHERE sets.exerciseId = :exerciseId
        ORDER BY workouts.startedAt DESC, sets.setNumber DESC
        LIMIT 1
        """
    )
    suspend fun latestSet(exerciseId: String): SetEntryEntity?

    @Query("SELECT * FROM set_entries WHERE workoutId = :workoutId ORDER BY completedAt")
    fun observeSets(workoutId: String): Flow<List<SetEntryEntity>>

    @Query("SELECT * FROM cardio_entries WHERE workoutId = :workoutId ORDER BY completedAt")
    fun observeCardio(workoutId: String): Flow<List<CardioEntryEntity>>

    @Query("SELECT * FROM exercises ORDER BY name")
    fun observeExercises(): Flow<List<ExerciseEntity>>

    /**
     * Plan items for one day in position order; planItemsOnce is the snapshot form.
     */
    @Query("SELECT * FROM plan_items WHERE day = :day ORDER BY position")
    fun observePlanItems(day: Int): Flow<List<PlanItemEntity>>

    @Query("SELECT * FROM plan_items WHERE day = :day ORDER BY position")
    suspend fun planItemsOnce(day: Int): List<PlanItemEntity>

    /**
     * For each exercise, the subquery picks its newest set with a weight by completedAt, and the
     * left joins keep exercises with no such set, giving nulls. The reported completedAt is the
     * workout's, so it is null while that workout is unfinished.
     */
    @Query(
        """
        SELECT e.id AS exerciseId, e.name AS name,
               s.weight AS latestWeight, s.reps AS latestReps,
               w.completedAt AS completedAt
        FROM exercises e
        LEFT JOIN set_entries s ON s.id = (
            SELECT id FROM set_entries
            WHERE exerciseId = e.id AND weight IS NOT NULL
            ORDER BY completedAt DESC LIMIT 1
        )
        LEFT JOIN workouts w ON w.id = s.workoutId
        ORDER BY e.name
        """
    )
    fun observeWorkingWeights(): Flow<List<WorkingWeight>>

    @Query("SELECT * FROM plan_items")
    fun observeAllPlanItems(): Flow<List<PlanItemEntity>>

    /**
     * REPLACE lets a repeated load overwrite exercises with the same primary key instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExercises(items: List<ExerciseEntity>)

    @Insert
    suspend fun insertPlanItems(items: List<PlanItemEntity>)

    /**
     * Together with insertPlanItems this rewrites a day's plan; the two calls are not wrapped in a
     * transaction here.
     */
    @Query("DELETE FROM plan_items WHERE day = :day")
    suspend fun deletePlan(day: Int)

    @Query("SELECT * FROM plan_sync")
    suspend fun planSync(): List<PlanSyncEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlanSync(items: List<PlanSyncEntity>)

    /**
     * Only updates an existing plan_sync row; a day without one is unchanged.
     */
    @Query("UPDATE plan_sync SET dirty = 1 WHERE day = :day")
    suspend fun markPlanDirty(day: Int)

    /**
     * Records the pulled revision and clears the dirty flag.
     */
    @Query("UPDATE plan_sync SET revision = :revision, dirty = 0 WHERE day = :day")
    suspend fun markPlanSynced(day: Int, revision: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlanConflict(item: PlanConflictEntity)

    /**
     * Emits the conflict row count again whenever plan_conflicts changes.
     */
    @Query("SELECT COUNT(*) FROM plan_conflicts")
    fun observeConflictCount(): Flow<Int>
}
