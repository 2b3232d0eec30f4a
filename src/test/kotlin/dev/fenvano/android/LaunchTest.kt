/*
 * Launches MainActivity and waits for the scheduled day's name, that day's first seeded exercise,
 * the "fenvano" wordmark and every tab label. It then prints the semantics tree and writes a
 * rendered screenshot to a PNG file. Native graphics mode is set so the drawn bitmap holds real
 * pixels.
 */
package dev.fenvano.android

import android.graphics.Bitmap
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import dev.fenvano.android.data.SeedData
import dev.fenvano.android.ui.AppTab
import dev.fenvano.android.ui.AppViewModel
import dev.fenvano.android.ui.dayName
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The README's start: opens MainActivity, prints the screen's text, writes a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp-xhdpi")
class LaunchTest {
    @get:Rule(order = 0)
    val fresh = FreshProcess()

    @get:Rule(order = 1)
    val compose = mainActivityRule()

    @Test
    fun launchShowsWordmarkTabsAndTheSeededPlan() {
        val day = AppViewModel.scheduledDay()
        val first = SeedData.planItems.first { it.day == day }
        val firstName = SeedData.exercises.first { it.id == first.exerciseId }.name
        compose.waitForText(dayName(day))
        compose.waitForText(firstName)
        compose.waitForText("fenvano")
        AppTab.entries.forEach { compose.waitForText(it.label) }

        // Printing the unmerged tree lists every text node, including ones that merged semantics
        // would hide.
        println(compose.onRoot(useUnmergedTree = true).printToString())
        val bitmap = compose.drawScreen()
        // The output folder comes from the `screenshots.dir` system property, falling back to
        // `target/screenshots`; `mkdirs` creates it if needed.
        val png = File(System.getProperty("screenshots.dir", "target/screenshots"), "launch.png")
        png.parentFile!!.mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
        // Requiring more than 1,000 bytes checks that an actual image was written, not just an
        // empty or near-empty file.
        assertTrue(png.length() > 1_000)
    }
}
