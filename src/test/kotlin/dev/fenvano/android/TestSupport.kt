package dev.fenvano.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/*
 * The screens collect Room flows, which emit on Room's threads. On a device the composition's
 * effects resume on the main thread; the test rule's default dispatcher would resume them, and
 * recompose, on Room's thread. Effects run on the main thread here too.
 */
@OptIn(ExperimentalTestApi::class)
fun mainActivityRule() = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

@OptIn(ExperimentalTestApi::class)
fun emptyComposeRule() = createEmptyComposeRule(Dispatchers.Main)

/** Draws MainActivity's window as the screen shows it (needs GraphicsMode NATIVE). */
fun AndroidComposeTestRule<*, MainActivity>.drawScreen(): Bitmap {
    waitForIdle()
    val root = activity.window.decorView
    return Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
}

/** Room and DataStore answer on other threads: wait until the screen shows [text]. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForNoText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isEmpty() }

fun ComposeTestRule.tap(text: String) {
    waitForText(text)
    // Tabs of the bottom bar are not in a scrolling list.
    onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()
}

/** Types into the text field labelled [label], replacing what it held. */
fun ComposeTestRule.type(label: String, value: String) {
    val field = hasText(label) and hasSetTextAction()
    waitUntil(10_000) { onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }
    onNode(field).performScrollTo().performTextReplacement(value)
}

/**
 * Waits until [condition] holds. The app's coroutines resume on the main thread, which Robolectric
 * runs only when asked to: each check lets it run first.
 */
fun ComposeTestRule.await(condition: () -> Boolean) =
    waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

/** The app seeds its database at start (AppViewModel's init): wait for it before writing more. */
fun ComposeTestRule.waitForSeed() = await { runBlocking { app.repository.dao.exerciseCount() } > 0 }

val app: FenvaNoApplication get() = ApplicationProvider.getApplicationContext()

/**
 * A device starts a new process with the app; Robolectric starts a new Application for each test
 * but keeps the singletons that libraries hold for the process: lifecycle's AndroidViewModelFactory
 * (with the first test's Application, so its repository), WorkManager and the settings' DataStore.
 * Ordered before the compose rule, this drops them, so that the app makes its own again.
 */
class FreshProcess : ExternalResource() {
    override fun before() {
        clear(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance")
        clear(WorkManagerImpl::class.java, "sDefaultInstance")
        val settings = Class.forName("dev.fenvano.android.settings.SettingsStoreKt")
            .getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
        clear(settings.javaClass, "INSTANCE", settings)
    }

    private fun clear(type: Class<*>, field: String, owner: Any? = null) =
        type.getDeclaredField(field).apply { isAccessible = true }.set(owner, null)
}
