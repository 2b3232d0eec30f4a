package dev.fenvano.android.data

// Pairs plan items with their exercises (items without a known exercise are dropped) and groups them by day.
fun allPlanExercisesByDay(
    items: List<PlanItemEntity>,
    exercises: List<ExerciseEntity>
): Map<Int, List<PlanExercise>> {
    // If two exercises share an id, the last one in the list wins.
    val exercisesById = exercises.associateBy { it.id }
    return items.mapNotNull { exercisesById[it.exerciseId]?.let { e -> PlanExercise(it, e) } }
        .groupBy { it.item.day }
}
