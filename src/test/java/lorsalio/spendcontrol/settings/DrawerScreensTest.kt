/*
 * Drives the settings screen, the main screen's drawer and the screens it leads to under
 * Robolectric. Each test then checks what an action leaves in the preferences, the alarm manager
 * or the shown views. Dialogs are found as ShadowDialog's latest dialog, so the step that opens
 * one must come before the lookup. Work posted to the main thread runs only when idle is called,
 * which is why most clicks are followed by it. The settings controller is created only by setup,
 * so preferences committed before setup are what its screen starts with.
 */
package lorsalio.spendcontrol.settings

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import java.util.Calendar
import lorsalio.spendcontrol.AboutActivity
import lorsalio.spendcontrol.HomeFragment
import lorsalio.spendcontrol.MainActivity
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.SettingsActivity
import lorsalio.spendcontrol.SettingsFragment
import lorsalio.spendcontrol.TutorialExampleUsingActivity
import lorsalio.spendcontrol.raiting.TwoStageRate
import lorsalio.spendcontrol.timers.TimePreference
import lorsalio.spendcontrol.utils.DateRoutines
import lorsalio.spendcontrol.utils.Routines
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DrawerScreensTest {
    /**
     * This is the preferences file the app reads, so writes here reach the screens and reads here
     * verify what they saved.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
    private val settings = Robolectric.buildActivity(SettingsActivity::class.java)

    /**
     * Valid only after settings.setup(); a key not on the screen fails at the !!.
     */
    private fun <T : Preference> preference(key: String): T =
        (settings.get().supportFragmentManager.findFragmentById(R.id.settings) as SettingsFragment).findPreference(key)!!

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the main screen and picks [item] in its drawer. */
    private fun drawer(item: Int, main: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()) = main.apply {
        get().onNavigationItemSelected(get().findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view).menu.findItem(item))
        // The item handler is called directly with the menu item rather than by tapping the
        // drawer, and passing main reuses a running activity.
        idle()
    }

    /** Waits for the background counters, then checks the shown amount (without direction marks). */
    private fun TextView.assertShows(expected: String) {
        // Up to 250 rounds of 20 ms, about five seconds; the closing assertEquals then reports the
        // text actually shown.
        repeat(250) { idle(); if (text.toString().replace("\u200E", "") == expected) return; Thread.sleep(20) }
        assertEquals(expected, text.toString().replace("\u200E", ""))
    }

    @Test
    fun changedReminderTimeMovesTheAlarm() {
        settings.setup()
        preference<TimePreference>("reminderTime").performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The picker is the first child of the dialog's custom view container.
        val picker = dialog.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as TimePicker
        @Suppress("DEPRECATION")
        picker.apply { currentHour = 8; currentMinute = 30 }
        // Confirming stores the time zero-padded and reschedules the reminder; 8:30 is 8 × 60 + 30
        // = 510 minutes past midnight on the alarm's local clock.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("08:30", prefs.getString("reminderTime", null))
        val alarm = shadowOf(settings.get().getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        val time = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(8 * 60 + 30, time[Calendar.HOUR_OF_DAY] * 60 + time[Calendar.MINUTE])
        assertEquals("08:30", preference<TimePreference>("reminderTime").summary)
    }

    @Test
    fun equalSeparatorsFlipTheDecimalOne() {
        // commit writes synchronously, so the value is in place before setup reads it.
        prefs.edit().putString("decimalSeparator", ".").commit()
        settings.setup()
        // With "." already the decimal mark, picking "." for thousands turns the decimal one into
        // ",", so the two never coincide.
        preference<ListPreference>("thousandsSeparator").value = "."
        assertEquals(",", prefs.getString("decimalSeparator", null))
    }

    @Test
    fun pickedBackupFolderIsStored() {
        settings.setup()
        preference<Preference>("autoBackupPath").performClick()
        val request = shadowOf(settings.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ABackups")
        // The picker covers the settings screen, so the result arrives between pause and resume as
        // it would on a device.
        settings.pause()
        shadowOf(settings.get()).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(tree))
        settings.resume()
        assertEquals(tree.toString(), prefs.getString("autoBackupUri", null))
        // The screen also takes a persistable grant on the tree, exactly one; the summary shows
        // the decoded path, with %3A back as a colon.
        assertEquals(tree, settings.get().contentResolver.persistedUriPermissions.single().uri)
        assertEquals(tree.path, preference<Preference>("autoBackupPath").summary)
    }

    @Test
    fun drawerOpensAbout() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onNavigationItemSelected(main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_about))
        // The intent the drawer started is passed on, so About opens as launched.
        val intent = shadowOf(main).nextStartedActivity
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        assertEquals(about.getString(R.string.nav_header_subtitle, "2.2.0"), about.findViewById<TextView>(R.id.aboutVersion).text)
    }

    @Test
    fun tutorialPagesFromFirstToLast() {
        val tutorial = Robolectric.buildActivity(TutorialExampleUsingActivity::class.java).setup().get()
        val page = tutorial.findViewById<TextView>(R.id.numPage)
        // Seven pages: six Next clicks reach the last one, where Next turns INVISIBLE and keeps
        // its layout space.
        assertEquals("1 / 7", page.text)
        repeat(6) { tutorial.findViewById<View>(R.id.btnNext).performClick() }
        assertEquals("7 / 7", page.text)
        assertEquals(View.INVISIBLE, tutorial.findViewById<View>(R.id.btnNext).visibility)
    }

    @Test
    fun ratePromptWaitsForDaysAndLaunchesAndPassesFeedback() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val installed = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
        var feedback = ""
        fun launch(daysAgo: Int) {
            // Moves the recorded install time back by daysAgo days of 86_400_000 ms each before
            // the prompt check.
            installed.firstInstallTime = System.currentTimeMillis() - daysAgo * 86_400_000L
            TwoStageRate.with(activity).setInstallDays(10).setLaunchTimes(2)
                .setFeedbackReceivedListener { feedback = it }.showIfMeetsConditions()
        }
        launch(11)
        // The rules are at least 10 days since install and 2 launches; neither of the first two
        // calls shows a dialog, the second having only 9 days.
        launch(9)
        assertNull(ShadowDialog.getLatestDialog())
        launch(11)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<RatingBar>(R.id.rateBar)!!.rating = 2f
        // A two-star rating leads to the feedback dialog, which is then the latest dialog.
        val feedbackDialog = ShadowDialog.getLatestDialog() as AlertDialog
        feedbackDialog.findViewById<EditText>(R.id.rateFeedback)!!.setText("More charts")
        feedbackDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("More charts", feedback)
    }

    @Test
    fun hiddenDecimalsChangeHomeFigures() {
        // With payday three days ahead and no wallets, the home limit starts at 0.00.
        prefs.edit().putLong("payday", DateRoutines.getTimeAfterDays(3)).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val limit = (main.get().supportFragmentManager.findFragmentById(R.id.fl_content) as HomeFragment).binding.limit
        limit.assertShows("0.00")
        // Opening settings from the drawer yields the request whose result the main screen waits
        // for.
        val request = shadowOf(drawer(R.id.nav_settings, main).get()).nextStartedActivityForResult
        main.pause()
        // The settings screen runs from its own controller; its hideDecimals toggle writes the
        // preference the home screen reads.
        settings.setup()
        preference<Preference>("hideDecimals").performClick()
        settings.pause()
        // Even a cancelled result with no data makes the resumed home screen drop the decimals, so
        // the refresh does not depend on the result code.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        main.resume()
        limit.assertShows("0")
    }

    @Test
    fun languageSwitchTakesEffectAfterRecreate() {
        val main = drawer(R.id.nav_language)
        val old = main.get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The choice takes effect on the positive button, which recreates the activity; the
        // controller's get() then returns the new instance.
        dialog.listView.performItemClick(null, 8, 8) // German
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertNotSame(old, main.get())
        assertEquals("de", main.get().getString(R.string.lang))
    }

    @Test
    fun themeSwitchTakesEffectAfterRecreate() {
        val main = drawer(R.id.nav_theme)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1) // dark
        // In the theme dialog the item click alone applies the choice; after idle the activity
        // reports dark, and themedLimit resolves to the dark limit color.
        idle()
        assertEquals("dark", main.get().currentTheme)
        assertEquals(main.get().getColor(R.color.limit_dark), Routines.getColorFromAttr(main.get(), R.attr.themedLimit))
    }
}
