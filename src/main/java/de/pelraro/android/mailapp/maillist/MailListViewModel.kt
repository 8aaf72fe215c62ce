/*
 * Holds the in-memory state of one mail list screen: an ordered list of global uids and a map from
 * uid to MailObject, loaded from MailListCache and pushed to observers through emailListData.
 * Selection, search, deletion and inline-ad placement all change these two collections in place
 * and then post the list again. List changes are written back to the folder's cache only while
 * searchActive is false, so search results never replace the cached folder order. read sets
 * folder, and every later cache write depends on it. Server calls go through ApiController or
 * ApiRequest.
 */
package de.pelraro.android.mailapp.maillist

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Base64

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonElement

import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.api.ApiController
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.api.NetworkHelper
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.cache.mail.MailListCache
import de.pelraro.android.mailapp.inbox_ad.JsonRequest
import de.pelraro.android.mailapp.mail.MailHeaderHelper
import de.pelraro.android.mailapp.mail.MailObject

import kotlin.math.min

class MailListViewModel(application: Application) : AndroidViewModel(application) {
    lateinit var folder: String
    /**
     * Most methods post the globalUids instance itself, so observers hold the same list that later
     * calls keep mutating.
     */
    var emailListData = MutableLiveData<List<String>>()
    /**
     * Holds MailObjects rather than ids, so membership depends on MailObject's equals and
     * hashCode.
     */
    var selectedGlobalIds: MutableSet<MailObject> = HashSet()

    /**
     * Display order of the list. Entries starting with "inl_ad" are inline ad placeholders mixed
     * in with mail ids. Mail ids have the form "<Base64 folder>|<uid>", which deleteMails and
     * requestMailBody split apart.
     */
    var globalUids = ArrayList<String>()

    /**
     * Can lack entries for uids that are in globalUids; getMail covers that case.
     */
    var mailObjectsByGlobalUid = HashMap<String, MailObject>()

    var lastSearch = ""
    var searchViewExpanded = false
    var searchActive = false
    var searchFinished = false
    var folderFragmentSearch = false
    var globalSearch = false
    lateinit var folderGlobalName: String

    val emailListLiveData: LiveData<List<String>>
        get() = emailListData


    var refreshDate: String? = null

    fun unselectAllMailsExcept(objects: Collection<MailObject>) {
        // Keeps only the selected mails that are also in objects. Turning objects into a set makes
        // each containment check cheap.
        selectedGlobalIds.retainAll(objects.toSet())
    }

    fun setMailSelected(item: MailObject, selected: Boolean) {
        if (selected)
            selectedGlobalIds.add(item)
        else
            selectedGlobalIds.remove(item)
    }

    fun clearSelectedMails() {
        selectedGlobalIds.clear()
    }


    fun read(folder: String) {
        this.folder = folder
        // Both caches are keyed by folder and the selected account's mailMd5, and the !! throws
        // when no account is selected.
        globalUids = MailListCache.getGlobalUidsFromCache(folder, AccountDetails.selectedAccount!!.mailMd5)
        mailObjectsByGlobalUid = MailListCache.getCurrentMailObjectsFromCache(folder, AccountDetails.selectedAccount!!.mailMd5)
        // postValue works from any thread, but observers receive the value later, on the main
        // thread.
        emailListData.postValue(globalUids)
    }

    /**
     * Empties memory only and leaves the cache untouched.
     */
    fun clear() {
        globalUids.clear()
        mailObjectsByGlobalUid.clear()
        emailListData.postValue(globalUids)
    }

    fun getMail(globalUid: String): MailObject {
        // The fallback object has a null header and is not stored in the map.
        return mailObjectsByGlobalUid[globalUid] ?: MailObject(globalUid, null)
    }

