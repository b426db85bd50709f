/*
 * Tests the reminder and backup alarms by scheduling each one, sending its PendingIntent, and
 * checking notifications or files. PickedFolder answers the DocumentsContract calls and queries
 * for the picked tree. Every document is a file of the same name in one cache directory, so tests
 * can list, age and read the files directly. A new document is written through an output stream
 * registered on the shadow content resolver. Each test first closes the database singleton so that
 * it opens its own.
 */
package lorsalio.spendcontrol.timers

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread
import lorsalio.spendcontrol.AppSpendControl
import lorsalio.spendcontrol.db.AppDatabase
import lorsalio.spendcontrol.db.HistoryWallet
import lorsalio.spendcontrol.db.Wallet
import lorsalio.spendcontrol.receivers.ReminderAlarmReceiver
import lorsalio.spendcontrol.utils.DateRoutines
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The folder the user picked: the document tree "content://docs/tree/root", kept in a plain directory. */
class PickedFolder : ContentProvider() {
    /**
     * Created on first use, once the provider is attached and has a context.
     */
    val dir by lazy { File(context!!.cacheDir, "picked").apply { mkdirs() } }

    private fun file(uri: Uri) = File(dir, DocumentsContract.getDocumentId(uri))

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        val uri = extras!!.getParcelable<Uri>(DocumentsContract.EXTRA_URI)!!
        // Only createDocument is told apart; any other call deletes the file of the document its
        // URI names.
        if (method != "android:createDocument") return Bundle().also { file(uri).delete() }
        val name = extras.getString(Document.COLUMN_DISPLAY_NAME)!!
        // The display name is both the file name and the new document id, so later queries and
        // deletes find the same file.
        File(dir, name).createNewFile()
        return bundleOf(DocumentsContract.EXTRA_URI to DocumentsContract.buildDocumentUriUsingTree(uri, name))
    }

    override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(projection).apply {
            // A path ending in /children lists every file in the tree; any other URI describes
            // just its own document.
            val files = if (uri.path!!.endsWith("/children")) dir.listFiles()!!.toList() else listOf(file(uri))
            // Every requested column gets the file name except last-modified, so the document id
            // and the display name both equal the name.
            files.forEach { f -> addRow(projection!!.map { if (it == Document.COLUMN_LAST_MODIFIED) f.lastModified() else f.name }) }
        }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BackgroundJobsTest {
    private val app = ApplicationProvider.getApplicationContext<AppSpendControl>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun freshDatabase() = AppDatabase.closeDatabase()

    private fun fire() {
        // peek leaves the alarm scheduled, so a later fire sends it again; idle lets the broadcast
        // reach its receiver.
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun reminderAlarmNotifiesOnlyWhenOnAndNothingUpdatedToday() {
        prefs.edit().putBoolean("reminderEnabled", false).commit()
        ReminderAlarm.set(app)
        // Disabled, set schedules nothing, and a direct broadcast posts no notification either.
        assertNull(alarms.peekNextScheduledAlarm())
        app.sendBroadcast(Intent(app, ReminderAlarmReceiver::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, notifications.size())

        prefs.edit().putBoolean("reminderEnabled", true).commit()
        ReminderAlarm.set(app)
        fire()
        assertEquals(1, notifications.size())

        ReminderNotification.cancel(app)
        thread {
            // A wallet history row dated today counts as an update, so the second fire posts
            // nothing.
            AppDatabase.getDatabase(app)!!.historyWalletDao()
                .insert(HistoryWallet().apply { idWallet = 1; date = DateRoutines.getDate(); value = 100 })
        }.join()
        fire()
        assertEquals(0, notifications.size())
    }

    @Test
    fun backupAlarmCopiesIntoPickedFolderAndKeepsThree() {
        val dir = Robolectric.setupContentProvider(PickedFolder::class.java, "docs").dir
        // Three older backups with modification times of 1, 2 and 3 seconds; the first is the
        // oldest, expected to be removed.
        for (day in 1..3) File(dir, "ExpenseTrackerAuto-2020010$day.db").apply { createNewFile(); setLastModified(day * 1000L) }
        thread {
            val dao = AppDatabase.getDatabase(app)!!.walletDao()
            dao.insert(Wallet().apply { name = "Cash"; value = 150075 })
            dao.insert(Wallet().apply { name = "Savings box"; value = 20000; accumulation = 300000 })
        }.join()
        prefs.edit().putBoolean("autoBackupEnabled", true).putString("autoBackupUri", "content://docs/tree/root").commit()
        // Today's copy is named with the yyyyMMdd format, so this URI matches the one the backup
        // creates.
        val copy = "ExpenseTrackerAuto-${SimpleDateFormat("yyyyMMdd").format(Date())}.db"
        val copyUri = DocumentsContract.buildDocumentUriUsingTree(Uri.parse("content://docs/tree/root"), copy)
        // Gives the resolver a stream for that URI, writing the copy into the same directory.
        shadowOf(app.contentResolver).registerOutputStreamSupplier(copyUri) { FileOutputStream(File(dir, copy)) }
        BackupAlarm.set(app)
        fire()
        // Keeping three means the new copy plus the two newest old ones.
        assertEquals(setOf("ExpenseTrackerAuto-20200102.db", "ExpenseTrackerAuto-20200103.db", copy), dir.list()!!.toSet())
        // Reading the wallet names in id order from the read-only copy shows a working database
        // with the inserted rows.
        SQLiteDatabase.openDatabase(File(dir, copy).path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT name FROM wallets_table2 ORDER BY id", null).use { c ->
                assertEquals(listOf("Cash", "Savings box"), List(c.count) { c.moveToNext(); c.getString(0) })
            }
        }
    }
}
