package dev.fenvano.android

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource

/** Room and DataStore answer on other threads: wait until the screen shows [text]. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForNoText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isEmpty() }

fun ComposeTestRule.tap(text: String) {
    waitForText(text)
    onNodeWithText(text).performScrollTo().performClick()
}

/** Types into the text field labelled [label], replacing what it held. */
fun ComposeTestRule.type(label: String, value: String) {
    val field = hasText(label) and hasSetTextAction()
    waitUntil(10_000) { onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }
    onNode(field).performScrollTo().performTextReplacement(value)
}

val app: FenvaNoApplication get() = ApplicationProvider.getApplicationContext()

/**
 * lifecycle keeps the AndroidViewModelFactory of the first Application it is given in a static
 * field, and so the first test's repository; Robolectric makes a new Application for each test.
 * Ordered before the compose rule, this drops it before the activity starts.
 */
class FreshViewModelFactory : ExternalResource() {
    override fun before() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }
            .set(null, null)
    }
}
