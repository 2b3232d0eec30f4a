/*
 * A Room row for one logged set, linked to its workout, its exercise and optionally a workout
 * item.
 */
package dev.fenvano.android.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.time.Instant
import java.util.UUID

/**
 * Deleting a workout removes its sets, an exercise that still has sets cannot be deleted, and
 * deleting a workout item only nulls workoutItemId.
 */
@Entity(
    tableName = "set_entries",
    foreignKeys = [
        ForeignKey(WorkoutEntity::class, ["id"], ["workoutId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(ExerciseEntity::class, ["id"], ["exerciseId"], onDelete = ForeignKey.RESTRICT),
        ForeignKey(WorkoutItemEntity::class, ["id"], ["workoutItemId"], onDelete = ForeignKey.SET_NULL)
    ],
    indices = [Index("workoutId"), Index("exerciseId"), Index("workoutItemId")]
)
data class SetEntryEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val workoutId: String,
    val exerciseId: String,
    val setNumber: Int,
    val reps: Int,
    val weight: Double?,
    val setting: String = "",
    val completedAt: String = Instant.now().toString(),
    val workoutItemId: String? = null
)
