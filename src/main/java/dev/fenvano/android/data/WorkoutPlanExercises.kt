package dev.fenvano.android.data

// Items whose exercise is not in the list are skipped.
fun workoutPlanExercises(items: List<WorkoutItemEntity>, exercises: List<ExerciseEntity>): List<PlanExercise> {
    val exercisesById = exercises.associateBy { it.id }
    // asPlanItem lets workout items reuse PlanExercise like plan items do.
    return items.mapNotNull { item ->
        exercisesById[item.exerciseId]?.let { PlanExercise(item.asPlanItem(), it) }
    }
}
