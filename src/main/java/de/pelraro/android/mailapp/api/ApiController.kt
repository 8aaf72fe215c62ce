/*
 * Sends mail actions for the currently selected account to the server: deleting, moving, searching
 * and emptying a folder. Every public function waits for NetworkHelper.refreshTokenIfNeeded and
 * reads the selected account again inside that callback. It then builds an ApiRequest from a
 * Constants URL plus named parameters and executes it. Results come back through
 * ApiResultListener: deleteMail posts a Boolean on the main looper, moveMail runs an Action,
 * startSearch posts into LiveData, and deleteMails and emptyFolder drop the outcome. A selected
 * account must exist at call time, because its email is read with !!.
 */
package de.pelraro.android.mailapp.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.interfaces.Action
import de.pelraro.android.mailapp.mail.MailObject
import de.pelraro.android.mailapp.maillist.MailSearchResult
import java.util.regex.Pattern

object ApiController {

    /**
     * The whole batch gets one endpoint. If any id's decoded folder is neither Trash nor Spam,
     * every id goes to the move URL with targetFolder Trash; otherwise every id is deleted. For
     * example, one id from Trash plus one from Inbox sends both to Trash. The request gets null
     * where the other functions pass the account, and the empty listener drops the result.
     */
    @JvmStatic
    fun deleteMails(context: Context, globalUids: Collection<String>) {
        NetworkHelper.refreshTokenIfNeeded(context, AccountDetails.getSelectedAccount()!!.email) {
            val commaSeparatedIds = TextUtils.join(",", globalUids)
            val account = AccountDetails.getSelectedAccount()
            val accountTokens = account?.tokens
            // mails outside Trash and Spam are moved to Trash instead of being deleted
            var isMoveToTrashRequired = false
            for (globalUid in globalUids) {
                // The text before the first pipe of a global id is Base64 that decodes to a folder
                // name. The character class makes the pipe literal rather than regex alternation,
                // and an id without a pipe is decoded whole.
                val accountId = globalUid.split("""[|]""".toRegex()).toTypedArray()[0]
                val bytes = Base64.decode(accountId.toByteArray(), Base64.NO_WRAP)
                val folder = String(bytes, Charsets.UTF_8)
                if (folder != "Trash" && folder != "Spam") {
                    isMoveToTrashRequired = true
                    // One folder needing a move settles the batch, so the rest of the ids are not
                    // decoded.
                    break
                }
            }

            val networkListener: ApiResultListener = object : ApiResultListener {
                override fun onResult(output: JsonElement?) {
                }

                override fun onError(e: Throwable) {
                }
            }
            val moveApiRequest: ApiRequest
            if (isMoveToTrashRequired) {
                moveApiRequest = ApiRequest(Constants.MAIL_MOVE_URL, null, accountTokens)
                moveApiRequest.addParameter("targetFolder", "Trash")
            } else {
                moveApiRequest = ApiRequest(Constants.MAIL_DELETE_URL, null, accountTokens)
            }
            moveApiRequest.addParameter("globalMailIds", commaSeparatedIds)
            moveApiRequest.executeRequest(context, networkListener)
        }
    }

