/*
 * Room database over eight entity tables at schema version 3, with LoadMode columns converted
 * through Converters. create builds the on-disk database and registers the two migrations, which
 * Room runs in order from the stored version up to 3. MIGRATION_1_2 reshapes the plans for days 1,
 * 3 and 5 around cardio warmups and cooldowns and marks those days dirty for sync. MIGRATION_2_3
 * adds per-workout copies of plan items and links existing set and cardio entries to them.
 */
package dev.fenvano.android.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The version here must equal the highest migration end version, or Room cannot reach it from
 * older installs.
 */
@Database(
    entities = [
        ExerciseEntity::class,
        PlanItemEntity::class,
        PlanSyncEntity::class,
        WorkoutEntity::class,
        WorkoutItemEntity::class,
        SetEntryEntity::class,
        CardioEntryEntity::class,
        PlanConflictEntity::class
    ],
    version = 3,
    exportSchema = true
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun workoutDao(): WorkoutDao

    companion object {
        /**
         * The statement order matters. The treadmill UPDATE matches every treadmill row on days 1
         * and 5, so it has to run before the treadmill warmups are inserted. Otherwise the new
         * warmups would be turned into cooldowns too. For example, a day 1 bench item at position
         * 0 moves to 2, and the new warmups fill positions 0 and 1. The day 1 treadmill item
         * becomes "1-treadmill-cooldown" at position 8.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Days 1, 3 and 5: shift every item except treadmill and rowing-machine up by 2,
                // making room for the two warmup items at positions 0 and 1
                database.execSQL("""
                    UPDATE plan_items SET position = position + 2
                    WHERE day IN (1, 3, 5)
                      AND exerciseId NOT IN ('treadmill', 'rowing-machine')
                """.trimIndent())

                // Existing treadmill items on days 1 and 5 become 5-minute cooldowns at the end of the day
                database.execSQL("""
                    UPDATE plan_items
                    SET id = day || '-treadmill-cooldown',
                        position = CASE day WHEN 1 THEN 8 WHEN 5 THEN 9 ELSE position END,
                        cardioMinutesMin = 5,
                        cardioMinutesMax = 5
                    WHERE exerciseId = 'treadmill' AND day IN (1, 5)
                """.trimIndent())

                // Day 3: the existing rowing-machine item becomes a 5-minute warmup at position 1
                database.execSQL("""
                    UPDATE plan_items
                    SET id = '3-rowing-machine-warmup', position = 1,
                        cardioMinutesMin = 5, cardioMinutesMax = 5
                    WHERE exerciseId = 'rowing-machine' AND day = 3
                """.trimIndent())

                // Add treadmill warmup for days 1, 3 and 5 at position 0
                for (day in listOf(1, 3, 5)) {
                    // The bound arguments give an id such as "3-treadmill-warmup" and the day.
                    // Position 0, one set, zero reps and 10 minutes are fixed. INSERT OR IGNORE
                    // skips the row instead of failing when that id already exists.
                    database.execSQL("""
                        INSERT OR IGNORE INTO plan_items(
                            id, day, exerciseId, position, sets, repMin, repMax,
                            cardioMinutesMin, cardioMinutesMax, optional, progressionEnabled
                        ) VALUES (?, ?, 'treadmill', 0, 1, 0, 0, 10, 10, 0, 0)
                    """.trimIndent(), arrayOf("$day-treadmill-warmup", day))
                }

                // Add rowing-machine warmup for days 1 and 5 at position 1 (after treadmill at 0)
                // Day 3 already had its rowing-machine item updated above
                for (day in listOf(1, 5)) {
                    // Day 3 is left out because its rowing-machine row was already renamed to
                    // "3-rowing-machine-warmup" at position 1. Inserting here would put a second
                    // rowing item at that position.
                    database.execSQL("""
                        INSERT OR IGNORE INTO plan_items(
                            id, day, exerciseId, position, sets, repMin, repMax,
                            cardioMinutesMin, cardioMinutesMax, optional, progressionEnabled
                        ) VALUES (?, ?, 'rowing-machine', 1, 1, 0, 0, 5, 5, 0, 0)
                    """.trimIndent(), arrayOf("$day-rowing-machine-warmup", day))
                }

                // Add treadmill cooldown for day 3 at position 7
                database.execSQL("""
                    INSERT OR IGNORE INTO plan_items(
                        id, day, exerciseId, position, sets, repMin, repMax,
                        cardioMinutesMin, cardioMinutesMax, optional, progressionEnabled
                    ) VALUES ('3-treadmill-cooldown', 3, 'treadmill', 7, 1, 0, 0, 5, 5, 0, 0)
                """.trimIndent())

                // Mark affected day sync rows dirty
                database.execSQL("""
                    UPDATE plan_sync SET dirty = 1 WHERE day IN (1, 3, 5)
                """.trimIndent())
            }
        }

        /**
         * The migration has three stages: it adds columns, then creates the workout_items table
         * with its index, then fills it and backfills the entries. The backfill needs the table
         * and its rows to exist first.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL with DEFAULT 0 gives every existing workout a currentPosition of 0.
                // SQLite rejects adding a NOT NULL column that has no default.
                database.execSQL("ALTER TABLE workouts ADD COLUMN currentPosition INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE set_entries ADD COLUMN workoutItemId TEXT")
                database.execSQL("ALTER TABLE cardio_entries ADD COLUMN workoutItemId TEXT")
                // These column names, types and nullability must match what Room expects for the
                // workout_items entity. If they differ, Room fails schema validation when it opens
                // the database.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS workout_items (
                        id TEXT NOT NULL PRIMARY KEY,
                        workoutId TEXT NOT NULL,
                        sourcePlanItemId TEXT,
                        day INTEGER NOT NULL,
                        exerciseId TEXT NOT NULL,
                        position INTEGER NOT NULL,
                        sets INTEGER NOT NULL,
                        repMin INTEGER NOT NULL,
                        repMax INTEGER NOT NULL,
                        cardioMinutesMin INTEGER,
                        cardioMinutesMax INTEGER,
                        optional INTEGER NOT NULL,
                        progressionEnabled INTEGER NOT NULL
                    )
                """.trimIndent())
                // The index name follows Room's index_<table>_<columns> pattern, so it has to
                // match the index declared on the entity.
                database.execSQL("CREATE INDEX IF NOT EXISTS index_workout_items_workoutId_position ON workout_items(workoutId, position)")
                // Plan items are copied only for workouts whose completedAt is NULL. Each copy's
                // id joins the workout id and plan item id with a colon, for example
                // "w1:1-treadmill-warmup". Completed workouts get no items.
                database.execSQL("""
                    INSERT OR IGNORE INTO workout_items(
                        id, workoutId, sourcePlanItemId, day, exerciseId, position,
                        sets, repMin, repMax, cardioMinutesMin, cardioMinutesMax,
                        optional, progressionEnabled
                    )
                    SELECT w.id || ':' || p.id, w.id, p.id, p.day, p.exerciseId, p.position,
                           p.sets, p.repMin, p.repMax, p.cardioMinutesMin, p.cardioMinutesMax,
                           p.optional, p.progressionEnabled
                    FROM workouts w
                    JOIN plan_items p ON p.day = w.planDay
                    WHERE w.completedAt IS NULL
                """.trimIndent())
                // Each unlinked set entry takes the lowest-position item in its workout that has
                // the same exercise. When there is no match, for example in a completed workout
                // that has no items, the subquery returns NULL and workoutItemId stays null.
                database.execSQL("""
                    UPDATE set_entries
                    SET workoutItemId = (
                        SELECT wi.id FROM workout_items wi
                        WHERE wi.workoutId = set_entries.workoutId
                          AND wi.exerciseId = set_entries.exerciseId
                        ORDER BY wi.position LIMIT 1
                    )
                    WHERE workoutItemId IS NULL
                """.trimIndent())
                // The same rule applies to cardio entries. If a day 1 workout has treadmill items
                // at positions 0 and 8, every treadmill entry links to the position 0 warmup.
                database.execSQL("""
                    UPDATE cardio_entries
                    SET workoutItemId = (
                        SELECT wi.id FROM workout_items wi
                        WHERE wi.workoutId = cardio_entries.workoutId
                          AND wi.exerciseId = cardio_entries.exerciseId
                        ORDER BY wi.position LIMIT 1
                    )
                    WHERE workoutItemId IS NULL
                """.trimIndent())
            }
        }

        /**
         * On a fresh install Room creates the version 3 schema directly, without running either
         * migration.
         */
        fun create(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, "fenvano.db")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                .fallbackToDestructiveMigration(false)
                .build()
    }
}
