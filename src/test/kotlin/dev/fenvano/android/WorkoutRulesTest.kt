package dev.fenvano.android

import dev.fenvano.android.data.ExerciseEntity
import dev.fenvano.android.data.PlanItemEntity
import dev.fenvano.android.data.SeedData
import dev.fenvano.android.domain.WorkoutRules
import dev.fenvano.android.ui.AppViewModel
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules that a workout rests on: the scheduled day, set numbering, progression, exercise swaps. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class WorkoutRulesTest {
    @get:Rule(order = 0)
    val fresh = FreshProcess()

    @get:Rule(order = 1)
    val compose = mainActivityRule()
    private val repository get() = app.repository
    private val dao get() = repository.dao

    private fun exercise(id: String): ExerciseEntity = SeedData.exercises.first { it.id == id }

    @Test
    fun restDaysMapToTheNextWorkoutDay() {
        // 14 December 2026 is a Monday.
        assertEquals(listOf(1, 3, 3, 5, 5, 1, 1), (14..20).map { WorkoutRules.scheduledDay(LocalDate.of(2026, 12, it)) })
    }

    @Test
    fun setsAreNumberedPerItemAndProgressionNeedsEverySetAtTheTop() {
        val day = AppViewModel.scheduledDay()
        compose.waitForSeed()
        runBlocking {
            repository.replacePlan(day, listOf(
                PlanItemEntity("a", day, "leg-extension", 0, 2, 10, 12),
                PlanItemEntity("b", day, "leg-extension", 1, 1, 10, 12),
            ))
        }
        compose.waitForText("2 exercises")
        compose.tap("Start workout")
        // Each save waits for the row's count of done sets, which the next set's number comes from.
        listOf("10" to "1/2", "12" to "2/2", "12" to "1/1").forEach { (reps, done) ->
            compose.type("Reps", reps)
            compose.type("Weight (lb)", "100")
            compose.tap("Save set")
            compose.waitForText(done)
        }
        compose.waitForText("Leg Extension complete")
        // The first item had a set below the top; the second item's only set reached it.
        compose.waitForText("Leg Extension: consider 105 lb next time.")
        val workout = runBlocking { dao.activeWorkout() }!!
        val sets = runBlocking { dao.setsOnce(workout.id) }.sortedBy { it.completedAt }
        assertEquals(listOf(1, 2, 1), sets.map { it.setNumber })
        assertEquals(listOf("a", "a", "b"), sets.map { it.workoutItemId!!.let { id -> runBlocking { dao.workoutItemOnce(id) }!!.sourcePlanItemId } })
    }

    @Test
    fun replacingFollowsTheSlotAndTheNewExercise() {
        compose.waitForSeed()
        val workout = runBlocking { repository.startWorkout(1) }
        // Day 1: treadmill warmup, rowing warmup, chest press, ..., treadmill cooldown.
        val items = runBlocking { dao.workoutItemsOnce(workout.id) }
        fun replace(index: Int, exerciseId: String) = runBlocking {
            repository.replaceWorkoutExercise(workout.id, items[index].asPlanItem(), exercise(exerciseId))
            dao.workoutItemOnce(items[index].id)!!.let { listOf(it.exerciseId, it.sets, it.repMin, it.repMax, it.cardioMinutesMin, it.progressionEnabled) }
        }
        assertEquals(listOf("inner-thigh", 2, 10, 15, null, false), replace(0, "inner-thigh"))
        assertEquals(listOf("converging-chest-press", 2, 8, 12, null, false), replace(1, "converging-chest-press"))
        assertEquals(listOf("rowing-machine", 1, 0, 0, 5, false), replace(2, "rowing-machine"))
        assertEquals(listOf("treadmill", 1, 0, 0, 5, false), replace(8, "treadmill"))
        assertEquals(listOf("treadmill", 1, 0, 0, 10, false), replace(3, "treadmill"))
        // An active workout is taken up again instead of a new one.
        assertEquals(workout.id, runBlocking { repository.startWorkout(3) }.id)
    }
}
