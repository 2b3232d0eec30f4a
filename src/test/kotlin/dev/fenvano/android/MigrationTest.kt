/*
 * Builds pre-Room-3 databases with raw SQL at the app's database path, then lets the app open them
 * so its migrations run. `oldDatabase` creates the listed tables and inserts the seeded exercises,
 * the given plan rows and `plan_sync` rows. It runs any extra SQL and then stamps the version
 * number. One test launches MainActivity on a version 2 database and checks how workouts and
 * entries are linked to per-workout items. The other reads plans from a version 1 database and
 * checks the rebuilt cardio items and the dirty sync flags.
 */
package dev.fenvano.android

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ActivityScenario
import dev.fenvano.android.data.PlanItemEntity
import dev.fenvano.android.data.SeedData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Databases of version 1 and 2, made by SQL, open through AppDatabase.create. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class MigrationTest {
    @get:Rule(order = 0)
    val fresh = FreshProcess()

    /**
     * An empty compose rule is used because the activity must not start until the old database
     * file has been written.
     */
    @get:Rule(order = 1)
    val compose = emptyComposeRule()

    /** Version 3's tables without the columns and the table that MIGRATION_2_3 adds. */
    private val oldSchema = listOf(
        "CREATE TABLE exercises (id TEXT NOT NULL, name TEXT NOT NULL, loadMode TEXT NOT NULL, active INTEGER NOT NULL, displayOrder INTEGER NOT NULL, PRIMARY KEY(id))",
        "CREATE UNIQUE INDEX index_exercises_name ON exercises (name)",
        "CREATE TABLE plan_items (id TEXT NOT NULL, day INTEGER NOT NULL, exerciseId TEXT NOT NULL, position INTEGER NOT NULL, sets INTEGER NOT NULL, repMin INTEGER NOT NULL, repMax INTEGER NOT NULL, cardioMinutesMin INTEGER, cardioMinutesMax INTEGER, optional INTEGER NOT NULL, progressionEnabled INTEGER NOT NULL, PRIMARY KEY(id), FOREIGN KEY(exerciseId) REFERENCES exercises(id) ON UPDATE NO ACTION ON DELETE CASCADE)",
        "CREATE INDEX index_plan_items_day ON plan_items (day)",
        "CREATE INDEX index_plan_items_exerciseId ON plan_items (exerciseId)",
        "CREATE TABLE plan_sync (day INTEGER NOT NULL, serverId TEXT NOT NULL, revision INTEGER NOT NULL, dirty INTEGER NOT NULL, PRIMARY KEY(day))",
        "CREATE TABLE workouts (id TEXT NOT NULL, planDay INTEGER NOT NULL, startedAt TEXT NOT NULL, completedAt TEXT, notes TEXT NOT NULL, needsSync INTEGER NOT NULL, PRIMARY KEY(id))",
        "CREATE TABLE set_entries (id TEXT NOT NULL, workoutId TEXT NOT NULL, exerciseId TEXT NOT NULL, setNumber INTEGER NOT NULL, reps INTEGER NOT NULL, weight REAL, setting TEXT NOT NULL, completedAt TEXT NOT NULL, PRIMARY KEY(id), FOREIGN KEY(workoutId) REFERENCES workouts(id) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(exerciseId) REFERENCES exercises(id) ON UPDATE NO ACTION ON DELETE RESTRICT)",
        "CREATE INDEX index_set_entries_workoutId ON set_entries (workoutId)",
        "CREATE INDEX index_set_entries_exerciseId ON set_entries (exerciseId)",
        "CREATE TABLE cardio_entries (id TEXT NOT NULL, workoutId TEXT NOT NULL, exerciseId TEXT NOT NULL, minutes INTEGER NOT NULL, speed REAL, incline REAL, resistance REAL, completedAt TEXT NOT NULL, PRIMARY KEY(id), FOREIGN KEY(workoutId) REFERENCES workouts(id) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(exerciseId) REFERENCES exercises(id) ON UPDATE NO ACTION ON DELETE NO ACTION)",
        "CREATE INDEX index_cardio_entries_workoutId ON cardio_entries (workoutId)",
        "CREATE INDEX index_cardio_entries_exerciseId ON cardio_entries (exerciseId)",
        "CREATE TABLE plan_conflicts (id TEXT NOT NULL, day INTEGER NOT NULL, localPlanJson TEXT NOT NULL, serverPlanJson TEXT NOT NULL, createdAt TEXT NOT NULL, PRIMARY KEY(id))",
        "CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
        "INSERT INTO room_master_table VALUES(42, 'an earlier schema')",
    )

    private fun oldDatabase(version: Int, plan: List<PlanItemEntity>, fill: SQLiteDatabase.() -> Unit = {}) {
        // Uses the same database file name and location the app opens, so the app finds this file
        // instead of creating a new one.
        val file = app.getDatabasePath("fenvano.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            oldSchema.forEach(db::execSQL)
            SeedData.exercises.forEach {
                db.execSQL("INSERT INTO exercises VALUES (?, ?, ?, ?, ?)", arrayOf(it.id, it.name, it.loadMode.name, if (it.active) 1 else 0, it.displayOrder))
            }
            plan.forEach {
                db.execSQL(
                    "INSERT INTO plan_items VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    arrayOf(it.id, it.day, it.exerciseId, it.position, it.sets, it.repMin, it.repMax, it.cardioMinutesMin, it.cardioMinutesMax, if (it.optional) 1 else 0, if (it.progressionEnabled) 1 else 0),
                )
            }
            // Every seeded day gets a `plan_sync` row with revision 1 and dirty 0, so any dirty
            // flag seen later was set by the migration.
            SeedData.planSync.forEach { db.execSQL("INSERT INTO plan_sync VALUES (?, ?, 1, 0)", arrayOf(it.day, it.serverId)) }
            db.fill()
            // This sets the SQLite `user_version`, which tells Room which migrations to run when
            // the app opens the file.
            db.version = version
        }
    }

    @Test
    fun version2KeepsItsRowsLinksSetsToItemsAndTheAppResumesTheWorkout() {
        oldDatabase(2, SeedData.planItems) {
            // One completed workout and one open workout on day 3. The open one has two leg press
            // sets and a treadmill entry that must be linked to items after migration.
            execSQL("INSERT INTO workouts VALUES ('done', 3, '2026-12-07T10:00:00Z', '2026-12-07T11:00:00Z', '', 0)")
            execSQL("INSERT INTO workouts VALUES ('open', 3, '2026-12-09T10:00:00Z', NULL, '', 1)")
            execSQL("INSERT INTO set_entries VALUES ('s0', 'done', 'angled-leg-press', 1, 10, 90.0, '', '2026-12-07T10:10:00Z')")
            execSQL("INSERT INTO set_entries VALUES ('s1', 'open', 'angled-leg-press', 1, 10, 100.0, '', '2026-12-09T10:10:00Z')")
            execSQL("INSERT INTO set_entries VALUES ('s2', 'open', 'angled-leg-press', 2, 9, 100.0, '', '2026-12-09T10:12:00Z')")
            execSQL("INSERT INTO cardio_entries VALUES ('c1', 'open', 'treadmill', 10, 6.0, NULL, NULL, '2026-12-09T10:05:00Z')")
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // Waits until the resumed open workout is on screen, with its progress and set counts
            // showing.
            compose.waitForText("0 of 8")
            compose.waitForText("2/3")
        }
        val dao = app.repository.dao
        val items = runBlocking { dao.workoutItemsOnce("open") }
        // Only the open workout gets items, one per day 3 plan item, each with the id "open:"
        // followed by the plan item id.
        assertEquals(SeedData.planItems.filter { it.day == 3 }.map { "open:${it.id}" }, items.map { it.id })
        assertTrue(runBlocking { dao.workoutItemsOnce("done") }.isEmpty())
        assertEquals(listOf("open:3-angled-leg-press"), runBlocking { dao.setsOnce("open") }.map { it.workoutItemId }.distinct())
        assertEquals("open:3-treadmill-warmup", runBlocking { dao.cardioOnce("open") }.single().workoutItemId)
        // The completed workout's set keeps a null item link.
        assertEquals(listOf(null), runBlocking { dao.setsOnce("done") }.map { it.workoutItemId })
        // The resumed workout starts at position 0.
        assertEquals(0, runBlocking { dao.activeWorkout() }!!.currentPosition)
    }

    @Test
    fun version1GetsTheWarmupsAndCooldownsAndItsDaysMarkedDirty() {
        // The plan of the time: strength from position 0, one treadmill or rowing block per day.
        val strength = SeedData.planItems.filter { it.cardioMinutesMin == null }.map { it.copy(position = it.position - 2) }
        // Days 1, 3 and 5 each get one old cardio block, with its own id, placed after that day's
        // strength items.
        oldDatabase(1, strength + listOf(
            PlanItemEntity("1-treadmill", 1, "treadmill", 6, 1, 0, 0, 20, 20, progressionEnabled = false),
            PlanItemEntity("3-rowing-machine", 3, "rowing-machine", 5, 1, 0, 0, 15, 15, progressionEnabled = false),
            PlanItemEntity("5-treadmill", 5, "treadmill", 7, 1, 0, 0, 20, 20, progressionEnabled = false),
        ))
        // Reading through the repository opens the database and runs the migrations; no activity
        // is launched in this test.
        val plans = runBlocking { app.repository.allPlans().first() }
        listOf(1, 3, 5).forEach { day ->
            assertEquals(
                SeedData.planItems.filter { it.day == day }.map { listOf(it.id, it.position, it.cardioMinutesMin, it.cardioMinutesMax) },
                plans.getValue(day).map { it.item }.sortedBy { it.position }.map { listOf(it.id, it.position, it.cardioMinutesMin, it.cardioMinutesMax) },
            )
        }
        // Every day's sync payload must be dirty afterwards, even though `oldDatabase` inserted
        // all of them with dirty 0.
        assertTrue(runBlocking { app.repository.planSyncPayloads() }.all { it.sync.dirty })
    }
}
