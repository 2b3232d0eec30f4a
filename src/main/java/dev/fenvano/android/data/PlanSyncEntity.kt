/*
 * Per-day sync record holding a server id, a revision number and a dirty flag.
 */
package dev.fenvano.android.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "plan_sync")
data class PlanSyncEntity(
    @PrimaryKey val day: Int,
    val serverId: String,
    val revision: Int = 1,
    val dirty: Boolean = false,
)
