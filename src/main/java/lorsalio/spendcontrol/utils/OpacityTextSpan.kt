/*
 * Rewrites only the alpha byte of the paint colour each time text is drawn, keeping its red, green
 * and blue.
 */
package lorsalio.spendcontrol.utils

import android.graphics.Color
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

/**
 * Draws its text with the colour's alpha set to [alpha] (0..1). When [relative] is true, the
 * current alpha is scaled by [alpha] instead, so 0.75 over an opaque colour gives 75% opacity.
 */
class OpacityTextSpan(private val alpha: Float, private val relative: Boolean) : CharacterStyle(),
    UpdateAppearance {

    override fun updateDrawState(tp: TextPaint) {
        val base = if (relative) Color.alpha(tp.color) else 255
        // Absolute 0.5 gives alpha 127 (255 × 0.5 truncated). Relative 0.5 over a colour already
        // at alpha 128 gives 64.
        tp.color = (tp.color and 0x00FFFFFF) or ((base * alpha).toInt() shl 24)
    }
}
