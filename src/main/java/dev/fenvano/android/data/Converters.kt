/*
 * Stores LoadMode as its constant name; renaming a constant makes valueOf throw on stored rows.
 */
package dev.fenvano.android.data

import androidx.room.TypeConverter

class Converters {
    @TypeConverter fun fromLoadMode(value: LoadMode): String = value.name
    @TypeConverter fun toLoadMode(value: String): LoadMode = LoadMode.valueOf(value)
}