    /**
     * Each flag is set or cleared by checking whether its uid list contains the mail's uId, not
     * its global uid. For example, with flags {"seen": ["12"]}, a mail with uId "12" gets seen set
     * and every other listed mail gets it cleared. Mails missing from the map or without a header
     * are skipped, and the cache is rewritten once per flag.
     */
    fun updateFlags(newFlagUids: List<String>, flags: HashMap<String, List<String>>) {
        newFlagUids.forEach { globalUid ->
            val mail = mailObjectsByGlobalUid[globalUid]
            if (mail != null) {
                for ((flag, flagUids) in flags) {
                    val flagged = flagUids != null && flagUids.contains(mail.uId)
                    if (mail.hasHeader()) {
                        mail.header = MailHeaderHelper.setFlag(mail.header, flag, flagged)
                        MailListCache.writeHeaderToCache(mail, AccountDetails.selectedAccount!!.mailMd5)
                    }
                }
            }
        }
    }


    /**
     * Returns true when the list has to be fetched with headers: it is empty, or one of its first
     * 25 uids has no object. With 30 uids, a missing 10th gives true, while a missing 27th alone
     * gives false.
     */
    fun requestListWithHeaders(): Boolean {
        if (globalUids.isEmpty())
            return true

        for (i in 0 until min(globalUids.size, 25)) {
            if (!mailObjectsByGlobalUid.containsKey(globalUids[i]) || mailObjectsByGlobalUid[globalUids[i]]==null)
                return true
        }
        return false
    }

    /**
     * Records one inline ad's old index and the uids around it, so the ad can be placed again
     * after setIds swaps in a new id list.
     */
    class Obj {
        var uid: String
        var index: Int
        var uidsBefore: List<String>
        var uidsAfter: List<String>

        constructor(uid: String, index: Int, uidsBefore: List<String>, uidsAfter: List<String>) {
            this.uid = uid
            this.index = index
            this.uidsBefore = uidsBefore
            this.uidsAfter = uidsAfter
        }
    }

    /**
     * Each ad is placed right after its nearest earlier neighbour that is still in ids. Failing
     * that, it goes before its nearest later neighbour, and otherwise it is appended. For example,
     * old [a, inl_ad3, b] with ids [b, c] has no a, so the ad lands before b: [inl_ad3, b, c].
     */
    fun setIds(ids: List<String>) {
        val inlineAds = arrayListOf<Obj>()

        for ((index, gId) in globalUids.withIndex()) {
            if (gId.startsWith("inl_ad")) {
                // These subList views are over the old list, which is only read from here on,
                // because globalUids is swapped out at the end rather than changed.
                val globalUidsBefore = if (index > 0) globalUids.subList(0, index) else ArrayList()
                val globalUidsAfter = if (index < globalUids.size - 1) globalUids.subList(index + 1, globalUids.size) else ArrayList()

                val obj = Obj(gId, index, globalUidsBefore, globalUidsAfter)
                inlineAds.add(obj)
            }
        }

        // Copying keeps the caller's ids list from being changed. Ads are handled in their old
        // order, so an earlier inserted ad can act as the neighbour for a later one.
        val mails = ArrayList(ids)
        for (inlineAd in inlineAds) {
            val globalUidsBefore = inlineAd.uidsBefore
            val globalUidsAfter = inlineAd.uidsAfter

            var inserted = false
            for (uid in globalUidsBefore.reversed()) {
                val mailLocationAfterAd = mails.indexOf(uid)
                if (mailLocationAfterAd != -1) {
                    mails.add(mailLocationAfterAd + 1, inlineAd.uid)
                    inserted = true
                    break
                }
            }
            if (!inserted) {
                for (uid in globalUidsAfter) {
                    val mailPositionBeforeAd = mails.indexOf(uid)
                    if (mailPositionBeforeAd != -1) {
                        mails.add(mailPositionBeforeAd, inlineAd.uid)
                        inserted = true
                        break
                    }
                }
            }

            if (!inserted)
                mails.add(inlineAd.uid)
        }
        // Neither posts nor caches the new list, so the caller has to do that.
        globalUids = mails
    }

    /**
     * query must not be null, since the !! throws. The list and map are emptied and posted at
     * once, so the screen is blank while the search runs.
     */
    fun onSearchQueryTextSubmit(query: String?, searchActive: Boolean, folderFragment: Boolean) {
        this.searchActive = searchActive

        // folderFragmentSearch can only be true while the search is active.
        folderFragmentSearch = searchActive && folderFragment

        lastSearch = query!!
        globalUids = arrayListOf()
        mailObjectsByGlobalUid.clear()
        emailListData.postValue(globalUids)
    }

