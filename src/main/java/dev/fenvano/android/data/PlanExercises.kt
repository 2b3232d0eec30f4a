package dev.fenvano.android.data

// Items whose exercise is not in the list are skipped.
fun planExercises(items: List<PlanItemEntity>, exercises: List<ExerciseEntity>): List<PlanExercise> {
    // When exercise ids repeat, the last exercise in the list is used.
    val exercisesById = exercises.associateBy { it.id }
    return items.mapNotNull { exercisesById[it.exerciseId]?.let { ex -> PlanExercise(it, ex) } }
}
