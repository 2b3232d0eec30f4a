/*
 * Room relation that pairs a plan item with the exercise its exerciseId references.
 */
package dev.fenvano.android.data

import androidx.room.Embedded
import androidx.room.Relation

data class PlanExercise(
    @Embedded val item: PlanItemEntity,
    @Relation(parentColumn = "exerciseId", entityColumn = "id")
    val exercise: ExerciseEntity,
)
