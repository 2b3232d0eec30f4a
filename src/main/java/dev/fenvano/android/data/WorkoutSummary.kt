/*
 * Pairs a workout with its set count, exercise count and cardio minutes.
 */
package dev.fenvano.android.data

data class WorkoutSummary(
    val workout: WorkoutEntity,
    val setCount: Int,
    val exerciseCount: Int,
    val cardioMinutes: Int
)
