/*
 * Adapts a flow of workout lists into a flow of summaries, passing each converted list on to the
 * wrapped collector.
 */
package dev.fenvano.android.data

import kotlinx.coroutines.flow.FlowCollector

internal class HistoryCollector(
    private val collector: FlowCollector<List<WorkoutSummary>>,
    private val repository: WorkoutRepository
) : FlowCollector<List<WorkoutEntity>> {
    override suspend fun emit(value: List<WorkoutEntity>) {
        // Runs three dao queries per workout, in list order; an empty list passes on an empty
        // summary list.
        val summaries = value.map { workout ->
            WorkoutSummary(
                workout = workout,
                setCount = repository.dao.setCount(workout.id),
                exerciseCount = repository.dao.exerciseCount(workout.id),
                cardioMinutes = repository.dao.cardioMinutes(workout.id)
            )
        }
        collector.emit(summaries)
    }
}
