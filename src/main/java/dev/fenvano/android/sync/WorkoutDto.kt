/*
 * Serializable workout record whose sets and cardio entries nest as lists.
 */
package dev.fenvano.android.sync

import kotlinx.serialization.Serializable

/**
 * When decoding, only completedAt may be missing and defaults to null; every other field is
 * required.
 */
@Serializable
data class WorkoutDto(
    val id: String,
    val planDay: Int,
    val startedAt: String,
    val completedAt: String? = null,
    val notes: String,
    val sets: List<SetDto>,
    val cardio: List<CardioDto>
)
