/*
 * Drives the Plans tab and its plan editor through MainActivity, then checks what the repository
 * stored. Controls are found by text or content description and pressed in order. After that,
 * plan, dirty and waitForPlan read the stored items and sync flag for a weekday number. Saves land
 * on other threads, so every check on stored data either polls through await or follows a wait for
 * the screen. FreshProcess must run before the compose rule, so that each launch of MainActivity
 * builds new library singletons.
 */
package dev.fenvano.android

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import dev.fenvano.android.data.PlanItemEntity
import dev.fenvano.android.data.SeedData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Plans tab and its editor, driven through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class PlansTest {
    /**
     * Order 0 puts this before the compose rule, which launches MainActivity as soon as it starts.
     */
    @get:Rule(order = 0)
    val fresh = FreshProcess()

    @get:Rule(order = 1)
    val compose = mainActivityRule()
    /**
     * A getter, so each use reads the repository of the current Application after the rules have
     * run, not when the test instance is built.
     */
    private val repository get() = app.repository

    /** Presses the [index]th control labelled [label] (several cards have the same controls). */
    private fun press(label: String, index: Int = 0, times: Int = 1) = repeat(times) {
        // Waits until at least index + 1 matching nodes exist; index 2 needs three cards on
        // screen.
        compose.await { compose.onAllNodes(hasContentDescription(label) or hasText(label)).fetchSemanticsNodes().size > index }
        compose.onAllNodes(hasContentDescription(label) or hasText(label))[index].performScrollTo().performClick()
    }

    /**
     * Throws if no sync payload exists for the day.
     */
    private fun dirty(day: Int) = runBlocking { repository.planSyncPayloads() }.first { it.sync.day == day }.sync.dirty

    /**
     * A day without items is missing from the map, so orEmpty gives an empty list instead of null.
     */
    private fun plan(day: Int) = runBlocking { repository.allPlans().first()[day].orEmpty().map { it.item } }

    private fun waitForPlan(day: Int, predicate: (List<PlanItemEntity>) -> Boolean) =
        compose.await { predicate(plan(day)) }

    @Test
    fun showsEveryDaysPlanAndTheConflictCount() {
        compose.tap("Plans")
        listOf("Monday", "Wednesday", "Friday").forEach { compose.waitForText(it) }
        compose.waitForText("Angled Leg Press")
        compose.waitForText("3 × 8–12")
        // Records one conflict for day 1 after the screen has loaded, so the label must follow the
        // repository's count as it changes.
        runBlocking { repository.preserveConflictAndApplyServer(1, 2, "{}", "{}", SeedData.planItems.filter { it.day == 1 }) }
        compose.waitForText("1 plan conflicts kept", substring = true)
    }

    @Test
    fun editedPlanIsSavedRenumberedAndMarkedDirtyWhileCancelKeepsIt() {
        // Seeding must be done before day 1 is marked synced, or the later dirty checks would not
        // start from a clean day.
        compose.waitForSeed()
        // Clears day 1's dirty flag, so that only the save below can set it again.
        runBlocking { repository.markPlanSynced(1, 2) }
        compose.tap("Plans")
        compose.tap("Edit Monday")
        compose.waitForText("Remove")
        press("Move up", index = 2)
        compose.tap("Cancel")
        // Cancel discarded the move: rowing-machine is still second.
        assertEquals("rowing-machine", plan(1)[1].exerciseId)
        assertFalse(dirty(1))
        compose.tap("Edit Monday")
        compose.waitForText("Remove")
        // Converging Chest Press, third, goes up one and gets a third set.
        press("Move up", index = 2)
        press("Increase Sets")
        compose.tap("Save plan")
        // Polls until the save lands in the database before the stored items are read.
        waitForPlan(1) { it[1].exerciseId == "converging-chest-press" }
        val saved = plan(1)
        // The seeded order is treadmill, rowing-machine, converging-chest-press; moving the third
        // card up swaps the last two.
        assertEquals(listOf("treadmill", "converging-chest-press", "rowing-machine"), saved.take(3).map { it.exerciseId })
        // Positions are renumbered 0..n-1 after the reorder.
        assertEquals(saved.indices.toList(), saved.map { it.position })
        assertEquals(3, saved[1].sets)
        assertTrue(dirty(1))
        compose.waitForText("3 × 8–12")
    }

    @Test
    fun editorCapsTheRangeStartRaisesTheMinutesMaximumAndCanEmptyADay() {
        compose.waitForSeed()
        runBlocking {
            // Friday becomes a strength item with reps 10–12 and a cardio item at 10 minutes.
            repository.replacePlan(5, listOf(
                PlanItemEntity("s", 5, "leg-extension", 0, 2, 10, 12),
                PlanItemEntity("c", 5, "treadmill", 1, 1, 0, 0, 10, 10, progressionEnabled = false),
            ))
        }
        compose.tap("Plans")
        compose.tap("Edit Friday")
        compose.waitForText("Rep range start")
        // Four presses from 10 give 11, then 12, then stop at the range's top of 12.
        press("Increase Rep range start", times = 4)
        // Minutes go from 10 to 11, and the maximum rises with it to 11.
        press("Increase Minutes")
        // Moves the first card, the strength item, below the cardio one, so "c" comes first.
        press("Move down")
        compose.tap("Save plan")
        waitForPlan(5) { it.firstOrNull()?.id == "c" }
        // The destructuring order follows the new positions: cardio, then strength.
        val (cardio, strength) = plan(5)
        assertEquals(12 to 12, strength.repMin to strength.repMax)
        assertEquals(11 to 11, cardio.cardioMinutesMin to cardio.cardioMinutesMax)

        compose.tap("Edit Friday")
        repeat(2) { press("Remove") }
        compose.tap("Save plan")
        waitForPlan(5) { it.isEmpty() }
        // A day with no items is no longer listed on the Plans tab.
        compose.waitForNoText("Friday")
        // An emptied day has no key at all in the map, not an empty list.
        assertFalse(runBlocking { repository.allPlans().first() }.containsKey(5))
    }
}
