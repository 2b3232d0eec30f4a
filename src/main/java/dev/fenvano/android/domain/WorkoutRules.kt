/*
 * Pure rules that map any date to its Monday, Wednesday or Friday workout and return a raised load
 * only when every progression condition holds.
 */
package dev.fenvano.android.domain

import java.time.DayOfWeek
import java.time.LocalDate

object WorkoutRules {

    // Rest days map to the next workout day (Monday, Wednesday or Friday).
    fun scheduledDay(date: LocalDate): Int = when (date.dayOfWeek) {
        DayOfWeek.MONDAY -> DayOfWeek.MONDAY.value
        DayOfWeek.TUESDAY -> DayOfWeek.WEDNESDAY.value
        DayOfWeek.WEDNESDAY -> DayOfWeek.WEDNESDAY.value
        DayOfWeek.THURSDAY -> DayOfWeek.FRIDAY.value
        DayOfWeek.FRIDAY -> DayOfWeek.FRIDAY.value
        DayOfWeek.SATURDAY -> DayOfWeek.MONDAY.value
        DayOfWeek.SUNDAY -> DayOfWeek.MONDAY.value
    }

    /**
     * Returns null, not the current load, when any check fails; for example, 100.0 with all checks
     * passing and the default increment gives 105.0.
     */
    fun suggestedLoad(
        currentLoad: Double?,
        completedReps: Int,
        targetMax: Int,
        earlierSetsAtTop: Boolean,
        progressionEnabled: Boolean,
        increment: Double = 5.0
    ): Double? = if (
        progressionEnabled &&
        currentLoad != null &&
        completedReps >= targetMax &&
        earlierSetsAtTop &&
        increment > 0
    ) currentLoad + increment else null
}
