@file:JvmName("RoutinesKt")

package ru.lorsalio.currencyedittext.util

// When the symbol is not set (empty), we need to replace it with this char.
const val emptyChar = 'n'

// Helper function for Char? operations.
fun String?.firstChar(): Char? = if (this.isNullOrEmpty()) null else this[0]
