/*
 * Records one logged cardio session within a workout. Deleting the workout cascades to its
 * entries, while the exercise key has no delete action set.
 */
package dev.fenvano.android.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.time.Instant
import java.util.UUID

@Entity(
    tableName = "cardio_entries",
    foreignKeys = [
        ForeignKey(WorkoutEntity::class, ["id"], ["workoutId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(ExerciseEntity::class, ["id"], ["exerciseId"])
    ],
    indices = [Index("workoutId"), Index("exerciseId")]
)
/**
 * The id and completedAt default to a random UUID and the current ISO-8601 instant when
 * constructed. workoutItemId stays null when no matching item exists.
 */
data class CardioEntryEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val workoutId: String,
    val exerciseId: String,
    val minutes: Int,
    val speed: Double?,
    val incline: Double?,
    val resistance: Double?,
    val completedAt: String = Instant.now().toString(),
    val workoutItemId: String? = null
)
