/*
 * Fixed starting content: an exercise catalogue, a plan for days 1, 3 and 5 built through the
 * strength and cardio helpers, and one sync row per plan day. Plan items point to exercises by id
 * string, so each exerciseId used below must exist in the exercise list for the cascading foreign
 * key to hold. The helpers derive each item's primary key from its day, its exercise and, for
 * cardio, its slot.
 */
package dev.fenvano.android.data

object SeedData {
    /**
     * The display order runs from 1 to 11. fts-glide is the only inactive exercise, and no plan
     * item uses it.
     */
    val exercises = listOf(
        ExerciseEntity("seated-leg-curl", "Seated Leg Curl", LoadMode.SELECTORIZED_TOTAL, displayOrder = 1),
        ExerciseEntity("leg-extension", "Leg Extension", LoadMode.SELECTORIZED_TOTAL, displayOrder = 2),
        ExerciseEntity("angled-leg-press", "Angled Leg Press", LoadMode.PLATES_PER_SIDE, displayOrder = 3),
        ExerciseEntity("inner-thigh", "Inner Thigh", LoadMode.SELECTORIZED_TOTAL, displayOrder = 4),
        ExerciseEntity("fts-glide", "Precor FTS Glide", LoadMode.SELECTORIZED_TOTAL, active = false, displayOrder = 5),
        ExerciseEntity("diverging-low-row", "Diverging Low Row", LoadMode.SELECTORIZED_TOTAL, displayOrder = 6),
        ExerciseEntity("converging-chest-press", "Converging Chest Press", LoadMode.SELECTORIZED_TOTAL, displayOrder = 7),
        ExerciseEntity("converging-shoulder-press", "Converging Shoulder Press", LoadMode.SELECTORIZED_TOTAL, displayOrder = 8),
        ExerciseEntity("biceps-curl", "Biceps Curl", LoadMode.PLATE_LOADED_TOTAL, displayOrder = 9),
        ExerciseEntity("treadmill", "Treadmill", LoadMode.CARDIO, displayOrder = 10),
        ExerciseEntity("rowing-machine", "Rowing Machine", LoadMode.CARDIO, displayOrder = 11),
    )

    /**
     * Positions count from 0 within each day. Day 1 uses two sets per strength exercise with
     * progression disabled, while days 3 and 5 leave progression on. Biceps curl is optional on
     * days 1 and 5.
     */
    val planItems = listOf(
        cardio(1, "treadmill", 0, 10..10, "warmup"),
        cardio(1, "rowing-machine", 1, 5..5, "warmup"),
        strength(1, "converging-chest-press", 2, 2, 8..12, progression = false),
        strength(1, "diverging-low-row", 3, 2, 8..12, progression = false),
        strength(1, "leg-extension", 4, 2, 10..15, progression = false),
        strength(1, "seated-leg-curl", 5, 2, 10..15, progression = false),
        strength(1, "inner-thigh", 6, 2, 10..15, progression = false),
        strength(1, "biceps-curl", 7, 2, 10..15, optional = true, progression = false),
        cardio(1, "treadmill", 8, 5..5, "cooldown"),
        cardio(3, "treadmill", 0, 10..10, "warmup"),
        cardio(3, "rowing-machine", 1, 5..5, "warmup"),
        strength(3, "angled-leg-press", 2, 3, 8..12),
        strength(3, "converging-chest-press", 3, 3, 8..12),
        strength(3, "diverging-low-row", 4, 3, 8..12),
        strength(3, "seated-leg-curl", 5, 3, 10..15),
        strength(3, "converging-shoulder-press", 6, 2, 8..12),
        cardio(3, "treadmill", 7, 5..5, "cooldown"),
        cardio(5, "treadmill", 0, 10..10, "warmup"),
        cardio(5, "rowing-machine", 1, 5..5, "warmup"),
        strength(5, "leg-extension", 2, 3, 10..15),
        strength(5, "seated-leg-curl", 3, 3, 10..15),
        strength(5, "inner-thigh", 4, 2, 10..15),
        strength(5, "converging-chest-press", 5, 2, 8..12),
        strength(5, "diverging-low-row", 6, 2, 8..12),
        strength(5, "converging-shoulder-press", 7, 2, 8..12),
        strength(5, "biceps-curl", 8, 2, 10..15, optional = true),
        cardio(5, "treadmill", 9, 5..5, "cooldown"),
    )

    // Seeded plans start dirty so they get pushed on the first sync
    val planSync = listOf(
        PlanSyncEntity(1, "monday", dirty = true),
        PlanSyncEntity(3, "wednesday", dirty = true),
        PlanSyncEntity(5, "friday", dirty = true),
    )

    /**
     * The id is "day-exerciseId", so day 3 angled-leg-press becomes "3-angled-leg-press". Each
     * exercise may therefore appear only once per day as a strength item. A reps range of 8..12 is
     * stored as repMin 8 and repMax 12.
     */
    private fun strength(
        day: Int,
        id: String,
        position: Int,
        sets: Int,
        reps: IntRange,
        optional: Boolean = false,
        progression: Boolean = true,
    ) = PlanItemEntity("$day-$id", day, id, position, sets, reps.first, reps.last, optional = optional, progressionEnabled = progression)

    /**
     * The slot is added to the id, so day 1 treadmill becomes "1-treadmill-warmup" and
     * "1-treadmill-cooldown", and the two rows stay distinct. Sets are fixed at 1 and reps at 0 to
     * 0. The minute range fills cardioMinutesMin and cardioMinutesMax, so 10..10 gives 10 and 10.
     * Progression is always off.
     */
    private fun cardio(day: Int, id: String, position: Int, minutes: IntRange, slot: String) =
        PlanItemEntity("$day-$id-$slot", day, id, position, 1, 0, 0, minutes.first, minutes.last, progressionEnabled = false)
}
