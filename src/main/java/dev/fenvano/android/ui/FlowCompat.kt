package dev.fenvano.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Local alias for `collectAsStateWithLifecycle`, starting from [initial].
 */
@Composable
fun <T> Flow<T>.collectAsStateWithLifecycleCompat(initial: T): State<T> =
    collectAsStateWithLifecycle(initial)