    /**
     * Handles one mail. Unlike deleteMails, Drafts is also deleted here instead of moved to Trash.
     * The callback gets true on result and false on error, posted to the main looper. An exception
     * while building the request is swallowed, and then the callback never runs.
     */
    @JvmStatic
    fun deleteMail(context: Context, globalUid: String, callback: (Boolean) -> Unit) {
        NetworkHelper.refreshTokenIfNeeded(context, AccountDetails.getSelectedAccount()!!.email) {
            try {
                val account = AccountDetails.getSelectedAccount()
                val accountTokens = account?.tokens

                // data decoding
                val accountIdEncoded = globalUid.split("""[|]""".toRegex()).toTypedArray()[0]
                val bytes = Base64.decode(accountIdEncoded.toByteArray(), Base64.NO_WRAP)

                val folder = String(bytes, Charsets.UTF_8)
                val moveApiRequest: ApiRequest
                if (folder == "Spam" || folder == "Trash" || folder == "Drafts") {
                    moveApiRequest = ApiRequest(Constants.MAIL_DELETE_URL, account, accountTokens)
                } else {
                    moveApiRequest = ApiRequest(Constants.MAIL_MOVE_URL, account, accountTokens)
                    moveApiRequest.addParameter("targetFolder", "Trash")
                }
                moveApiRequest.addParameter("globalMailIds", globalUid)
                moveApiRequest.executeRequest(context, object : ApiResultListener {
                    override fun onResult(output: JsonElement?) {
                        // The request callback may not come on the main thread, so the result is
                        // posted to the main looper before the caller sees it.
                        val mainHandler = Handler(Looper.getMainLooper())
                        mainHandler.post { callback(true) }
                    }

                    override fun onError(e: Throwable) {
                        Handler(Looper.getMainLooper()).post { callback(false) }
                    }
                })
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The callback runs on success, on request error and on a build exception alike, so callers
     * learn only that the move ended. globalUids must not be null: !! throws inside the try, and
     * that path runs the callback on the UI thread. onError calls callback.run() directly, on
     * whichever thread the listener reports from.
     */
    @JvmStatic
    fun moveMail(context: Activity, globalUids: Collection<String>?, targetFolder: String, callback: Action) {
        NetworkHelper.refreshTokenIfNeeded(context, AccountDetails.getSelectedAccount()!!.email) {
            try {
                val account = AccountDetails.getSelectedAccount()
                val accountTokens = account?.tokens
                val commaSeparatedIds = TextUtils.join(",", globalUids!!)
                val moveApiRequest = ApiRequest(Constants.MAIL_MOVE_URL, account, accountTokens)
                moveApiRequest.addParameter("globalMailIds", commaSeparatedIds)
                moveApiRequest.addParameter("targetFolder", targetFolder)
                moveApiRequest.executeRequest(context, object : ApiResultListener {
                    override fun onResult(output: JsonElement?) {
                        context.runOnUiThread { callback.run() }
                    }

                    override fun onError(e: Throwable) = callback.run()
                })
            } catch (e: Exception) {
                context.runOnUiThread { callback.run() }
            }
        }
    }

    /**
     * Matches a phrase enclosed in double or single quotes.
     */
    private const val quoteRegex = """(["']).*?\1"""

    /**
     * Returns the LiveData at once, already holding searchStarted. It later receives
     * searchComplete or searchError from the network callback. The query is parsed into criteria
     * before the token refresh starts.
     */
    @JvmStatic
    fun startSearch(context: Context, str: String, folder: String): LiveData<MailSearchResult> {
        val mailSearchResult = MutableLiveData<MailSearchResult>()
        mailSearchResult.postValue(MailSearchResult.searchStarted(str))
        var searchText = str
        val searchWordList= arrayListOf<String>()
        val quotedWords = hashSetOf<String>()
        val m = Pattern.compile(quoteRegex).matcher(str)
        while (m.find()) {
            // quoteRegex has one capturing group, so groupCount() is 1 and only group 0 is read.
            // Group 0 is the whole quoted phrase, quotes included, and the set drops repeated
            // phrases.
            for (i in 0 until m.groupCount()) {
                quotedWords.add(m.group(i))
            }
        }

        for (w in quotedWords) {
            // Every occurrence of the phrase is removed from the free text, so its words are not
            // searched again one by one.
            searchText = searchText.replace(w, "")
            if (TextUtils.isEmpty(w)) {
                continue
            }

            // The enclosing quotes and any double quotes are stripped and backslashes doubled so the phrase stays valid inside
            // the JSON string. For input foo "bar baz" the criteria become [["TEXT","bar
            // baz"],["TEXT","foo"]], with phrases before single words.
            val formattedWord = String.format("""["TEXT","%s"]""", w.substring(1, w.length - 1).replace("\"".toRegex(), "").replace("\\", "\\\\"))
            searchWordList.add(formattedWord)
        }
        // The predicate trims every leading and trailing char up to and including space, so
        // control characters go too.
        searchText = searchText.trim { it <= ' ' }

        // The text is split on single spaces, so runs of spaces give empty strings, which the next
        // check skips.
        val text = searchText.split(" ").toTypedArray()
        for (w in text) {
            if (TextUtils.isEmpty(w)) {
                continue
            }
            // Backslashes are escaped before quotes. Otherwise the backslash added for a quote
            // would be doubled again: a"b must become ["TEXT","a\"b"].
            val formattedWord = String.format("""["TEXT","%s"]""", w.replace("\\", "\\\\").replace("\"", "\\\""))
            searchWordList.add(formattedWord)
        }

        // With no words and no phrases this is empty, and criteriaArray is sent as [].
        val arrayOfWords = TextUtils.join(",", searchWordList)
        NetworkHelper.refreshTokenIfNeeded(context, AccountDetails.getSelectedAccount()!!.email) {
            val account = AccountDetails.getSelectedAccount()
            val accountTokens = account?.tokens
            val apiRequest = ApiRequest(Constants.MAIL_SEARCH_URL, account, accountTokens)
            apiRequest.addParameter("criteriaArray", "[$arrayOfWords]")
            apiRequest.addParameter("folder", folder)
            apiRequest.addParameter("withHeaders", "1")
            apiRequest.addParameter("sortBy", "date")
            apiRequest.addParameter("direction", "desc")
            apiRequest.executeRequest(context, object : ApiResultListener {
                override fun onResult(output: JsonElement?) {
                    // A null body counts as an error with an empty message, the same as onError.
                    if (output == null) {
                        mailSearchResult.postValue(MailSearchResult.searchError(""))
                    } else {
                        val mailIds = arrayListOf<String>()
                        val mails = arrayListOf<MailObject>()
                        val root = output
                        val globalMailIds = JsonHelper.getArray(root, "globalMailIds")
                        // Every returned id goes into mailIds. Only ids with a non-empty header
                        // object become MailObjects, so mailIds can be longer than mails.
                        if (globalMailIds.size() > 0) {
                            val mailheaders = JsonHelper.getObject(root, "mailheaders")
                            for (i in 0 until globalMailIds.size()) {
                                val globalMailId = globalMailIds[i].asString
                                mailIds.add(globalMailId)
                                val mailData = JsonHelper.getObject(mailheaders, globalMailId)
                                // A header that serializes to {} is skipped rather than turned
                                // into an empty MailObject.
                                if (mailData != null && mailData.toString() != "{}") {
                                    mails.add(MailObject(globalMailId, mailData))
                                }
                            }
                        }
                        mailSearchResult.postValue(MailSearchResult.searchComplete(mailIds, mails))
                    }
                }

                override fun onError(e: Throwable) = mailSearchResult.postValue(MailSearchResult.searchError(""))
            })
        }
        return mailSearchResult
    }

    /**
     * The request runs with a null listener, so the caller learns neither success nor failure.
     */
    @JvmStatic
    fun emptyFolder(context: Context, folderName: String) {
        NetworkHelper.refreshTokenIfNeeded(context, AccountDetails.getSelectedAccount()!!.email) {
            val account = AccountDetails.getSelectedAccount()
            val accountTokens = account?.tokens
            val request = ApiRequest(Constants.FOLDER_EMPTY, account, accountTokens)
            request.addParameter("folder", folderName)
            request.executeRequest(context, null)

        }
    }
}
