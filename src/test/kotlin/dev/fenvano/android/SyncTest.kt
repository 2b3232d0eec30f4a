/*
 * Runs SyncWorker against a Python sync server script that each test starts on a free local port,
 * with the token "secret". The server's output goes to a temporary log, and requests() reads the
 * request lines from it. Before each test, startServer waits for the port to accept connections
 * and cancels the app's periodic sync, so that only direct doWork calls talk to the server. It
 * then seeds the repository and points the settings at the server. saveOnServer writes plans as
 * another device would, and the tests check revisions, dirty flags, pending workouts, conflicts
 * and a refused token.
 */
package dev.fenvano.android

import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import dev.fenvano.android.data.PlanItemEntity
import dev.fenvano.android.data.SeedData
import dev.fenvano.android.data.SetEntryEntity
import dev.fenvano.android.settings.AppSettings
import dev.fenvano.android.settings.SettingsStore
import dev.fenvano.android.sync.PlanDto
import dev.fenvano.android.sync.PlanItemDto
import dev.fenvano.android.sync.SyncWorker
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** SyncWorker against the stand-in server of stubs/, on a free port of this machine. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    @get:Rule
    val fresh = FreshProcess()
    private val repository get() = app.repository
    /**
     * Created with each test instance, so every test reads only its own server's log.
     */
    private val log = File.createTempFile("sync-server", ".log")
    private var port = 0
    private lateinit var server: Process

    @Before
    fun startServer() {
        // Asks the system for a free port, then closes the socket so the script can bind that
        // port.
        port = ServerSocket(0).use { it.localPort }
        // redirectErrorStream merges stderr into the log, so startup errors reach the failure
        // message below.
        server = ProcessBuilder("python3", "stubs/sync_server.py", "--port", "$port", "--token", "secret")
            .redirectErrorStream(true).redirectOutput(log).start()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms until a connection succeeds.
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            // After 10 seconds, fails with the server's log as the message.
            check(System.currentTimeMillis() < deadline) { log.readText() }
            Thread.sleep(50)
        }
        // The app scheduled its sync every 6 hours at start; set aside, so that only the test syncs.
        val workManager = WorkManager.getInstance(app)
        // single() fails unless start-up scheduled exactly one periodic sync.
        val periodic = workManager.getWorkInfosForUniqueWork("fenvano-periodic-sync").get().single()
        assertEquals(TimeUnit.HOURS.toMillis(6), periodic.periodicityInfo!!.repeatIntervalMillis)
        workManager.cancelUniqueWork("fenvano-periodic-sync").result.get()
        runBlocking {
            // No activity is launched in this class, so seeding is done here explicitly.
            repository.seedIfNeeded()
            SettingsStore(app).update(AppSettings(serverUrl = "http://127.0.0.1:$port/", token = "secret"))
        }
    }

    @After
    fun stopServer() {
        server.destroy()
        // Waits until the process has exited before the next test picks a port.
        server.waitFor()
    }

    private fun sync() = runBlocking { TestListenableWorkerBuilder<SyncWorker>(app).build().doWork() }
    /**
     * Keeps only the lines the server logs for requests.
     */
    private fun requests() = log.readLines().filter { it.startsWith("sync-server: \"") }
    private fun state(day: Int) = runBlocking { repository.planSyncPayloads() }.first { it.sync.day == day }
    private fun pending() = runBlocking { repository.pendingWorkoutPayloads() }.map { it.workout.id }

    /** Another device saves [exerciseIds] as the plan [id] on the server, over its [revision]. */
    private fun saveOnServer(id: String, day: Int, revision: Int, vararg exerciseIds: String) {
        // Each exercise gets the id "$id-$index" and its index as position.
        val items = exerciseIds.mapIndexed { index, exercise -> PlanItemDto("$id-$index", exercise, index, 2, 8, 12) }
        val connection = URI("http://127.0.0.1:$port/v1/plans/$id").toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer secret")
        // The server answers 200 only if revision matches its current revision for the plan.
        connection.setRequestProperty("If-Match", "$revision")
        connection.outputStream.use { it.write(Json.encodeToString(PlanDto.serializer(), PlanDto(id, "Remote", day, revision, items = items)).toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun pushesPlansAndWorkoutsThenTakesNewerServerPlans() {
        // A started workout is pending upload.
        val workout = runBlocking { repository.startWorkout(3) }
        runBlocking { repository.saveSet(SetEntryEntity(workoutId = workout.id, exerciseId = "angled-leg-press", setNumber = 1, reps = 10, weight = 100.0)) }
        assertTrue(sync() is ListenableWorker.Result.Success)
        // After the first sync, every seeded day is at revision 2 and clean.
        listOf(1, 3, 5).forEach { assertEquals(2 to false, state(it).sync.let { sync -> sync.revision to sync.dirty }) }
        assertTrue(pending().isEmpty())

        // Finishing makes the workout pending again, so the server learns it was completed.
        runBlocking { repository.complete(workout.id, "done") }
        assertEquals(listOf(workout.id), pending())
        // The server's Wednesday moves from revision 2 to 3 while the local day stays clean at 2.
        saveOnServer("wednesday", 3, 2, "leg-extension", "biceps-curl")
        assertTrue(sync() is ListenableWorker.Result.Success)
        assertTrue(pending().isEmpty())
        // The workout was uploaded twice: once at the first sync and once after completion.
        assertEquals(2, requests().count { it.contains("PUT /v1/workouts/${workout.id}") })
        // Local revision 2 is behind the server's 3 and the day is clean, so the server's plan
        // replaces it.
        assertEquals(listOf("leg-extension", "biceps-curl"), state(3).items.sortedBy { it.position }.map { it.exerciseId })
        assertEquals(3, state(3).sync.revision)

        // Without a token nothing is sent.
        val sent = requests().size
        // Only serverUrl is given, so the token is left at its default.
        runBlocking { SettingsStore(app).update(AppSettings(serverUrl = "http://127.0.0.1:$port")) }
        assertTrue(sync() is ListenableWorker.Result.Success)
        // No new request lines in the log means nothing was sent.
        assertEquals(sent, requests().size)
    }

    @Test
    fun aConflictKeepsTheLocalPlanAsideAndTakesTheServers() {
        // Brings every day to revision 2 and clean.
        sync()
        saveOnServer("monday", 1, 2, "inner-thigh")
        // The local edit makes day 1 dirty at revision 2, while the server is already at 3.
        runBlocking { repository.replacePlan(1, SeedData.planItems.filter { it.day == 1 }.drop(2)) }
        assertTrue(sync() is ListenableWorker.Result.Success)
        // The push with If-Match 2 is refused with 409.
        assertTrue(requests().any { it.contains("PUT /v1/plans/monday") && it.contains(" 409 ") })
        assertEquals(listOf("inner-thigh"), state(1).items.map { it.exerciseId })
        // Day 1 takes the server's items and revision 3, clean; the local edit is kept aside as
        // one conflict.
        assertEquals(3 to false, state(1).sync.let { it.revision to it.dirty })
        assertEquals(1, runBlocking { repository.conflictCount().first() })
    }

    @Test
    fun aServerPlanAtTheLocalRevisionIsNotApplied() {
        sync()
        // A clean local day at the server's revision keeps what it holds.
        runBlocking { repository.dao.deletePlan(5); repository.dao.insertPlanItems(listOf(PlanItemEntity("x", 5, "leg-extension", 0, 1, 8, 12))) }
        assertTrue(sync() is ListenableWorker.Result.Success)
        // The server holds the same revision, so its copy does not overwrite "x".
        assertEquals(listOf("x"), state(5).items.map { it.id })
    }

    @Test
    fun aRefusedUploadRetriesAndLeavesTheWorkoutPending() {
        val workout = runBlocking { repository.startWorkout(1) }
        runBlocking { SettingsStore(app).update(AppSettings(serverUrl = "http://127.0.0.1:$port", token = "wrong")) }
        // A 401 makes the worker ask for a retry.
        assertTrue(sync() is ListenableWorker.Result.Retry)
        // The first request is refused, and no other request is sent.
        assertTrue(requests().single().endsWith("401 -"))
        assertEquals(listOf(workout.id), pending())
        // Day 1 never synced, so it stays at revision 1 and dirty.
        assertEquals(1 to true, state(1).sync.let { it.revision to it.dirty })
    }
}
