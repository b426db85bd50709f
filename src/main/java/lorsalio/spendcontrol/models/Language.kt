/*
 * Data holder pairing a language code with two Int values and an optional English name.
 */
package lorsalio.spendcontrol.models

data class Language(
    val code: String,
    val flag: Int,
    val name: Int,
    val engName: String = ""
)
