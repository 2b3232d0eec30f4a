/*
 * A Room row for one workout; a null completedAt means it is still active, and new rows start at
 * position 0 needing sync.
 */
package dev.fenvano.android.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant
import java.util.UUID

@Entity(tableName = "workouts")
data class WorkoutEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val planDay: Int,
    val startedAt: String = Instant.now().toString(),
    val completedAt: String? = null,
    val notes: String = "",
    val needsSync: Boolean = true,
    val currentPosition: Int = 0
)
