/*
 * Builds the home-screen widget from stored preferences and the newest statistics records.
 * onReceive sends broadcasts that carry an id array under WIDGET_IDS_KEY straight to onUpdate.
 * onUpdate reads the payday and display preferences and loads the latest statistics synchronously.
 * It fills one WidgetItem and passes that same item to updateAppWidget for every widget id.
 * updateAppWidget turns the item into RemoteViews, picking labels, text and the click target, and
 * pushes them through AppWidgetManager. When no statistics exist, no widget is redrawn.
 */
package lorsalio.spendcontrol.widget

import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import androidx.preference.PreferenceManager

import kotlinx.coroutines.runBlocking

import lorsalio.spendcontrol.MainActivity
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.TransferActivity
import lorsalio.spendcontrol.db.StatRepository
import lorsalio.spendcontrol.utils.CurrencyFormatter
import lorsalio.spendcontrol.utils.DateRoutines

/**
 * Implementation of App Widget functionality.
 */
class WidgetProvider : AppWidgetProvider() {
    /**
     * A broadcast carrying widget ids under WIDGET_IDS_KEY skips the platform dispatch and
     * refreshes exactly those ids; any other intent goes to the default AppWidgetProvider
     * handling.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent!!.hasExtra(WIDGET_IDS_KEY)) {
            val extras = intent.extras
            val ids = extras!!.getIntArray(WIDGET_IDS_KEY)
            val appWidgetManager = AppWidgetManager.getInstance(
                context!!
            )
            onUpdate(context, appWidgetManager, ids!!)
        } else {
            super.onReceive(context, intent)
        }
    }

    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Without a stored payday, the default is the time zero days from now.
        val payday = preferences.getLong(
            "payday", DateRoutines.getTimeAfterDays(0)
        )
        val daysBeforePayday = DateRoutines.getDaysToPayday(payday)
        val statRepository = StatRepository(context.applicationContext as Application)
        // runBlocking holds the broadcast thread until the repository returns, so the widget is
        // drawn from finished data.
        val statistics = runBlocking { statRepository.getLastStat() }
        val currencyFormatter = CurrencyFormatter(context)
        val widgetItem = WidgetItem()
        // toString() turns a null preference into the text "null", which later falls to the
        // default MainActivity intent.
        widgetItem.clickAction = preferences.getString("widgetClickAction", "main").toString()
        // Any opacity value not listed, including a missing one, keeps the 50% background.
        widgetItem.bgColor = when (preferences.getString("widgetOpacity", "50")) {
            "0" -> R.color.widget_opacity0
            "10" -> R.color.widget_opacity10
            "25" -> R.color.widget_opacity25
            "75" -> R.color.widget_opacity75
            "100" -> R.color.widget_opacity100
            else -> R.color.widget_opacity50
        }
        if (statistics.isNotEmpty()) {

            // The daily limit spreads the newest balance over the days left: a balance of 3000
            // with 10 days to payday gives 300.
            val limit = statistics[0].value / daysBeforePayday
            //Primary info
            widgetItem.limit = currencyFormatter.moneyToString(limit)
            widgetItem.balance = currencyFormatter.moneyToString(statistics[0].value)
            // Only the exact value "balance" switches the primary line; anything else shows the
            // daily limit.
            if (preferences.getString(
                    "widgetPrimaryInfo",
                    "limit"
                ) == "balance"
            ) {
                widgetItem.type = "balance"
                //secondary info
                if (statistics.size > 1) {
                    currencyFormatter.showPlusSign = true
                    widgetItem.secondaryInfo = currencyFormatter.diffToString(
                        statistics[0].value, statistics[1].value
                    )
                }
            } else {
                //secondary info
                if (statistics.size > 1) {
                    currencyFormatter.showPlusSign = true
                    // If the current date is past the newest record's date, that record's limit is
                    // the baseline; otherwise the newest record is compared with the one before
                    // it.
                    widgetItem.secondaryInfo = currencyFormatter.moneyToString(
                        if (DateRoutines.getDate() > statistics[0].date) {
                            currencyFormatter.diff(
                                limit, statistics[0].limit
                            )
                        } else {
                            currencyFormatter.diff(
                                limit, statistics[1].limit
                            )
                        }
                    )
                }
            }
            //Countdown to payday
            if (preferences.getString("widgetSecondaryInfo", "diff") == "days") {
                // The "days" choice replaces whatever difference was computed above with a
                // pluralised countdown.
                widgetItem.secondaryInfo = context.resources.getQuantityString(
                    R.plurals.days,
                    daysBeforePayday, daysBeforePayday
                )
            }
            // There may be multiple widgets active, so update all of them
            for (appWidgetId in appWidgetIds) {
                // All ids share the same WidgetItem, so every widget shows identical content.
                updateAppWidget(context, appWidgetManager, appWidgetId, widgetItem)
            }
        }
    }

    private fun updateAppWidget(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
        widgetItem: WidgetItem
    ) {
        // Construct the RemoteViews object
        val views = RemoteViews(
            context.packageName,
            R.layout.app_widget
        )
        // The colour resource id is applied as the layout's background resource.
        views.setInt(R.id.layoutWidget, "setBackgroundResource", widgetItem.bgColor)

        //Primary info
        if (widgetItem.type == "balance") {
            views.setTextViewText(
                R.id.tvLimitLabel,
                context.getString(R.string.balance)
            )
            // Both values are always stored; type only decides which one and which label are
            // shown.
            views.setTextViewText(R.id.tvLimit, widgetItem.balance)
        } else {
            views.setTextViewText(
                R.id.tvLimitLabel,
                context.getString(R.string.limit)
            )
            views.setTextViewText(R.id.tvLimit, widgetItem.limit)
        }
        //Secondary info
        views.setTextViewText(
            R.id.tvSecondaryInfo,
            if (widgetItem.secondaryInfo == "0") "" else widgetItem.secondaryInfo
        )
        //ClickAction
        val intent = when (widgetItem.clickAction) {
            "transfer" -> Intent(context, TransferActivity::class.java)
            "wallets" -> Intent(context, MainActivity::class.java)
            else -> Intent(context, MainActivity::class.java)
        }
        // Request code 0 is used for every widget. FLAG_IMMUTABLE keeps the receiving app from
        // altering the intent.
        val pIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.layoutWidget, pIntent)

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    companion object {
        /**
         * Senders put the target widget ids under this key to trigger a direct refresh through
         * onReceive.
         */
        const val WIDGET_IDS_KEY = "mywidgetproviderwidgetids"
    }
}
