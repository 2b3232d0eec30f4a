/*
 * Drives the Today tab and the active workout through MainActivity, checking the screen and then
 * the rows the dao stored. startUnscheduled opens the unscheduled list, picks exercises by name
 * and starts them. It then waits for the progress label "0 of N" as proof that a workout with N
 * items exists. active() reads the current unfinished workout, or null. The tests cover starting
 * today's plan as a snapshot, empty and non-empty unscheduled picks, set and cardio logging,
 * progression messages, skipping, jumping to a row, replacing, undoing, finishing with queued
 * sync, and resuming after the activity is recreated.
 */
package dev.fenvano.android

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.work.WorkManager
import dev.fenvano.android.data.PlanItemEntity
import dev.fenvano.android.data.SeedData
import dev.fenvano.android.settings.AppSettings
import dev.fenvano.android.settings.SettingsStore
import dev.fenvano.android.ui.AppViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Today tab and the active workout, driven through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class TodayTest {
    @get:Rule(order = 0)
    val fresh = FreshProcess()

    @get:Rule(order = 1)
    val compose = mainActivityRule()
    /**
     * A getter, so it reads the dao of the Application that FreshProcess left for this test.
     */
    private val dao get() = app.repository.dao

    /** Picks [names] in the unscheduled list (below today's plan) and starts them. */
    private fun startUnscheduled(vararg names: String) {
        compose.tap("Unscheduled workout")
        names.forEach {
            compose.waitForText(it)
            // onLast picks the copy in the unscheduled list, which sits below today's plan where
            // the same name can also appear.
            compose.onAllNodesWithText(it).onLast().performScrollTo().performClick()
        }
        compose.tap("Start unscheduled")
        compose.waitForText("0 of ${names.size}")
    }

    /**
     * Null when no workout is active.
     */
    private fun active() = runBlocking { dao.activeWorkout() }

    @Test
    fun startsTodaysPlanAsASnapshotOfIt() {
        // The scheduled day depends on today's date, so the expectations are taken from the seed
        // for whatever day the test runs.
        val day = AppViewModel.scheduledDay()
        val planned = SeedData.planItems.filter { it.day == day }
        compose.tap("Start workout")
        compose.waitForText("0 of ${planned.size}")
        val workout = active()!!
        assertEquals(day, workout.planDay)
        // Each workout item keeps the id of the plan item it was copied from, in plan order.
        assertEquals(planned.map { it.id }, runBlocking { dao.workoutItemsOnce(workout.id) }.map { it.sourcePlanItemId })
        // A later edit of the day's plan leaves the started workout as it was.
        runBlocking { app.repository.replacePlan(day, planned.take(1)) }
        compose.waitForIdle()
        // The plan now has one item, but the started workout still shows its original count.
        compose.waitForText("0 of ${planned.size}")
    }

    @Test
    fun unscheduledWorkoutTakesThePickedExercisesAndAnEmptyPickStartsNothing() {
        compose.tap("Unscheduled workout")
        compose.tap("Start unscheduled")
        compose.waitForIdle()
        // Starting with nothing picked creates no workout.
        assertNull(active())
        compose.tap("Unscheduled workout")
        startUnscheduled("Leg Extension", "Converging Chest Press", "Rowing Machine")
        compose.waitForText("Unscheduled")
        compose.waitForText("2 × 10–15")
        compose.waitForText("2 × 8–12")
        compose.waitForText("5 min")
        // Unscheduled workouts are stored with planDay 7, outside the weekday numbers used for
        // plans.
        assertEquals(7, active()!!.planDay)
    }

    @Test
    fun logsStrengthSetsNumberedPerItemThenMovesOn() {
        startUnscheduled("Leg Extension", "Seated Leg Curl")
        compose.tap("Save set")
        // Saving with the reps field empty only shows this message.
        compose.waitForText("Enter the reps as a whole number.")
        compose.type("Reps", "12")
        compose.type("Weight (lb)", "50")
        compose.type("Machine setting", "Seat 4")
        compose.tap("Save set")
        compose.waitForText("Set 1 saved")
        // One of the item's two sets is done.
        compose.waitForText("1/2")
        compose.waitForText("Last: 50 lb × 12 · Seat 4")
        // An empty weight is stored as null, as the assertion below checks.
        compose.type("Weight (lb)", "")
        compose.tap("Save set")
        // The second set completes the two-set item, and the workout moves to the next one.
        compose.waitForText("Leg Extension complete · Next: Seated Leg Curl")
        compose.waitForText("Now: Seated Leg Curl")
        compose.waitForText("1 of 2")
        val sets = runBlocking { dao.setsOnce(active()!!.id) }
        // Set numbers restart for each item: 1 and 2 here.
        assertEquals(listOf(1, 2), sets.map { it.setNumber })
        assertEquals(listOf(50.0, null), sets.map { it.weight })
        assertEquals("Seat 4", sets[0].setting)
    }

    @Test
    fun progressionMessageShowsWhenTheLastSetReachesTheTopAndCanBeDismissed() {
        val day = AppViewModel.scheduledDay()
        compose.waitForText("${SeedData.planItems.count { it.day == day }} exercises")
        // One set with a 10–12 range, so a single set of 12 reaches the top.
        runBlocking { app.repository.replacePlan(day, listOf(PlanItemEntity("p", day, "leg-extension", 0, 1, 10, 12))) }
        // Today's summary reflects the new plan before the workout starts.
        compose.waitForText("1 exercises")
        compose.tap("Start workout")
        compose.type("Reps", "12")
        compose.type("Weight (lb)", "100")
        compose.tap("Save set")
        // A set at the top of the range at 100 lb suggests 105 lb.
        compose.waitForText("Leg Extension: consider 105 lb next time.")
        compose.tap("Dismiss")
        compose.waitForNoText("Leg Extension: consider 105 lb next time.")
    }

    @Test
    fun logsCardioThenMovesOn() {
        startUnscheduled("Treadmill", "Leg Extension")
        compose.type("Speed", "6.5")
        compose.type("Incline", "2")
        compose.tap("Save cardio")
        compose.waitForText("Treadmill saved · Next: Leg Extension")
        compose.waitForText("1 of 2")
        val entry = runBlocking { dao.cardioOnce(active()!!.id) }.single()
        // No minutes were typed, and the entry still stores 10.
        assertEquals(10, entry.minutes)
        assertEquals(6.5, entry.speed)
        assertEquals(2.0, entry.incline)
        // A field left empty is stored as null.
        assertNull(entry.resistance)
    }

    @Test
    fun skipAndGoToMoveAroundAndRowsShowDoneSets() {
        startUnscheduled("Leg Extension", "Seated Leg Curl", "Inner Thigh")
        compose.waitForText("0%")
        compose.tap("Skip")
        compose.waitForText("Now: Seated Leg Curl")
        compose.waitForText("1 of 3")
        // One item of three skipped shows as 33%.
        compose.waitForText("33%")
        // Tapping a row's name jumps to that item.
        compose.tap("Inner Thigh")
        compose.waitForText("Now: Inner Thigh")
        compose.waitForText("2 of 3")
        compose.type("Reps", "10")
        compose.tap("Save set")
        compose.waitForText("1/2")
    }

    @Test
    fun replacesTheCurrentExercise() {
        startUnscheduled("Treadmill")
        compose.tap("Replace exercise")
        compose.tap("Leg Extension")
        // The treadmill item in the current slot now holds Leg Extension.
        compose.waitForText("Switched to Leg Extension")
        compose.waitForText("Now: Leg Extension")
        // A strength exercise in a cardio slot gets two sets of its rep range.
        compose.waitForText("2 × 10–15")
    }

    @Test
    fun undoRemovesTheNewestEntryAndReturnsToItsItem() {
        startUnscheduled("Treadmill", "Leg Extension")
        compose.tap("Save cardio")
        compose.waitForText("Now: Leg Extension")
        compose.type("Reps", "11")
        compose.tap("Save set")
        compose.waitForText("1/2")
        // The set is newer than the cardio entry, so it goes first.
        compose.tap("Undo last entry")
        // The set's row loses its done count, and the current item stays the same.
        compose.waitForNoText("1/2")
        compose.waitForText("Now: Leg Extension")
        assertEquals(1, runBlocking { dao.cardioOnce(active()!!.id) }.size)
        compose.tap("Undo last entry")
        compose.waitForText("Now: Treadmill")
        // Polls because the deletion lands on another thread.
        compose.await { runBlocking { dao.cardioOnce(active()!!.id) }.isEmpty() }
    }

    @Test
    fun finishCompletesTheWorkoutLeavesItAndQueuesSync() {
        // With a server and token set, finishing queues sync work.
        runBlocking { SettingsStore(app).update(AppSettings(serverUrl = "http://127.0.0.1:9", token = "t")) }
        startUnscheduled("Leg Extension")
        val id = active()!!.id
        compose.type("Notes", "Felt strong")
        compose.tap("Finish workout")
        // Once finished, the workout is no longer active and the start button returns.
        compose.waitForText("Start workout")
        val done = runBlocking { dao.workoutOnce(id) }!!
        assertNotNull(done.completedAt)
        assertEquals("Felt strong", done.notes)
        // The finish enqueued the one-off work named "fenvano-sync".
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("fenvano-sync").get().isNotEmpty())
    }

    @Test
    fun relaunchResumesTheUnfinishedWorkoutAtItsPosition() {
        startUnscheduled("Leg Extension", "Seated Leg Curl", "Inner Thigh")
        compose.tap("Skip")
        compose.waitForText("1 of 3")
        compose.tap("Skip")
        compose.waitForText("2 of 3")
        // Waits until position 2 is stored, because the recreated screen reads it back from the
        // database.
        compose.await { active()?.currentPosition == 2 }
        // A relaunch: the activity comes back with a new AppViewModel, which reads the database.
        compose.activity.viewModelStore.clear()
        compose.activityRule.scenario.recreate()
        // The new view model resumes at the stored position: the third item.
        compose.waitForText("Now: Inner Thigh")
        compose.waitForText("2 of 3")
    }
}
