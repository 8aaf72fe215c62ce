/*
 * Keeps per-account mail data on disk and in shared preferences: each header as a Gson JSON file,
 * each body as a UTF-8 text file, and each folder's list of global UIDs as a JSON string passed to
 * writeObject, next to a timestamp file. The file-based methods strip every slash from the folder
 * name before building a path, and most return early or give an empty result when mailMd5 is
 * empty. Header and body writers create the parent directory first and give up silently if that
 * fails. Some readers delete a header file they cannot parse, so the next read starts clean. The
 * image-consent flags are keyed on the currently selected account, so one must be selected before
 * they are called.
 */
package de.pelraro.android.mailapp.cache.mail

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.cache.Cache
import de.pelraro.android.mailapp.mail.MailObject
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.widget.WidgetProvider
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.InputStreamReader
import java.io.ObjectInputStream
import java.io.OutputStreamWriter
import java.io.StreamCorruptedException

object MailListCache : Cache() {

    /**
     * Returns an empty list when mailMd5 is empty, when the file is missing, or when reading
     * fails. Otherwise it reads one object and calls toString() on it, expecting the JSON written
     * by writeGlobalUidsToCache, and Gson parses that JSON back into the list.
     */
    fun getGlobalUidsFromCache(f: String, mailMd5: String): ArrayList<String> {
        var globalUids: ArrayList<String> = ArrayList<String>()

        if(TextUtils.isEmpty(mailMd5)) return globalUids

        var folderPath = f
        // replace already removes every slash in one pass, so this loop runs at most once. For
        // example, "INBOX/Sub" becomes "INBOXSub", which is used as the directory name.
        while (folderPath.contains("/")) {
            folderPath = folderPath.replace("/", "")
        }

        val globalUIdFile = getFile(
            "mails/$folderPath", "globalUids", mailMd5)

        if(globalUIdFile.exists()) {

            var objectInputStream: ObjectInputStream? = null
            var fileInputStream: FileInputStream? = null

            try {
                // The anonymous TypeToken keeps the generic type, so Gson builds an ArrayList of
                // strings instead of a raw list.
                val listType = object : TypeToken<ArrayList<String?>?>() {}.type
                fileInputStream = FileInputStream(globalUIdFile)
                objectInputStream = ObjectInputStream(fileInputStream)

                val any = objectInputStream.readObject()
                val gson = Gson()
                globalUids = gson.fromJson(any.toString(), listType)

            } catch (e: StreamCorruptedException) {
                // A corrupted stream is overwritten with an empty list, so later reads succeed;
                // this call still returns the empty list.
                MyLog.e("MailListCache", "exception ${e.stackTraceToString()}")
                writeGlobalUidsToCache(f, ArrayList<String>(), mailMd5)

            } catch (e: Exception) {
                MyLog.e("MailListCache", "exception ${e.stackTraceToString()}")
                e.printStackTrace()
            } finally {
                // The object stream is closed before the file stream it wraps; either may be null
                // if opening failed.
                objectInputStream?.close()
                fileInputStream?.close()
            }
        }
        return globalUids
    }

    /**
     * Writes the list and then refreshes the timestamp file under the same folder and mailMd5.
     * Because of this, getTimeStamp reports the time of the last UID write for that folder.
     */
    fun writeGlobalUidsToCache(folderParam: String, globalUids: ArrayList<String>, mailMd5: String?) {
        if(TextUtils.isEmpty(mailMd5)) return

        var folderPath = folderParam
        while (folderPath.contains("/")) {
            folderPath = folderPath.replace("/", "")
        }

        val globalUIdFile = getFile(
            "mails/$folderPath", "globalUids", mailMd5!!)

        val timeStamp = getFile(
            "mails/$folderPath", "timeStamp",  mailMd5)

        val gson = Gson()
        writeObject(globalUIdFile, gson.toJson(globalUids))
        writeTimestamp(timeStamp)

    }

