/*
 * Defines the exercises table, where the unique name index makes inserting a second exercise with
 * an existing name fail.
 */
package dev.fenvano.android.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "exercises",
    indices = [Index(value = ["name"], unique = true)]
)
data class ExerciseEntity(
    @PrimaryKey val id: String,
    val name: String,
    val loadMode: LoadMode,
    val active: Boolean = true,
    val displayOrder: Int
)
