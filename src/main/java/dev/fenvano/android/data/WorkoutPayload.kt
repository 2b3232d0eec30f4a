package dev.fenvano.android.data

/** A workout together with its set and cardio entries. */
data class WorkoutPayload(
    val workout: WorkoutEntity,
    val sets: List<SetEntryEntity>,
    val cardio: List<CardioEntryEntity>,
)
