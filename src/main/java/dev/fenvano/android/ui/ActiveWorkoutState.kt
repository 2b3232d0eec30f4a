/*
 * Holds a snapshot of an active workout: its record, planned exercises, logged sets and cardio
 * entries, and a position in the plan.
 */
package dev.fenvano.android.ui

import dev.fenvano.android.data.CardioEntryEntity
import dev.fenvano.android.data.PlanExercise
import dev.fenvano.android.data.SetEntryEntity
import dev.fenvano.android.data.WorkoutEntity

data class ActiveWorkoutState(
    val workout: WorkoutEntity? = null,
    val plan: List<PlanExercise> = emptyList(),
    val sets: List<SetEntryEntity> = emptyList(),
    val cardio: List<CardioEntryEntity> = emptyList(),
    val currentIndex: Int = 0,
    val loading: Boolean = true,
) {
    val current: PlanExercise? get() = plan.getOrNull(currentIndex)
    /**
     * Equals min(currentIndex, plan.size), so index 5 on a 3-item plan gives 3.
     */
    val completedItems: Int get() = plan.take(currentIndex).size
}
