/*
 * Static helpers for logging, reflective resource lookup, zip handling, folder resets and amount
 * formatting. The zip helpers can pack a folder's files into a file or an output stream, test
 * whether a stream starts like an archive, and extract an archive into a folder. makeFolder and
 * replaceDatabase reset or swap folders by deleting the target first. The amount formatters share
 * one pattern, and Long values are hundredths that are divided down to Float before formatting.
 */
package lorsalio.spendcontrol.utils

import android.content.Context
import android.util.Log
import android.util.TypedValue
import lorsalio.spendcontrol.R
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class Routines {

    companion object {
        /**
         * Joins all arguments with "; " under one tag, so a null argument prints as "null".
         */
        fun logDebug(vararg messages: Any?) {
            Log.d("myLogs", messages.joinToString("; "))
        }

        /**
         * Looks the name up as a static field of the generated drawable class by reflection; a
         * null name or any failure, such as no field of that name, yields defaultValue.
         */
        fun getDrawableIdByName(name: String?, defaultValue: Int): Int {
            if (name == null) return defaultValue
            return try {
                val field = R.drawable::class.java.getField(name)
                field.getInt(null)
            } catch (ex: Exception) {
                logDebug("Failure to get drawable id.", ex)
                defaultValue
            }
        }

        /**
         * Same reflective lookup, run against the color resource class.
         */
        fun getColorIdByName(name: String?, defaultValue: Int): Int {
            if (name == null) return defaultValue
            return try {
                val field = R.color::class.java.getField(name)
                field.getInt(null)
            } catch (ex: Exception) {
                logDebug("Failure to get color id.", ex)
                defaultValue
            }
        }

        /**
         * Reads one colour for idAttr from styled attributes, defaulting to 0 when none resolves;
         * the typed array is recycled only after the read.
         */
        fun getColorFromAttr(context: Context, idAttr: Int): Int {
            val typedValue = TypedValue()
            val attributes = context.obtainStyledAttributes(typedValue.data, intArrayOf(idAttr))
            val color = attributes.getColor(0, 0)
            attributes.recycle()
            return color
        }

        /**
         * Names the file by the current day as eight digits (year, month, day), so backups made on
         * the same day get the same name.
         */
        fun getBackupName() = "ExpenseTracker-" +
                SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
                .format(Calendar.getInstance().timeInMillis) +
                ".backup"

        /**
         * Writes the folder's entries into a new zip file by bare name, with no paths. Nothing is
         * created if listFiles returns null, as it does for a missing folder.
         */
        fun zipDirContent(srcPath: String, zipFileName: String) {
            File(srcPath).listFiles()?.apply {
                ZipOutputStream(FileOutputStream(zipFileName)).use { zipOut ->
                    forEach {
                        zipOut.putNextEntry(ZipEntry(it.name))
                        it.inputStream().use { fis -> fis.copyTo(zipOut) }
                        zipOut.closeEntry()
                    }
                }
            }
        }

        /**
         * True only if a first entry exists and is not a directory. Reading the entry consumes
         * bytes from the stream.
         */
        fun isZipArchive(inputStream: InputStream): Boolean {
            val zipIn = ZipInputStream(inputStream)
            val entry = zipIn.nextEntry
            return entry != null && !entry.isDirectory
        }

        /**
         * Leaves an empty folder at folderName, removing any existing content first.
         */
        fun makeFolder(folderName: String) {
            if (File(folderName).exists()) File(folderName).deleteRecursively()
            File(folderName).mkdirs()
        }

        /**
         * Deletes dstFolder, then moves srcFolder onto its path by rename.
         */
        fun replaceDatabase(srcFolder: String, dstFolder: String) {
            if (File(dstFolder).exists()) File(dstFolder).deleteRecursively()
            File(srcFolder).renameTo(File(dstFolder))
        }

        /**
         * Creates or truncates filename and copies the whole input into it; use closes both
         * streams.
         */
        fun copyStreamToFile(inputStream: InputStream, filename: String) {
            val outputStream = FileOutputStream(File(filename))
            inputStream.use { input ->
                outputStream.use { output ->
                    input.copyTo(output)
                }
            }
        }

        /**
         * Streams only regular files from path into a zip on output, skipping subfolders and
         * copying in 1024-byte chunks; closing the zip also closes output.
         */
        fun zipDirContentToOutputStream(path: String, output: OutputStream) {
            val out = ZipOutputStream(output)
            val files = File(path).listFiles()
            out.use { zip ->
                files?.forEach {
                    if (it.isFile) {
                        zip.putNextEntry(ZipEntry(it.name))
                        val fis = FileInputStream(it)
                        val buffer = ByteArray(1024)
                        do {
                            val bytesRead = fis.read(buffer)
                            if (bytesRead > 0) zip.write(buffer, 0, bytesRead)
                        } while (bytesRead > 0)
                        fis.close()
                        zip.closeEntry()
                    }
                }
            }
            out.close()
        }

        fun unzip(inputStream: InputStream, outputFolderName: String) {
            val outputFolder = File(outputFolderName)
            ZipInputStream(BufferedInputStream(inputStream)).use { zin ->
                do {
                    // A null next entry ends the loop.
                    val entry = zin.nextEntry ?: break
                    val entryName = entry.name
                    val file = File(outputFolder, entryName)
                    val canonicalPath = file.canonicalPath
                    // Each entry's resolved path must lie inside outputFolder; a name such as ../x
                    // escapes it and throws, which ends the extraction.
                    if (!canonicalPath.startsWith(outputFolder.canonicalPath + File.separator)) {
                        throw RuntimeException("A Zip Path Traversal attack detected")
                    }
                    if (entry.isDirectory) file.mkdirs()
                    else {
                        // Parent folders are created because an entry may arrive without a
                        // directory entry before it.
                        file.parentFile?.mkdirs()
                        file.outputStream().use { output ->
                            zin.copyTo(output, 1024)
                        }
                    }
                    zin.closeEntry()
                } while (true)
            }
        }

        // For the older history classes: Float amounts are whole units, Long amounts hundredths.
        val maxValue: Float = CurrencyFormatter.MAX_MONEY / 100f

        /**
         * Keeps up to two decimals and groups thousands: 1234.5f gives 1,234.5 in an English
         * locale.
         */
        fun formatToString(value: Float): String = java.text.DecimalFormat("#,##0.##").format(value)

        /**
         * Example: 123456 hundredths becomes 1234.56f and prints as 1,234.56.
         */
        fun formatToString(value: Long): String = formatToString(value / 100f)

        /**
         * Zero and negative values get no plus; negative values keep their own minus.
         */
        fun formatToStringWithSign(value: Float): String = (if (value > 0) "+" else "") + formatToString(value)

        // Parses text grouped by the locale's separators; unparsable text throws.
        fun sumToFloat(sum: String): Float = java.text.DecimalFormat().parse(sum)!!.toFloat()
    }
}
