/*
 * Checks the History tab against workouts written straight through the repository while
 * MainActivity runs. `logWorkouts` writes one completed workout, one completed unscheduled workout
 * and one workout left open. The tests then wait for the summary lines, detail lines and working
 * weights that the UI derives from them. They also cross-check the repository's `history` and
 * `workingWeights` flows. A tall screen is configured so the whole history is laid out at once.
 */
package dev.fenvano.android

import dev.fenvano.android.data.CardioEntryEntity
import dev.fenvano.android.data.SetEntryEntity
import dev.fenvano.android.data.WorkoutEntity
import dev.fenvano.android.ui.workoutDayLabel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Completed workouts, a workout's detail and the working weights, on the History tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class HistoryTest {
    /**
     * FreshProcess runs first (order 0) and the activity rule second, so each test gets a fresh
     * process before MainActivity is launched.
     */
    @get:Rule(order = 0)
    val fresh = FreshProcess()

    @get:Rule(order = 1)
    val compose = mainActivityRule()
    /**
     * A getter, so each use reads `app.repository` as it is at that moment rather than a value
     * captured when the test object was built.
     */
    private val repository get() = app.repository

    /**
     * Both helpers wrap the repository's suspend calls in runBlocking, so each entry is written
     * before the next step of the test runs.
     */
    private fun set(workout: WorkoutEntity, exerciseId: String, number: Int, reps: Int, weight: Double?, at: String, setting: String = "") =
        runBlocking { repository.saveSet(SetEntryEntity(workoutId = workout.id, exerciseId = exerciseId, setNumber = number, reps = reps, weight = weight, setting = setting, completedAt = at)) }

    private fun cardio(workout: WorkoutEntity, exerciseId: String, minutes: Int, speed: Double? = null) =
        runBlocking { repository.saveCardio(CardioEntryEntity(workoutId = workout.id, exerciseId = exerciseId, minutes = minutes, speed = speed, incline = null, resistance = null)) }

    /** A finished Wednesday workout, an unfinished one with a heavier press, and an unscheduled one. */
    private fun logWorkouts(): WorkoutEntity {
        // Waits for the seed data first, because the sets below refer to seeded exercise ids.
        compose.waitForSeed()
        val finished = runBlocking { repository.startWorkout(3) }
        set(finished, "angled-leg-press", 1, 10, 100.0, "2026-12-01T10:00:00Z", setting = "Seat 5")
        set(finished, "angled-leg-press", 2, 9, 110.0, "2026-12-01T10:05:00Z")
        set(finished, "angled-leg-press", 3, 8, null, "2026-12-01T10:10:00Z")
        set(finished, "converging-chest-press", 1, 12, 60.5, "2026-12-01T10:20:00Z")
        // Totals for this workout: 4 sets across two strength exercises plus 10 + 5 = 15 cardio
        // minutes on two cardio exercises, which gives the "4 sets · 4 exercises · 15 min cardio"
        // line.
        cardio(finished, "treadmill", 10, speed = 6.5)
        cardio(finished, "rowing-machine", 5)
        runBlocking { repository.complete(finished.id, "Good session") }
        val unscheduled = runBlocking { repository.startWorkout(7) }
        set(unscheduled, "leg-extension", 1, 15, null, "2026-12-02T10:00:00Z")
        runBlocking { repository.complete(unscheduled.id) }
        // This workout is never completed, so it must not appear in history, and its heavier 150
        // lb set must not count as a working weight.
        val open = runBlocking { repository.startWorkout(5) }
        set(open, "angled-leg-press", 1, 10, 150.0, "2026-12-03T10:00:00Z")
        return finished
    }

    @Test
    fun listsCompletedWorkoutsWithTheirCounts() {
        compose.tap("History")
        compose.waitForText("No completed workouts yet.")
        val finished = logWorkouts()
        // The completed unscheduled workout has one set, no cardio, and therefore 0 cardio
        // minutes.
        compose.waitForText("4 sets · 4 exercises · 15 min cardio")
        compose.waitForText("1 sets · 1 exercises · 0 min cardio")
        // Both labels are built with the finished workout's start time; the second uses
        // `unscheduled = true` for the unscheduled workout's entry.
        compose.waitForText(workoutDayLabel(finished.startedAt, unscheduled = false))
        compose.waitForText(workoutDayLabel(finished.startedAt, unscheduled = true))
        val summaries = runBlocking { repository.history().first() }
        // Two summaries, not three, because the open workout is left out.
        assertEquals(2, summaries.size)
    }

    @Test
    fun showsAWorkoutsDetailAndGoesBack() {
        logWorkouts()
        compose.tap("History")
        compose.tap("4 sets · 4 exercises · 15 min cardio")
        compose.waitForText("Angled Leg Press")
        compose.waitForText("100 lb × 10")
        compose.waitForText("Seat 5")
        // The third leg press set has a null weight and is shown as "weight unset" rather than as
        // a number.
        compose.waitForText("weight unset × 8")
        compose.waitForText("60.5 lb × 12")
        compose.waitForText("Treadmill: 10 min · speed 6.5")
        compose.waitForText("Rowing Machine: 5 min")
        compose.waitForText("Notes: Good session")
        compose.tap("Back to history")
        compose.waitForText("Working weights")
    }

    @Test
    fun workingWeightsTakeTheNewestFinishedSetWithAWeight() {
        logWorkouts()
        compose.tap("History")
        // For the leg press, the newest finished set has no weight, so the 110 × 9 set is used.
        // The 150 lb set is skipped because its workout is still open.
        compose.waitForText("110 lb × 9")
        compose.waitForText("60.5 lb × 12")
        val weights = runBlocking { repository.workingWeights().first() }.associateBy { it.exerciseId }
        assertEquals(110.0 to 9, weights.getValue("angled-leg-press").let { it.latestWeight to it.latestReps })
        // Leg extension only has a set without a weight, so it still has an entry but no latest
        // weight.
        assertNull(weights.getValue("leg-extension").latestWeight)
        // Cardio and inactive exercises have no working weight.
        assertTrue(weights.keys.none { it in setOf("treadmill", "rowing-machine", "fts-glide") })
        compose.waitForText("Nothing logged yet")
    }
}
