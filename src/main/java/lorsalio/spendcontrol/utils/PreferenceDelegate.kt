/*
 * Backs Kotlin properties with the default SharedPreferences and picks the typed getter or putter
 * from the runtime type of the default or assigned value. Nothing is cached, so every read queries
 * the preferences again. Every write goes through apply, so other delegates on the same key see
 * the change at once.
 */
package lorsalio.spendcontrol.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import kotlin.reflect.KProperty

class PreferenceDelegate<T>(
    private val context: Context,
    private val key: String,
    private val defaultValue: T
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return checkNotNull(prefs.getPreference(key, defaultValue)) { "Cannot get preference value from null" }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putPreference(key, value).apply()
    }
}

/**
 * Reads the preference as the type of the default value.
 * Assumption: type of the shared preference matches the type of the default value
 * */
@Suppress("UNCHECKED_CAST")
private fun <T> SharedPreferences.getPreference(key: String, defaultValue: T): T {
    // Chars are stored as strings, so a read takes the first character of the stored string.
    return when (defaultValue) {
        is String -> getString(key, defaultValue) ?: defaultValue
        is Int -> getInt(key, defaultValue)
        is Long -> getLong(key, defaultValue)
        is Float -> getFloat(key, defaultValue)
        is Boolean -> getBoolean(key, defaultValue)
        is Char -> getString(key, defaultValue.toString())?.get(0) ?: defaultValue
        else -> throw IllegalArgumentException("Unsupported preference type")
    } as T
}

private fun <T> SharedPreferences.Editor.putPreference(key: String, value: T): SharedPreferences.Editor {
    // A value of an unlisted type, null included, throws instead of being skipped.
    when (value) {
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        is Boolean -> putBoolean(key, value)
        is Char -> putString(key, value.toString())
        else -> throw IllegalArgumentException("Unsupported preference type")
    }
    return this
}
