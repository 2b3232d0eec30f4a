/*
 * Stores one exercise block of a workout as a Room row, with an index on workoutId then position,
 * and can reshape itself into a plan item.
 */
package dev.fenvano.android.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/** One (day, exercise) block of a workout, optionally linked to the plan item it came from. */
@Entity(
    tableName = "workout_items",
    indices = [Index(value = ["workoutId", "position"])]
)
/**
 * The id defaults to a new random UUID string when none is passed; cardio bounds default to null.
 */
data class WorkoutItemEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val workoutId: String,
    val sourcePlanItemId: String?,
    val day: Int,
    val exerciseId: String,
    val position: Int,
    val sets: Int,
    val repMin: Int,
    val repMax: Int,
    val cardioMinutesMin: Int? = null,
    val cardioMinutesMax: Int? = null,
    val optional: Boolean = false,
    val progressionEnabled: Boolean = true,
) {
    /**
     * Builds the plan item with this row's own id, not sourcePlanItemId, and leaves out workoutId
     * and sourcePlanItemId.
     */
    fun asPlanItem(): PlanItemEntity = PlanItemEntity(
        id = id,
        day = day,
        exerciseId = exerciseId,
        position = position,
        sets = sets,
        repMin = repMin,
        repMax = repMax,
        cardioMinutesMin = cardioMinutesMin,
        cardioMinutesMax = cardioMinutesMax,
        optional = optional,
        progressionEnabled = progressionEnabled,
    )
}
