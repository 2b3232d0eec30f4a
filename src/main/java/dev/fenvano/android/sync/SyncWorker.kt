/*
 * Runs background sync between the local repository and an HTTP server under WorkManager. doWork
 * takes the server URL and token from the work input or from stored settings. It then pushes and
 * pulls plans in syncPlans and finally uploads each pending workout with a PUT. All traffic goes
 * through request, which returns status and body as a Response, and exceptions or unhandled
 * statuses end the run with a retry. The companion schedules a one-off run carrying URL and token,
 * and a six-hourly periodic run, both needing a connected network.
 */
package dev.fenvano.android.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import dev.fenvano.android.FenvaNoApplication
import dev.fenvano.android.data.CardioEntryEntity
import dev.fenvano.android.data.PlanItemEntity
import dev.fenvano.android.data.PlanSyncPayload
import dev.fenvano.android.data.SetEntryEntity
import dev.fenvano.android.data.WorkoutPayload
import dev.fenvano.android.settings.SettingsStore
import java.net.HttpURLConnection
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Copies the workout's own fields and converts its sets and cardio entries element by element.
 */
private fun WorkoutPayload.toDto() =
    WorkoutDto(workout.id, workout.planDay, workout.startedAt, workout.completedAt,
        workout.notes, sets.map { it.toDto() }, cardio.map { it.toDto() })
private fun SetEntryEntity.toDto() = SetDto(id, exerciseId, setNumber, reps, weight, setting, completedAt, workoutItemId)
private fun CardioEntryEntity.toDto() = CardioDto(id, exerciseId, minutes, speed, incline, resistance, completedAt, workoutItemId)

/**
 * Position comes from the item's index in the list, not from the DTO's position, and the day is
 * supplied by the caller; e.g. the third item of remote day 2 becomes position 2 on day 2.
 */
fun PlanItemDto.toEntity(day: Int, index: Int) = PlanItemEntity(
    id = id, day = day, exerciseId = exerciseId, position = index, sets = sets,
    repMin = repMin, repMax = repMax, cardioMinutesMin = cardioMinutesMin,
    cardioMinutesMax = cardioMinutesMax, optional = optional, progressionEnabled = progressionEnabled,
)

/**
 * Sends the local revision and the server id; the name is derived from the day only, so day 1 and
 * day 3 get their own names and every other day, e.g. 2, gets "Volume day".
 */
private fun PlanSyncPayload.toDto() = PlanDto(
    id = sync.serverId,
    name = when (sync.day) { 1 -> "Light day"; 3 -> "Primary day"; else -> "Volume day" },
    day = sync.day,
    revision = sync.revision,
    items = items.map {
        PlanItemDto(
            id = it.id, exerciseId = it.exerciseId, position = it.position,
            sets = it.sets, repMin = it.repMin, repMax = it.repMax,
            cardioMinutesMin = it.cardioMinutesMin, cardioMinutesMax = it.cardioMinutesMax,
            optional = it.optional, progressionEnabled = it.progressionEnabled,
        )
    },
)

class SyncWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
    /**
     * The application must be a FenvaNoApplication, or the worker fails when it is constructed.
     */
    private val repository = (appContext as FenvaNoApplication).repository
    // Unknown server fields are ignored instead of failing the decode, and null properties are
    // left out of encoded JSON.
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    override suspend fun doWork(): Result {
        val settings = SettingsStore(applicationContext).settings.first()
        val serverUrl = (inputData.getString(KEY_URL) ?: settings.serverUrl).trimEnd('/')
        val token = inputData.getString(KEY_TOKEN) ?: settings.token
        // Missing configuration counts as success so the worker does not keep retrying with
        // nothing to do.
        if (serverUrl.isBlank() || token.isBlank()) return Result.success()
        return try {
            // Plans go first; if they throw, no workouts are uploaded in this run.
            syncPlans(serverUrl, token)
            repository.pendingWorkoutPayloads().forEach { payload ->
                val response = request(
                    "$serverUrl/v1/workouts/${payload.workout.id}",
                    "PUT",
                    token,
                    json.encodeToString(WorkoutDto.serializer(), payload.toDto()),
                )
                // The first non-2xx upload stops the loop and retries the whole run; workouts
                // already marked synced in this pass stay marked.
                if (response.status !in 200..299) return Result.retry()
                repository.markWorkoutSynced(payload.workout.id)
            }
            Result.success()
        } catch (_: Exception) {
            Result.retry()
        }
    }

    private suspend fun syncPlans(serverUrl: String, token: String) {
        // Only dirty plans are uploaded, each guarded by If-Match with the local revision so the
        // server can answer 409 on a mismatch.
        repository.planSyncPayloads().filter { it.sync.dirty }.forEach { payload ->
            val response = request(
                "$serverUrl/v1/plans/${payload.sync.serverId}",
                "PUT",
                token,
                json.encodeToString(PlanDto.serializer(), payload.toDto()),
                mapOf("If-Match" to payload.sync.revision.toString()),
            )
            when (response.status) {
                in 200..299 -> {
                    // The revision the server returns, not the one sent, becomes the local
                    // revision.
                    val saved = json.decodeFromString(PlanDto.serializer(), response.body)
                    repository.markPlanSynced(payload.sync.day, saved.revision)
                }
                // Revision conflict: keep the local copy aside and take the server's plan.
                409 -> {
                    val current = request(
                        "$serverUrl/v1/plans/${payload.sync.serverId}",
                        "GET",
                        token,
                    )
                    // A failed fetch throws, turning the whole run into a retry.
                    if (current.status !in 200..299) throw IllegalStateException("conflict fetch failed")
                    val remote = json.decodeFromString(PlanDto.serializer(), current.body)
                    // The local plan is re-encoded for keeping, while the server body is stored
                    // raw and its items are re-indexed by list order.
                    repository.preserveConflictAndApplyServer(
                        day = payload.sync.day,
                        revision = remote.revision,
                        localPlanJson = json.encodeToString(PlanDto.serializer(), payload.toDto()),
                        serverPlanJson = current.body,
                        serverItems = remote.items.mapIndexed { index, item -> item.toEntity(remote.day, index) },
                    )
                }
                else -> throw IllegalStateException("plan upload failed")
            }
        }

        val response = request("$serverUrl/v1/plans/current", "GET", token)
        if (response.status !in 200..299) throw IllegalStateException("plan download failed")
        val remotePlans = json.decodeFromString(ListSerializer(PlanDto.serializer()), response.body)
        // Read again after the uploads so plans just marked synced are no longer seen as dirty;
        // with duplicate server ids the last one wins.
        val local = repository.planSyncPayloads().associateBy { it.sync.serverId }
        remotePlans.forEach { remote ->
            val existing = local[remote.id] ?: return@forEach
            // Skipped when local edits are unsent or the remote is not newer; e.g. with local
            // revision 4, remote 4 is ignored and remote 5 is applied.
            if (existing.sync.dirty || remote.revision <= existing.sync.revision) return@forEach
            repository.applyServerPlan(
                day = remote.day,
                revision = remote.revision,
                items = remote.items.mapIndexed { index, item -> item.toEntity(remote.day, index) },
            )
        }
    }

    // Opens one connection per call, sends the body if present, and reads the whole response into
    // a string.
    private fun request(
        url: String,
        method: String,
        token: String,
        body: String? = null,
        headers: Map<String, String> = emptyMap(),
    ): Response {
        val connection = (URI(url).toURL().openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = 10_000
            readTimeout = 20_000
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Content-Type", "application/json")
            // Extra headers are set after the defaults, so they could override them.
            headers.forEach { (name, value) -> setRequestProperty(name, value) }
        }
        if (body != null) {
            // Output is enabled only when there is a body, so GET requests send none.
            connection.doOutput = true
            connection.outputStream.bufferedWriter().use { it.write(body) }
        }
        // Reading the response code sends the request if it has not been sent yet.
        val status = connection.responseCode
        // Statuses of 400 and above must be read from the error stream, which may be null and then
        // yields an empty body.
        val stream = if (status >= 400) connection.errorStream else connection.inputStream
        val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
        connection.disconnect()
        return Response(status, text)
    }

    private data class Response(val status: Int, val body: String)

    companion object {
        /**
         * Input data keys shared by enqueue and doWork.
         */
        private const val KEY_URL = "server_url"
        private const val KEY_TOKEN = "token"
        private const val PERIODIC_WORK_NAME = "fenvano-periodic-sync"

        fun enqueue(context: Context, url: String, token: String) {
            // Blank settings enqueue nothing.
            if (url.isBlank() || token.isBlank()) return
            val request = OneTimeWorkRequestBuilder<SyncWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build(),
                )
                .setInputData(Data.Builder().putString(KEY_URL, url).putString(KEY_TOKEN, token).build())
                .build()
            // With KEEP, a request is dropped together with its URL and token while work of the
            // same name is still pending or running.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "fenvano-sync",
                ExistingWorkPolicy.KEEP,
                request,
            )
        }

        fun schedulePeriodic(context: Context) {
            // Runs every six hours without input data, so doWork falls back to stored settings.
            val request = PeriodicWorkRequestBuilder<SyncWorker>(6, TimeUnit.HOURS)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build(),
                )
                .build()
            // UPDATE changes an existing schedule of this name instead of adding a second one.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                PERIODIC_WORK_NAME,
                ExistingPeriodicWorkPolicy.UPDATE,
                request,
            )
        }
    }
}