    /**
     * Sends an APPWIDGET_UPDATE broadcast that carries the ids of all placed WidgetProvider
     * widgets, so each of them is redrawn.
     */
    private fun updateWidget() {
        val context = MailApp.getInstance().applicationContext
        val intent = Intent(context, WidgetProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE

        val ids: IntArray = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, WidgetProvider::class.java))
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)

        MyLog.e("MailListCache", "sendBroadcast WidgetUpdate")
        context.sendBroadcast(intent)
    }

    /**
     * Returns -1 when mailMd5 is empty or when reading the timestamp file throws for any reason,
     * such as the file never having been written.
     */
    fun getTimeStamp(folderParam: String, mailMd5: String?): Long {

        if(TextUtils.isEmpty(mailMd5))
            return -1L

        var folderPath = folderParam
        while (folderPath.contains("/")) {
            folderPath = folderPath.replace("/", "")
        }
        return try {
            getTimeStamp(getFile("mails/$folderPath", "timeStamp", mailMd5!!))
        } catch(ignore: Exception) {
            return -1L
        }
    }

    fun getInboxAdLastLoaded(account: Account): Long {
        val prefs = MailApp.getInstance().prefs
        // Gives 0 if no time was ever stored for this account.
        return prefs.getLong("inboxAdLastLoaded_${account.mailMd5}", 0)
    }

    fun setInboxLastAdded(account: Account, timestamp: Long) {
        if(TextUtils.isEmpty(account.mailMd5)) return

        // apply() saves the value in the background without blocking the caller.
        val prefs = MailApp.getInstance().prefs
        prefs
            .edit()
            .putLong("inboxAdLastLoaded_${account.mailMd5}", timestamp)
            .apply()
    }

    /**
     * Does a read-modify-write for each folder. removeAll drops every occurrence of each listed
     * UID. A folder key mapped to null makes the !! throw.
     */
    fun deleteGlobalUIds(globalUniqueIdsByFolder: Map<String, List<String>>, mailMd5: String) {

        val folders = globalUniqueIdsByFolder.keys
        for (folder in folders) {
            val globalUids: ArrayList<String> = getGlobalUidsFromCache(folder, mailMd5)

            val uidsToDelete: List<String> = globalUniqueIdsByFolder.get(folder)!!
            globalUids.removeAll(uidsToDelete)
            writeGlobalUidsToCache(folder, globalUids, mailMd5)
        }
    }

    /**
     * The key joins account, kind, folder and uid. For example, account "abc", folder "INBOX" and
     * uid "42" give "abc@embeddedImages_INBOX_42". The folder name keeps its slashes here. The !!
     * throws if no account is selected.
     */
    fun setUserClickedOnShowEmbeddedImages(folderName: String, uid: String) {
        val accountMailMd5 = AccountDetails.getSelectedAccount()!!.mailMd5

        val prefs = MailApp.getInstance().getSharedPreferences("de.mailde.app.images", Context.MODE_PRIVATE)
        val edit = prefs.edit()
        edit.putBoolean("$accountMailMd5@embeddedImages_${folderName}_$uid", true)
        edit.apply()
    }

    @JvmStatic
    fun getUserClickedOnShowEmbeddedImages(folderName: String, uid: String): Boolean {
        val accountMailMd5 = AccountDetails.getSelectedAccount()!!.mailMd5

        val prefs = MailApp.getInstance().getSharedPreferences("de.mailde.app.images", Context.MODE_PRIVATE)
        return prefs.getBoolean("$accountMailMd5@embeddedImages_${folderName}_$uid", false)
    }

    /**
     * Uses the same key scheme as the embedded-images flag, with "externalImages" instead, so the
     * two consents are stored separately.
     */
    fun setUserClickedOnShowExternalImages(folderName: String, uid: String) {
        val accountMailMd5 = AccountDetails.getSelectedAccount()!!.mailMd5

        val prefs = MailApp.getInstance().getSharedPreferences("de.mailde.app.images", Context.MODE_PRIVATE)
        val edit = prefs.edit()
        edit.putBoolean("$accountMailMd5@externalImages_${folderName}_$uid", true)
        edit.apply()
    }

    @JvmStatic
    fun getUserClickedOnShowExternalImages(folderName: String, uid: String): Boolean {
        val accountMailMd5 = AccountDetails.getSelectedAccount()!!.mailMd5

        val prefs = MailApp.getInstance().getSharedPreferences("de.mailde.app.images", Context.MODE_PRIVATE)
        return prefs.getBoolean("$accountMailMd5@externalImages_${folderName}_$uid", false)
    }

    /**
     * The map key is not used for the path. writeHeaderToCache places each header by its own
     * folderName. A null mailMd5 or a null list throws through !!.
     */
    fun updateMultipleFolders(mailObjectsByFolder: Map<String, List<MailObject>>, mailMd5: String?) {
        for (folder in mailObjectsByFolder.keys) {
            val mobList = mailObjectsByFolder.get(folder)
            for (mob in mobList!!) {
                writeHeaderToCache(mob, mailMd5!!)
            }
        }
    }

    /**
     * Returns null when mailMd5 is empty, when the header file is missing, or when parsing fails.
     * On failure the file is deleted, so a later call returns null without logging again.
     */
    fun readSingleMailHeader(folderParam: String, uid: String, mailMd5: String): MailObject? {
        if(TextUtils.isEmpty(mailMd5)) return null

        var folderPath = folderParam
        while (folderPath.contains("/")) {
            folderPath = folderPath.replace("/", "")
        }

        val headerFolder: File = getHeaderFolder(folderPath, mailMd5)
        val headerFile = File(headerFolder, "header_$uid")

        val gson = Gson()
        var mailObject: MailObject? = null

        if (headerFile.exists()) {
            try {
                mailObject = FileReader(headerFile).use { headerReader ->
                    gson.fromJson(headerReader, MailObject::class.java)
                }
            } catch (e: Exception) {
                MyLog.e("MailListCache", "readSingleMailHeader ${headerFile.absolutePath} exception")
                MyLog.recordException(e)
                headerFile.delete()
            }
        }
        return mailObject
    }

    /**
     * Parses every file in the header folder and keys each result by globalUId. If two files share
     * a globalUId, the one read later wins. A missing folder makes listFiles return null, which is
     * treated as empty.
     */
    fun getCurrentMailObjectsFromCache(folderParam: String, mailMd5: String): HashMap<String, MailObject> {
        val mailObjects: HashMap<String, MailObject> = HashMap<String, MailObject>()

        if(TextUtils.isEmpty(mailMd5)) return mailObjects

        var folder = folderParam
        while (folder.contains("/")) {
            folder = folder.replace("/", "")
        }

        val headerFolder: File = getHeaderFolder(folder, mailMd5)
        val headerFiles = headerFolder.listFiles() ?: emptyArray<File>()

        val gson = Gson()
        for (headerFile in headerFiles) {
            var reader: FileReader? = null
            try {
                reader = FileReader(headerFile)
                val tmpMailObject = gson.fromJson(reader, MailObject::class.java)
                mailObjects[tmpMailObject.globalUId] = tmpMailObject
            } catch (e: Exception) {
                MyLog.recordException(e)
                MyLog.e("MailListCache", "getCurrentMailObjectsFromCache exception")
                headerFile.delete()
            } finally {
                reader?.close()
            }
        }
        return mailObjects
    }

    /**
     * Unlike readSingleMailHeader, this has no empty-mailMd5 guard and keeps a file that fails to
     * parse, so it returns null on each later call.
     */
    fun readHeaderFromCache(folderVar: String, uid: String, mailMd5: String): MailObject? {
        var folderPath = folderVar
        while (folderPath.contains("/")) {
            folderPath = folderPath.replace("/", "")
        }

        var tmpMailObject: MailObject? = null
        val headerFolder: File = getHeaderFolder(folderPath, mailMd5)
        val headerFile = File(headerFolder, "header_$uid")

        try {
            val gson = Gson()

            if (headerFile.parentFile != null && headerFile.parentFile!!.exists()) {
                if (headerFile.exists()) {
                    tmpMailObject = FileReader(headerFile).use { reader ->
                        gson.fromJson(reader, MailObject::class.java)
                    }
                }
            }
        } catch (e: Exception) {
            MyLog.e("MailListCache", "writeHeaderToCache " + headerFile.absolutePath + " exception")
            MyLog.recordException(e)
        }
        return tmpMailObject
    }

    /**
     * The target folder comes from header.folderName, and the file name comes from header.uId.
     */
    fun writeHeaderToCache(header: MailObject, mailMd5: String) {
        val folderName = header.folderName

        if(TextUtils.isEmpty(mailMd5)) return

        var folderPath = folderName
        while (folderPath.contains("/")) {
            folderPath = folderPath.replace("/", "")
        }
        val headerFolder: File = getHeaderFolder(folderPath, mailMd5)
        val headerFile = File(headerFolder, "header_" + header.uId)

        // Write header
        try {
            // The condition is true only when the parent is missing and mkdirs also fails. In that
            // case the method returns without writing. An existing directory skips mkdirs
            // entirely.
            if ((headerFile.parentFile == null || !headerFile.parentFile!!.exists())
                && (headerFile.parentFile == null || !headerFile.parentFile!!.mkdirs())
            ){
               return
            }

            if(!headerFile.exists()) {
                headerFile.createNewFile()
            }

            val gson = Gson()
            // FileWriter truncates the file, so a rewrite fully replaces the previous header JSON.
            FileWriter(headerFile).use { headerWriter ->
                gson.toJson(header, headerWriter)
            }

        } catch (e: Exception) {
            MyLog.e("MailListCache", "writeHeaderToCache " + headerFile.absolutePath + " exception")
            MyLog.recordException(e)
        }
    }

    /**
     * Removes both the header file and the body file of each listed mail. delete() simply returns
     * false for a file that is absent. A null list or a null entry throws through !!.
     */
    fun deleteMailObjects(deleteObjectsByFolder: Map<String, List<MailObject?>>, mailMd5: String) {
        val folders = deleteObjectsByFolder.keys

        for (folder in folders) {
            val mobList = deleteObjectsByFolder[folder]
            // A single replace already strips all slashes, so the path matches the one built by
            // the loop in the other methods.
            val folderPath = folder.replace("/", "")

            for (mob in mobList!!) {
                val headerFile = File(getHeaderFolder(folderPath, mailMd5), "header_" + mob!!.uId)
                headerFile.delete()

                val bodyFile = File(getBodyFolder(folderPath, mailMd5), "body_" + mob.uId)
                bodyFile.delete()
            }
        }
    }

    /**
     * Expects a globalUid of the form "<Base64 folder name>|<uid>". The first segment is decoded
     * as UTF-8 and has its slashes removed. A missing separator or invalid Base64 throws before
     * any deletion, and the exception is only recorded.
     */
    fun deleteMailObject(globalUid: String, mailMd5: String) {

        try {
            val segments = globalUid.split("|")
            val accountPass = segments[0]

            var folder = accountPass

            val uid = segments[1]
            folder = Base64.decode(folder.toByteArray(), Base64.NO_WRAP).toString(Charsets.UTF_8).replace("/", "")

            val headerFile = File(getHeaderFolder(folder, mailMd5), "header_$uid")
            headerFile.delete()

            val bodyFile = File(getBodyFolder(folder, mailMd5), "body_$uid")
            bodyFile.delete()

        } catch (e: Exception) {
            MyLog.recordException(e)
        }
    }


    /**
     * Returns null when no body file exists. Read errors are not caught here and reach the caller.
     * use() closes the reader in both cases.
     */
    fun getBody(folderVar: String, uid: String, mailMd5: String): String? {
        var folder = folderVar

        while (folder.contains("/")) {
            folder = folder.replace("/", "")
        }

        var bodyString: String? = null
        val bodyFile = File(getBodyFolder(folder, mailMd5), "body_$uid")

        if (bodyFile.exists()) {
            InputStreamReader(FileInputStream(bodyFile), Charsets.UTF_8).buffered().use { bufferedReader ->
                bodyString = bufferedReader.readText()
            }
        }
        return bodyString
    }

    /**
     * Follows writeHeaderToCache: it ensures the directory exists, creates the file, and writes
     * UTF-8 through a truncating FileOutputStream. Any exception is recorded and swallowed, so the
     * caller gets no signal of failure.
     */
    fun saveBody(body: String, folderVar: String, uid: String, mailMd5: String) {
        try {
            var folder = folderVar
            while (folder.contains("/")) {
                folder = folder.replace("/", "")
            }
            val bodyFile = File(getBodyFolder(folder, mailMd5), "body_$uid")

            if ((bodyFile.parentFile == null || !bodyFile.parentFile!!.exists())
                && (bodyFile.parentFile == null || !bodyFile.parentFile!!.mkdirs())
            ) {
                return
            }

            if (!bodyFile.exists()) {
                bodyFile.createNewFile()
            }

            BufferedWriter(
                OutputStreamWriter(FileOutputStream(bodyFile), Charsets.UTF_8)
            ).use { bodyWriter ->
                bodyWriter.write(body)
            }
        } catch (e: Exception) {
            MyLog.recordException(e)
        }
    }
}
