/*
 * Sets up the app's Compose screen. The theme comes from the stored settings, and the Scaffold has
 * the wordmark at the top and one navigation item per AppTab at the bottom. The selected tab
 * chooses which screen fills the body. TODAY, PLANS and HISTORY share one AppViewModel. SETTINGS
 * gets the SettingsStore together with the settings value already collected here.
 */
package dev.fenvano.android

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import dev.fenvano.android.settings.AppSettings
import dev.fenvano.android.settings.SettingsStore
import dev.fenvano.android.ui.AppTab
import dev.fenvano.android.ui.AppViewModel
import dev.fenvano.android.ui.FonzyWordmark
import dev.fenvano.android.ui.HistoryScreen
import dev.fenvano.android.ui.PlansScreen
import dev.fenvano.android.ui.SettingsScreen
import dev.fenvano.android.ui.TodayScreen
import dev.fenvano.android.ui.collectAsStateWithLifecycleCompat
import dev.fenvano.android.ui.pagePadding
import dev.fenvano.android.ui.theme.FenvaNoTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One store per onCreate call. It is used both for the theme choice below and by the
        // settings screen.
        val settingsStore = SettingsStore(this)
        setContent {
            // Until the store emits, the screen is composed with a default AppSettings(). The
            // first frame takes its theme from that default, and the screen recomposes once the
            // stored value arrives.
            val settings by settingsStore.settings.collectAsStateWithLifecycleCompat(AppSettings())
            // "system" follows the system setting.
            val dark = when (settings.theme) {
                "light" -> false
                "dark" -> true
                else -> isSystemInDarkTheme()
            }
            FenvaNoTheme(darkTheme = dark) {
                // viewModel() scopes the instance to this activity, so a configuration change
                // keeps the same AppViewModel and the three screens that share it.
                val viewModel: AppViewModel = viewModel()
                // rememberSaveable restores the chosen tab after the activity is recreated. A
                // fresh start opens on TODAY.
                var tab by rememberSaveable { mutableStateOf(AppTab.TODAY) }
                Scaffold(
                    topBar = { FonzyWordmark(Modifier.statusBarsPadding().padding(pagePadding)) },
                    bottomBar = {
                        NavigationBar {
                            // Items appear in AppTab declaration order. Each constant also needs a
                            // branch in the when below to get a screen.
                            AppTab.entries.forEach {
                                NavigationBarItem(
                                    selected = tab == it,
                                    onClick = { tab = it },
                                    icon = { Icon(it.icon, contentDescription = null) },
                                    label = { Text(it.label) },
                                )
                            }
                        }
                    },
                ) { padding ->
                    Box(Modifier.padding(padding)) {
                        when (tab) {
                            AppTab.TODAY -> TodayScreen(viewModel)
                            AppTab.PLANS -> PlansScreen(viewModel)
                            AppTab.HISTORY -> HistoryScreen(viewModel)
                            AppTab.SETTINGS -> SettingsScreen(settingsStore, settings)
                        }
                    }
                }
            }
        }
    }
}
