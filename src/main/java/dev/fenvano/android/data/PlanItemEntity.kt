/*
 * Room table of plan rows, each placing one exercise at an ordered position on a numbered day.
 */
package dev.fenvano.android.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting an exercise cascades to its plan items; day and exerciseId are indexed for lookups by
 * either column.
 */
@Entity(
    tableName = "plan_items",
    foreignKeys = [
        ForeignKey(ExerciseEntity::class, ["id"], ["exerciseId"], onDelete = ForeignKey.CASCADE)
    ],
    indices = [Index("day"), Index("exerciseId")],
)
data class PlanItemEntity(
    @PrimaryKey val id: String,
    val day: Int,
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
