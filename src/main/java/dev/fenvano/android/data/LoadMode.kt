/*
 * Lists how an exercise's load is measured; Converters stores each value by its name.
 */
package dev.fenvano.android.data

enum class LoadMode {
    SELECTORIZED_TOTAL,
    PLATES_PER_SIDE,
    PLATE_LOADED_TOTAL,
    CARDIO
}
