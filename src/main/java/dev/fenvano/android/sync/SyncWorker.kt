package dev.fenvano.android.sync

import dev.fenvano.android.data.CardioEntryEntity
import dev.fenvano.android.data.PlanItemEntity
import dev.fenvano.android.data.PlanSyncPayload
import dev.fenvano.android.data.SetEntryEntity
import dev.fenvano.android.data.WorkoutPayload

private fun WorkoutPayload.toDto() =
    WorkoutDto(workout.id, workout.planDay, workout.startedAt, workout.completedAt,
        workout.notes, sets.map { it.toDto() }, cardio.map { it.toDto() })
private fun SetEntryEntity.toDto() = SetDto(id, exerciseId, setNumber, reps, weight, setting, completedAt, workoutItemId)
private fun CardioEntryEntity.toDto() = CardioDto(id, exerciseId, minutes, speed, incline, resistance, completedAt, workoutItemId)

/**
 * position is taken from the index argument, not from the DTO's own position field, and day comes
 * from the caller.
 */
fun PlanItemDto.toEntity(day: Int, index: Int) = PlanItemEntity(
    id = id, day = day, exerciseId = exerciseId, position = index, sets = sets,
    repMin = repMin, repMax = repMax, cardioMinutesMin = cardioMinutesMin,
    cardioMinutesMax = cardioMinutesMax, optional = optional, progressionEnabled = progressionEnabled,
)

/**
 * The name is fixed by day: 1 gives "Light day", 3 gives "Primary day", and every other value, 2
 * included, gives "Volume day".
 */
private fun PlanSyncPayload.toDto() = PlanDto(
    serverId = sync.serverId,
    name = when (sync.day) { 1 -> "Light day"; 3 -> "Primary day"; else -> "Volume day" },
    day = sync.day,
    revision = sync.revision,
    items = items.map {
        // Unlike toEntity, position is copied from the stored item as is.
        PlanItemDto(
            id = it.id, exerciseId = it.exerciseId, position = it.position,
            sets = it.sets, repMin = it.repMin, repMax = it.repMax,
            cardioMinutesMin = it.cardioMinutesMin, cardioMinutesMax = it.cardioMinutesMax,
            optional = it.optional, progressionEnabled = it.progressionEnabled,
        )
    },
)
