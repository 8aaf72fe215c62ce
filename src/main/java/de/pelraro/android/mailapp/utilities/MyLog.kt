/*
 * Sends each message to logcat and appends it as one timestamped line to a file in the app's files
 * folder, then broadcasts a change notice; clearing the file sends the notice too. The caller's
 * Class::method is found from the stack. Appends are synchronized on the object, so lines from
 * several threads do not mix, and readFileLog, clearLogFile and exportLogFile read or remove that
 * same file.
 */
package de.pelraro.android.mailapp.utilities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import de.pelraro.android.mailapp.app.MailApp
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's log: logcat plus a log file in the app's files folder that the log screen reads.
 * Lines have the form "date---function[---message]", the function written "Class::method" (settings/LogFragment
 * filters on that); an event names its "Source" there, else the event.
 */
object MyLog {
    private const val TAG = "MailApp"
    private const val LOG_FILE = "app.log"
    const val LOGFILE_CHANGED = "de.pelraro.android.mailapp.app_LOGFILE_CHANGED"

    private var currentScreen: String = ""

    fun getCurrentScreen(): String = currentScreen

    fun setCurrentScreen(screen: String) {
        currentScreen = screen
    }

    @JvmStatic
    fun d(message: String?) {
        // A null message is dropped: it is neither logged nor written.
        if (message == null) {
            return
        }
        Log.d(TAG, message)
        write(caller(), message)
    }

    @JvmStatic
    fun e(message: String) {
        Log.e(TAG, message)
        write(caller(), message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
        // The given tag takes the caller's place in the file line.
        write(tag, message)
    }

    @JvmStatic
    fun logEvent(event: String, params: Bundle) {
        // Each bundle entry becomes key=value, joined by commas.
        val text = params.keySet().joinToString(", ") { "$it=${params.get(it)}" }
        Log.i(TAG, "$event: $text")
        write(params.getString("Source") ?: event, text)
    }

    @JvmStatic
    fun recordException(throwable: Throwable) {
        Log.e(TAG, throwable.toString(), throwable)
        write("exception", throwable.toString())
    }

    fun readFileLog(): ArrayList<String> {
        val file = logFile() ?: return ArrayList()
        return if (file.exists()) ArrayList(file.readLines()) else ArrayList()
    }

    fun clearLogFile() {
        logFile()?.delete()
        notifyChanged()
    }

    /** Shares the log file as text through the system's share sheet. */
    fun exportLogFile() {
        val app = MailApp.getInstance()
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, readFileLog().joinToString("\n"))
        app.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Takes the first stack frame outside MyLog, so the line names the code that called d or e as
     * ShortClass::method; if no such frame exists, the result is an empty string.
     */
    private fun caller(): String =
        Throwable().stackTrace.firstOrNull { it.className != MyLog::class.java.name }
            ?.let { "${it.className.substringAfterLast('.')}::${it.methodName}" } ?: ""

    /**
     * Null while the application instance is not yet set, so messages logged before then reach
     * only logcat.
     */
    fun logFile(): File? = try {
        File(MailApp.getInstance().filesDir, LOG_FILE)
    } catch (e: UninitializedPropertyAccessException) {
        null
    }

    @Synchronized
    private fun write(function: String, message: String) {
        val file = logFile() ?: return
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        // Newlines in the message become spaces, so each entry stays on one line for readLines.
        file.appendText("$date---$function---${message.replace('\n', ' ')}\n")
        notifyChanged()
    }

    private fun notifyChanged() {
        val app = try {
            MailApp.getInstance()
        } catch (e: UninitializedPropertyAccessException) {
            return
        }
        // Scoped to the app's own package, so only this app receives the notice.
        app.sendBroadcast(Intent(LOGFILE_CHANGED).setPackage(app.packageName))
    }
}