    /**
     * Merges the result objects into the map, then drops every map entry whose key is not among
     * the result uids. Nothing is cached, because these are search results.
     */
    fun onSearchSuccess(searchUids: ArrayList<String>, searchMailObjects: List<MailObject>) {
        globalUids = searchUids

        searchMailObjects.forEach {
            mailObjectsByGlobalUid[it.globalUId] = it
        }

        val it = mailObjectsByGlobalUid.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            // contains on an ArrayList is a linear scan, so this pruning costs map size times
            // result size.
            if (!globalUids.contains(entry.key))
                it.remove()
        }
        emailListData.postValue(globalUids)
    }

    /**
     * Resets only the search flags. The list still holds search results until something such as
     * read loads it again.
     */
    fun exitSearch() {
        searchActive = false
        searchViewExpanded = false
        lastSearch = ""
    }

    /**
     * Removes each inbox ad it deletes from the passed set through the iterator, so the caller's
     * set shrinks. The lookup tries uId first, then globalUId. Ads found under neither key stay in
     * the set and are not deleted. Non-ads are left alone.
     */
    fun deleteAds(selectedGlobalIds: MutableSet<MailObject>) {
        val it = selectedGlobalIds.iterator()
        while(it.hasNext()) {
            val mail = it.next()

            if (!mail.isInboxAd())
                continue

            mailObjectsByGlobalUid[mail.uId]?.let { ad ->
                deleteAd(ad)
                JsonRequest.callTrackingUrl(MailHeaderHelper.getAdDeleteUrl(ad.header))
                it.remove()
            } ?: mailObjectsByGlobalUid[mail.globalUId]?.let { ad ->
                deleteAd(ad)
                JsonRequest.callTrackingUrl(MailHeaderHelper.getAdDeleteUrl(ad.header))
                it.remove()
            }
        }
    }

    /**
     * A new ad goes in at the header's position minus one when that position is below the list
     * size, and is appended otherwise. For example, pos 3 in a 10-item list gives index 2. Ads
     * already listed only have their object replaced. Every header is cached either way.
     */
    fun injectInboxAds(objects: List<MailObject>) {
        var update = false

        for (mailObject in objects) {
            if (!globalUids.contains(mailObject.globalUId)) {
                val pos = MailHeaderHelper.getAdPosition(mailObject.header)

                if (pos < globalUids.size)
                    globalUids.add(pos - 1, mailObject.globalUId)
                else
                    globalUids.add(mailObject.globalUId)

                update = true
            }
            mailObjectsByGlobalUid[mailObject.globalUId] = mailObject

            MailListCache.writeHeaderToCache(mailObject, AccountDetails.selectedAccount!!.mailMd5)
        }
        if (update) {
            // save global uid only if currently not searching
            if (!searchActive)
                MailListCache.writeGlobalUidsToCache(folder, globalUids, AccountDetails.selectedAccount!!.mailMd5)
            emailListData.postValue(globalUids)
        }
    }

    /**
     * Clears the local list right after issuing the request, without waiting for its result.
     */
    fun emptyTrash(context: Context) {
        ApiController.emptyFolder(context, "Trash")
        clear()
    }

    /**
     * Removes the mails locally as soon as the request is issued. moveSelectedMails instead waits
     * for its callback.
     */
    fun deleteSelectedMails(context: Context, objs: Set<MailObject>) {
        val gIds = arrayListOf<String>()
        objs.forEach {
            gIds.add(it.globalUId)
        }
        ApiController.deleteMails(context, gIds)
        deleteMails(gIds)
    }

    fun moveSelectedMails(context: Activity, objs: Set<MailObject>, targetFolder: String) {
        val gIds: MutableList<String> = arrayListOf()
        objs.forEach {
            gIds.add(it.globalUId)
        }
        ApiController.moveMail(context, gIds, targetFolder) {
            deleteMails(gIds)
        }
    }

    /**
     * Does nothing without a selected account. While searching, only memory changes and the cache
     * is left as it is.
     */
    fun delete(globalId: String) {
        if (AccountDetails.selectedAccount == null) return

        globalUids.remove(globalId)
        mailObjectsByGlobalUid.remove(globalId)

        if (!searchActive) {
            MailListCache.writeGlobalUidsToCache(folder, globalUids, AccountDetails.selectedAccount!!.mailMd5)
            MailListCache.deleteMailObject(globalId, AccountDetails.selectedAccount!!.mailMd5)
        }

        emailListData.postValue(globalUids)
    }

    /**
     * Groups the ids by folder for the cache deletes. Known objects give their folderName and are
     * collected for object deletion. Unknown ids get their folder from the Base64 (NO_WRAP) part
     * before the first "|". nMail holds every id, but nMailObjects holds only the known ones.
     */
    private fun deleteMails(gIds: Collection<String>) {
        val nMailObjects = hashMapOf<String, ArrayList<MailObject>>()
        val nMail = hashMapOf<String, ArrayList<String>>()
        gIds.forEach { gId ->
            mailObjectsByGlobalUid[gId].apply {
                val folderName = if (this == null) {
                    val splits = gId.split("|")
                    val encodedFolderName = splits[0]
                    val byteData = Base64.decode(encodedFolderName.toByteArray(), Base64.NO_WRAP)
                    String(byteData)
                } else {
                    nMailObjects.getOrPut(this.folderName, {arrayListOf()}).add(this)
                    this.folderName
                }
                nMail.getOrPut(folderName, {arrayListOf()}).add(gId)
            }
        }

        globalUids.removeAll(gIds.toSet())
        mailObjectsByGlobalUid.keys.removeAll(gIds.toSet())

        if (AccountDetails.selectedAccount != null) {
            MailListCache.deleteMailObjects(nMailObjects, AccountDetails.selectedAccount!!.mailMd5)
            MailListCache.deleteGlobalUIds(nMail, AccountDetails.selectedAccount!!.mailMd5)
        }

        // save global uid only if currently not searching
        if (!searchActive)
            MailListCache.writeGlobalUidsToCache(folder, globalUids, AccountDetails.selectedAccount!!.mailMd5)
        emailListData.postValue(globalUids)
    }

    /**
     * Strips every inline ad placeholder from the list, the map and the cache. It caches and posts
     * only if at least one was found.
     */
    fun deleteAds() {
        val toRemove = arrayListOf<String>()
        globalUids.forEach {
            if (it.startsWith("inl_ad"))
                toRemove.add(it)
        }
        toRemove.forEach {
            mailObjectsByGlobalUid.remove(it)
            MailListCache.deleteMailObject(it, AccountDetails.selectedAccount!!.mailMd5)
        }
        globalUids.removeAll(toRemove.toSet())
        if (toRemove.isNotEmpty()) {
            // save global uid only if currently not searching
            if (!searchActive)
                MailListCache.writeGlobalUidsToCache(folder, globalUids, AccountDetails.selectedAccount!!.mailMd5)
            emailListData.postValue(globalUids)
        }
    }

    /**
     * Always clears the map and cache entry. The list is cached and posted only if the ad was
     * actually in globalUids.
     */
    fun deleteAd(mail: MailObject) {
        val deleted = globalUids.remove(mail.globalUId)
        mailObjectsByGlobalUid.remove(mail.globalUId)
        MailListCache.deleteMailObject(mail.globalUId, AccountDetails.selectedAccount!!.mailMd5)

        if (deleted) {
            // save global uid only if currently not searching
            if (!searchActive)
                MailListCache.writeGlobalUidsToCache(folder, globalUids, AccountDetails.selectedAccount!!.mailMd5)

            emailListData.postValue(globalUids)
        }
    }

    /**
     * Returns without calling callback when offline or for an ad uid. callback is also not called
     * on onError or on a response that is not a JSON object or has an "error" key. The uid part
     * after "|" and the decoded folder name are sent as request parameters.
     */
    fun requestMailBody(context: Activity, account: Account, globalUid: String, withHeader: Boolean, callback: (header: MailObject?, body: String?) -> Unit) {
        if (!MailApp.isNetworkAvailable(context) || globalUid.startsWith("inl_ad")) {
            return
        }
        val splits = globalUid.split("|")
        val encodedFolderName = splits[0]
        val uId = splits[1]
        val byteData = Base64.decode(encodedFolderName.toByteArray(), Base64.NO_WRAP)
        val decodedFolderName = String(byteData)

        val afterTokenRefresh = fun(_: Account) {
            ApiRequest(Constants.MAIL_GET_VIEW_URL, account, account.tokens).apply {
                addParameter("folder", decodedFolderName)
                addParameter("withHeader", if (withHeader) "1" else "0")
                addParameter("uniqueId", uId)

                executeRequest(context, object : ApiResultListener {
                    override fun onResult(output: JsonElement?) {
                        context.runOnUiThread {
                            var header: MailObject? = null
                            if (output != null && output.isJsonObject && !output.asJsonObject.has("error")) {
                                val jsonObject = output.asJsonObject
                                var body = JsonHelper.getString(output, "body")

                                // An empty body becomes "<br>", so the cache and callback always
                                // get non-empty HTML.
                                if (TextUtils.isEmpty(body)) body = "<br>"

                                val removedExternalResources = if (jsonObject.has("removedExternalResources")) jsonObject["removedExternalResources"].asBoolean else false
                                val forceLoadImages = jsonObject.has("forceLoadImages") && jsonObject["forceLoadImages"].asInt == 1

                                if (jsonObject.has("mailheader")) {
                                    // The fresh header replaces the cached one, so the cached
                                    // teaser is carried over into it before the new header is
                                    // written back.
                                    val savedMail = MailListCache.readHeaderFromCache(decodedFolderName, uId, account.mailMd5)

                                    header = MailObject(globalUid, jsonObject["mailheader"])
                                    if (savedMail != null) {
                                        val teaser = JsonHelper.getString(savedMail.header, "teaser")
                                        header.header!!.asJsonObject.remove("teaser")
                                        header.header!!.asJsonObject.addProperty("teaser", teaser)
                                    }
                                    header.removedExternalResources = removedExternalResources
                                    header.forceLoadImages = forceLoadImages
                                    MailListCache.writeHeaderToCache(header, account.mailMd5)
                                }

                                // The body is cached and passed on even when no mailheader came
                                // back, and in that case header stays null.
                                MailListCache.saveBody(body, decodedFolderName, uId, account.mailMd5)

                                callback(header, body)
                            }
                        }
                    }

                    override fun onError(error: Throwable) {
                        error.printStackTrace()
                    }
                })
            }
        }

        // The request is built only inside afterTokenRefresh, which runs through
        // refreshTokenIfNeeded. It ignores its Account argument and uses account.
        NetworkHelper.refreshTokenIfNeeded(context, account.email, afterTokenRefresh)
    }

    /**
     * For every account, pulls the ad placeholders out of the cached INBOX list and puts each back
     * at its numeric suffix minus one, or appends it when that index is past the end. For example,
     * "inl_ad3" goes to index 2. The in-memory globalUids is not touched.
     */
    fun resetInboxAdPositions() {
        AccountDetails.allAccounts.forEach { acc ->
            val gUIds = MailListCache.getGlobalUidsFromCache("INBOX", acc.mailMd5)
            val ads = arrayListOf<String>()
            val it = gUIds.iterator()
            while(it.hasNext()) {
                val gId = it.next()
                if (gId.startsWith("inl_ad")) {
                    ads.add(gId)
                    it.remove()
                }
            }
            ads.forEach {
                // toInt throws NumberFormatException when what remains after removing "inl_ad" is
                // not a number.
                val index = it.replace("inl_ad","").toInt() - 1
                if (index >= gUIds.size)
                    gUIds.add(it)
                else
                    gUIds.add(index, it)
            }
            if (ads.isNotEmpty())
                MailListCache.writeGlobalUidsToCache("INBOX", gUIds, acc.mailMd5)
        }
    }
}
