/*
 * Bundles one day's sync record with every plan item that shares that day.
 */
package dev.fenvano.android.data

import androidx.room.Embedded
import androidx.room.Relation

data class PlanSyncPayload(
    @Embedded val sync: PlanSyncEntity,
    @Relation(parentColumn = "day", entityColumn = "day")
    val items: List<PlanItemEntity>,
)
