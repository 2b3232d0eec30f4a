/*
 * Serializable record of one completed cardio session, tied to an exercise and, optionally, a
 * workout item.
 */
package dev.fenvano.android.sync

import kotlinx.serialization.Serializable

/**
 * Nullable fields default to null, so decoded input may omit them.
 */
@Serializable
data class CardioDto(
    val id: String,
    val exerciseId: String,
    val minutes: Int,
    val speed: Double? = null,
    val incline: Double? = null,
    val resistance: Double? = null,
    val completedAt: String,
    val workoutItemId: String? = null,
)
