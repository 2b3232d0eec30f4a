/*
 * Defines rows that hold a day's local and server plans side by side as JSON text, with id and
 * createdAt defaulted at construction.
 */
package dev.fenvano.android.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant
import java.util.UUID

@Entity(tableName = "plan_conflicts")
data class PlanConflictEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val day: Int,
    val localPlanJson: String,
    val serverPlanJson: String,
    val createdAt: String = Instant.now().toString()
)
