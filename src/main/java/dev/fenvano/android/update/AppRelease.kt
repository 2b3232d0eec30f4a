/*
 * Holds one release's metadata as an immutable value that kotlinx.serialization can encode and
 * decode.
 */
package dev.fenvano.android.update

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any field is missing.
 */
@Serializable
data class AppRelease(
    val versionCode: Int,
    val versionName: String,
    val sha256: String,
    val notes: String,
    val minimumVersion: Int,
    val downloadUrl: String,
    val publishedAt: String
)
