/*
 * One exercise's latest weighted set, with nulls when none exists.
 */
package dev.fenvano.android.data

data class WorkingWeight(
    val exerciseId: String,
    val name: String,
    val latestWeight: Double?,
    val latestReps: Int?,
    val completedAt: String?
)
