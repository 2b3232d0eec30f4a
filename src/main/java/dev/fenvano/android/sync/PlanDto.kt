/*
 * Serializable plan holding its items, revision number and archived flag.
 */
package dev.fenvano.android.sync

import kotlinx.serialization.Serializable

/**
 * Input without an archived field decodes it as false.
 */
@Serializable
data class PlanDto(
    val id: String,
    val name: String,
    val day: Int,
    val revision: Int,
    val archived: Boolean = false,
    val items: List<PlanItemDto>,
)
