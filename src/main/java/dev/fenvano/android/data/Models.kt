/*
 * Turns a DayOfWeek into its ISO number, from Monday as 1 through Sunday as 7.
 */
package dev.fenvano.android.data

import java.time.DayOfWeek

fun DayOfWeek.dbDay(): Int = value
