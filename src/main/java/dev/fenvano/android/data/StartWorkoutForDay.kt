/*
 * Inserts a new workout for a plan day, then copies that day's plan items into it.
 */
package dev.fenvano.android.data

suspend fun WorkoutRepository.startWorkoutForDay(day: Int): WorkoutEntity {
    val workout = WorkoutEntity(planDay = day)
    dao.insertWorkout(workout)
    snapshotPlan(workout, dao.planItemsOnce(day))
    return workout
}
