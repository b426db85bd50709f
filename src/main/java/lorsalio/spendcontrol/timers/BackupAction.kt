/*
 * Copies the Room database file into a user-chosen document-tree folder as a dated backup, then
 * prunes older automatic backups there. Pruning runs only after the copy completes, and every
 * failure is logged rather than thrown.
 */
package lorsalio.spendcontrol.timers

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import androidx.preference.PreferenceManager
import lorsalio.spendcontrol.db.AppDatabase
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

object BackupAction {
    private const val autoBackupNamePrefix = "ExpenseTrackerAuto"

    fun makeBackup(context: Context) {
        Log.d("BackupAction", "start")
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val autoBackupEnabled = sharedPref.getBoolean("autoBackupEnabled", false)
        val autoBackupUri = sharedPref.getString("autoBackupUri", "")
        // Nothing happens unless backups are enabled and a folder URI is stored.
        if (!autoBackupEnabled || autoBackupUri == "") {
            return
        }
        val uri = Uri.parse(autoBackupUri)
        Log.d("BackupAction", "let backup! $uri")
        try {
            val folder = DocumentFile.fromTreeUri(context, uri)
            // The name is the prefix, a hyphen, the date as eight digits year-month-day, and .db;
            // a null folder or a failed create makes the !! below throw into the catch.
            val newFile = folder?.createFile(
                "application/octet-stream",
                "$autoBackupNamePrefix-${SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().timeInMillis)}.db"
            )
            val fileUri = newFile!!.uri
            // Room keeps recent writes in the write-ahead log; write them into the file first.
            AppDatabase.getDatabase(context)!!.openHelper.writableDatabase
                .query("PRAGMA wal_checkpoint(TRUNCATE)").use { it.moveToFirst() }
            FileInputStream(File(AppDatabase.getDatabasePath(context))).use { inp ->
                context.contentResolver.openOutputStream(fileUri).use { out ->
                    inp.copyTo(out!!)
                }
            }

            deleteOldBackups(context, uri, 3)
        } catch (ex: Throwable) {
            Log.e("BackupAction", "error makeAutoBackup ${ex.message}")
        }
    }

    private fun deleteOldBackups(context: Context, folderUri: Uri, maxBackupCountFiles: Int) {
        val folder = DocumentFile.fromTreeUri(context, folderUri)
        // Only files carrying the automatic prefix count; a listed file with a null name makes the
        // !! throw.
        val filesList = folder?.listFiles()?.filter { it?.name!!.startsWith(autoBackupNamePrefix) }
        if (filesList.isNullOrEmpty() || filesList.size <= maxBackupCountFiles) {
            return
        }

        // Oldest files come first once sorted by modification time
        val filesSorted = filesList.map { it.lastModified() to it }.sortedBy { it.first }

        // Ascending order puts the oldest first, so the first chunk, sized count minus limit,
        // holds exactly the excess: five files with a limit of three give chunks of two, and the
        // two oldest are deleted.
        val toDelete = filesSorted.chunked(filesList.size - maxBackupCountFiles)
        toDelete[0].forEach {
            it.second.delete()
        }
    }
}
