/*
 * Serializable record of one plan entry: exercise reference, position, set count, rep range and
 * optional cardio-minute range.
 */
package dev.fenvano.android.sync

import kotlinx.serialization.Serializable

/**
 * Defaulted fields may be missing from decoded input; the cardio bounds then stay null.
 */
@Serializable
data class PlanItemDto(
    val id: String,
    val exerciseId: String,
    val position: Int,
    val sets: Int,
    val repMin: Int,
    val repMax: Int,
    val cardioMinutesMin: Int? = null,
    val cardioMinutesMax: Int? = null,
    val optional: Boolean = false,
    val progressionEnabled: Boolean = true,
)
