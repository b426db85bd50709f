/*
 * Checks that the home screen widget shows today's limit or balance from the daily statistics,
 * plus a secondary line chosen in preferences. It also checks that the widget opens the screen set
 * as its click action. A widget update event makes it reread the preferences and redraw the same
 * view.
 */
package lorsalio.spendcontrol.widget

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import kotlin.concurrent.thread
import lorsalio.spendcontrol.AppSpendControl
import lorsalio.spendcontrol.TransferActivity
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.db.AppDatabase
import lorsalio.spendcontrol.db.StatDay
import lorsalio.spendcontrol.events.WidgetUpdateEvent
import lorsalio.spendcontrol.utils.CurrencyFormatter
import lorsalio.spendcontrol.utils.DateRoutines
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class WidgetProviderTest {
    private val app = ApplicationProvider.getApplicationContext<AppSpendControl>()

    @Test
    fun widgetShowsLimitOrBalanceAndOpensTheChosenScreen() {
        // Closed first so this test opens its own database.
        AppDatabase.closeDatabase()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        prefs.edit().putLong("payday", DateRoutines.getTimeAfterDays(4)).commit()
        // A worker thread, because Room rejects main-thread queries by default.
        thread {
            val dao = AppDatabase.getDatabase(app)!!.statisticsDao()
            dao.insert(StatDay().apply { date = DateRoutines.getDateFromTimestamp(DateRoutines.getTimeAfterDays(-1)); value = 1200_00; limit = 150_00 })
            dao.insert(StatDay().apply { date = DateRoutines.getDate(); value = 1000_00; limit = 200_00 })
        }.join()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val view = widgets.getViewFor(widgets.createWidget(WidgetProvider::class.java, R.layout.app_widget))
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        val format = CurrencyFormatter(app)
        assertEquals(app.getString(R.string.limit), text(R.id.tvLimitLabel))
        // A payday four days ahead counts as five days, today included, so the limit is 1000_00 /
        // 5 = 200_00.
        assertEquals(format.moneyToString(1000_00L / 5), text(R.id.tvLimit))
        // apply changes the shared formatter itself, so the plus sign has to be switched off again
        // below.
        assertEquals(format.apply { showPlusSign = true }.moneyToString(50_00), text(R.id.tvSecondaryInfo))

        prefs.edit().putString("widgetPrimaryInfo", "balance").putString("widgetSecondaryInfo", "days")
            .putString("widgetClickAction", "transfer").commit()
        WidgetUpdateEvent().emit()
        // idle lets the update run; the same view object then shows the new figures.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.balance), text(R.id.tvLimitLabel))
        assertEquals(format.apply { showPlusSign = false }.moneyToString(1000_00), text(R.id.tvLimit))
        // Five days to payday, shown through the plural resource.
        assertEquals(app.resources.getQuantityString(R.plurals.days, 5, 5), text(R.id.tvSecondaryInfo))
        // With the click action set to transfer, tapping the widget starts TransferActivity.
        view.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(TransferActivity::class.java.name, opened.component!!.className)
    }
}
