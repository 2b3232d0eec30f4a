/*
 * Serializable wire form of one completed set, with weight and workout item link optional.
 */
package dev.fenvano.android.sync

import kotlinx.serialization.Serializable

@Serializable
data class SetDto(
    val id: String, val exerciseId: String, val setNumber: Int, val reps: Int,
    val weight: Double? = null, val setting: String, val completedAt: String,
    val workoutItemId: String? = null,
)
