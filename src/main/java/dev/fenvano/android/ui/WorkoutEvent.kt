/*
 * Pairs a message with a flag marking a move to the next exercise.
 */
package dev.fenvano.android.ui

data class WorkoutEvent(
    val message: String,
    val movedToNextExercise: Boolean,
)
