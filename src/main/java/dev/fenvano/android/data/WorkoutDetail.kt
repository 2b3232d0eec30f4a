/*
 * Bundles a workout with its sets, cardio and exercises keyed by id.
 */
package dev.fenvano.android.data

data class WorkoutDetail(
    val workout: WorkoutEntity,
    val sets: List<SetEntryEntity>,
    val cardio: List<CardioEntryEntity>,
    val exercises: Map<String, ExerciseEntity>
)
