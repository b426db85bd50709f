/*
 * Base activity that applies the user's language and theme before any subclass builds its layout.
 * onCreate first calls setLanguage, which takes a non-blank argument and saves it, or else falls
 * back to the stored "lang" preference and then to the R.string.lang resource, and passes the
 * result to applyLanguage to change the default locale and resource configuration. It then reads
 * the "theme" preference and picks a dark, black or default style. vibration gives a 300 ms buzz
 * through the API that fits the SDK level.
 */
package lorsalio.spendcontrol

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import java.util.Locale

@Suppress("SameParameterValue")
abstract class MyActivity : AppCompatActivity() {

    var currentTheme: String = "light"
    val TAG = "myLogs"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setTheme and before subclasses inflate views, so the strings they load
        // resolve in the chosen locale.
        setLanguage()

        val settings = PreferenceManager.getDefaultSharedPreferences(this)
        currentTheme = settings.getString("theme", "light")!!


        if (currentTheme == "dark") {
            // Only classes whose local name contains "MainActivity" get the NoActionBar variant;
            // every other subclass keeps an action bar, which PurchaseActivity needs for its title
            // and up button.
            setTheme(if (this.localClassName.contains("MainActivity")) R.style.AppThemeDark_NoActionBar else R.style.AppThemeDark)
        } else if (currentTheme == "black") {
            setTheme(if (this.localClassName.contains("MainActivity")) R.style.AppThemeBlack_NoActionBar else R.style.AppThemeBlack)
        } else {
            setTheme(if (this.localClassName.contains("MainActivity")) R.style.AppTheme_NoActionBar else R.style.AppTheme)
        }
    }

    fun setLanguage(langStr: String? = null) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        // An explicit language is saved, so later calls with no argument, including the one from
        // onCreate, reuse it.
        val lang = if (langStr != null && langStr.isNotBlank()) {
            prefs.edit {
                putString("lang", langStr)
            }
            langStr
        } else {
            val currentLang = prefs.getString("lang", null)
            if (currentLang.isNullOrBlank()) {
                getString(R.string.lang)
            } else {
                currentLang
            }
        }

        applyLanguage(lang)
    }

    private fun applyLanguage(lang: String) {
        // Codes written as resource qualifiers are split into language and region, for example
        // "pt-rBR" becomes Locale("pt", "BR"); any other value is taken as a bare language code,
        // so "de" becomes Locale("de").
        val myLocale = when(lang) {
            "pt-rBR" -> Locale("pt", "BR")
            "pt-rPT" -> Locale("pt", "PT")
            "zh-rTW" -> Locale("zh", "TW")
            else -> Locale(lang)
        }

        // Both the JVM default locale and this activity's resources are changed, so locale-aware
        // formatting and resource lookups agree.
        Locale.setDefault(myLocale)
        val res: Resources = resources
        val dm: DisplayMetrics = res.displayMetrics
        val conf: Configuration = res.configuration
        conf.setLocale(myLocale)
        res.updateConfiguration(conf, dm)
    }

    fun vibration(): Vibrator {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    300,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(300)
        }

        // The vibrator is returned so the caller can cancel or reuse it.
        return vibrator
    }
}
