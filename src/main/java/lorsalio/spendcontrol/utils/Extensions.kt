/*
 * Reads Serializable values with the typed getter on Android 13 and later. Below that, the untyped
 * getter plus a safe cast yields null for a value of another type.
 */
package lorsalio.spendcontrol.utils

import android.content.Intent
import android.os.Build
import android.os.Bundle
import java.io.Serializable

inline fun <reified T: Serializable> Bundle.serializable(key: String): T? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    getSerializable(key, T::class.java)
} else {
    @Suppress("DEPRECATION") getSerializable(key) as? T
}

inline fun <reified T: Serializable> Intent.serializable(key: String): T? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    getSerializableExtra(key, T::class.java)
} else {
    @Suppress("DEPRECATION") getSerializableExtra(key) as? T
}
