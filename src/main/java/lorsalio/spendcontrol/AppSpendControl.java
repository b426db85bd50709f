/*
 * Holds process-wide app state. onCreate takes the shared billing client and ties both update
 * events to a widget refresh. Purchase data lives in private preferences and survives restarts,
 * while dbValid and lastUpdateDay live only in memory and start over with each process.
 */
package lorsalio.spendcontrol;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;

import kotlin.Unit;
import lorsalio.spendcontrol.billing.BillingClientLifecycle;
import lorsalio.spendcontrol.billing.BillingConstants;
import lorsalio.spendcontrol.db.AppDatabase;
import lorsalio.spendcontrol.events.DataUpdateEvent;
import lorsalio.spendcontrol.events.WidgetUpdateEvent;
import lorsalio.spendcontrol.utils.DateRoutines;
import lorsalio.spendcontrol.widget.WidgetProvider;

/**
 * The application: database location and check, the full-version state kept across starts, the
 * billing client, and the widget refresh on WidgetUpdateEvent and DataUpdateEvent.
 */
public class AppSpendControl extends Application {
    /** Grouping separator of the default locale (read by NumberTextWatcher). */
    public static String thousandSeparator = String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator());

    private static final String PURCHASE_PREFS = "purchase";

    private BillingClientLifecycle billingClientLifecycle;
    /**
     * Stays false until checkDB runs, so isDbValid reports false before the first check.
     */
    private boolean dbValid = false;
    /** Day (yyyyMMdd) the Home screen last marked the statistics out of date; "" before that. */
    private String lastUpdateDay = "";

    @Override
    public void onCreate() {
        super.onCreate();
        billingClientLifecycle = BillingClientLifecycle.Companion.getInstance(this);
        // Each lambda returns Unit.INSTANCE because it implements a Kotlin function type that
        // returns Unit.
        WidgetUpdateEvent.Companion.subscribe("AppSpendControl", () -> {
            updateWidgets();
            return Unit.INSTANCE;
        });
        DataUpdateEvent.Companion.subscribe("AppSpendControl", () -> {
            updateWidgets();
            return Unit.INSTANCE;
        });
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        return billingClientLifecycle;
    }

    /**
     * Records the purchase the store reported; an empty productId (no purchase) ends the full
     * version.
     */
    public void setFullVersion(String productId, String orderId) {
        // apply writes to disk in the background but updates the in-memory values at once, so an
        // isFullVersion call right after sees the new productId.
        getSharedPreferences(PURCHASE_PREFS, MODE_PRIVATE).edit()
                .putString("productId", productId)
                .putString("orderId", orderId)
                .apply();
    }

    public boolean isFullVersion() {
        String productId = getSharedPreferences(PURCHASE_PREFS, MODE_PRIVATE).getString("productId", "");
        // This is an exact, case-sensitive match against IN_APP_PRODUCTS; a product dropped from
        // that list stops counting as full version even though it is still stored.
        return Arrays.asList(BillingConstants.INSTANCE.getIN_APP_PRODUCTS()).contains(productId);
    }

    /** Folder holding only the database files (export, import and restore replace it whole). */
    public String getDbPath() {
        File folder = new File(getFilesDir(), "db");
        try {
            // Canonical, because the import's unzip compares canonical paths with this prefix.
            return folder.getCanonicalPath() + "/";
        } catch (IOException e) {
            // If canonical resolution fails, the absolute path is used; either way the result ends
            // in a slash so a file name can be appended directly.
            return folder.getAbsolutePath() + "/";
        }
    }

    public String getDbName() {
        return "expense_tracker.db";
    }

    /** Runs PRAGMA quick_check on the database file (a missing file counts as valid). */
    public void checkDB() {
        // The result is cached, and later changes to the file are not seen until checkDB is called
        // again.
        dbValid = AppDatabase.Factory.isDbValid(AppDatabase.Factory.getDatabasePath(this));
    }

    public boolean isDbValid() {
        return dbValid;
    }

    public String getLastUpdateDay() {
        return lastUpdateDay;
    }

    public void setLastUpdateDay(String lastUpdateDay) {
        this.lastUpdateDay = lastUpdateDay;
    }

    /** True when a wallet balance was saved today. */
    public boolean isUpdatedToday() {
        try (Cursor cursor = AppDatabase.Factory.getDatabase(this).getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM wallets_history_table2 WHERE date = ?", new Object[]{DateRoutines.Companion.getDate()})) {
            // An empty cursor fails moveToFirst, and a zero count also gives false;
            // try-with-resources closes the cursor on every path.
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }

    /** Asks WidgetProvider to redraw every placed widget. */
    private void updateWidgets() {
        int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, WidgetProvider.class));
        if (ids.length == 0) return;
        // The explicit component means only WidgetProvider receives it, with the ids under its
        // WIDGET_IDS_KEY.
        Intent intent = new Intent(this, WidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(WidgetProvider.WIDGET_IDS_KEY, ids);
        sendBroadcast(intent);
    }
}
