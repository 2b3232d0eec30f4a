package dev.fenvano.android

import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider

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
fun SemanticsNodeInteractionsProvider.type(label: String, value: String) {
    onNode(hasText(label) and hasSetTextAction()).performScrollTo().performTextReplacement(value)
}

val app: FenvaNoApplication get() = ApplicationProvider.getApplicationContext()
