/*
 * Requests the mail list for the view model's current folder and merges the answer into the
 * fragment's list state and the mail cache. The request carries the folder and a header switch.
 * When flag updates are wanted, it also carries the compressed unique ids of every non-ad mail
 * held. The listener updates headers, drops mails the server no longer lists, stores the new id
 * order, applies flags and, for INBOX, requests ads. Global ids have the form base64(folder) + "|"
 * + uid. UI work runs on the UI thread only while the fragment has an activity, and the callback
 * receives true only after a complete answer.
 */
package de.pelraro.android.mailapp.maillist

import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.Compressing
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.cache.mail.MailListCache
import de.pelraro.android.mailapp.inbox_ad.JsonRequest
import de.pelraro.android.mailapp.interfaces.Consumer
import de.pelraro.android.mailapp.mail.MailObject

private class MailListRequestFunction internal constructor(
	private val account: Account,
	private val fragment: MailListFragment,
	private val withHeader: Boolean,
	private val updateFlags: Boolean,
	private val callback: Consumer<Boolean>?
) : (Account) -> Unit {
	override fun invoke(acc: Account) {
		val request = ApiRequest(Constants.MAIL_LIST_URL, account, account.tokens)
		request.addParameter("folder", fragment.listVm.folder)
		request.addParameter("withHeaders", if (this.withHeader) "1" else "0")
		// Filled only when updateFlags is set, and later handed to updateFlags so the view model
		// gets the same mails whose flags were requested.
		val requestedFlagUpdateGlobalIds = ArrayList<String>()
		if (this.updateFlags) {
			val requestedFlagUpdateUniqueIds = ArrayList<String>()
			for (m in fragment.listVm.mailObjectsByGlobalUid.values) {
				// Inbox ads are skipped, so they are neither sent to the server nor included in
				// the flag update.
				if (!m.isInboxAd) {
					requestedFlagUpdateUniqueIds.add(m.uId)
					requestedFlagUpdateGlobalIds.add(m.globalUId)
				}
			}
			val uniqueIdsForRequest =
				Compressing.compressUniqueIds(requestedFlagUpdateUniqueIds)
			request.addParameter("flagUniqueIds", uniqueIdsForRequest)
		}
		request.executeRequest(
			fragment.requireActivity(),
			object : ApiResultListener {
				override fun onResult(root: JsonElement?) {
					// Loading is cleared for every result, including null and error ones. The
					// activity check keeps requireActivity from throwing after the fragment is
					// detached.
					if (fragment.activity != null) {
						fragment.requireActivity().runOnUiThread {
							fragment.setLoading(false)
						}
					}
					if (root == null) {
						if (fragment.activity != null) {
							fragment.requireActivity().runOnUiThread {
								if (callback != null) callback.accept(false)
							}
						}
						return
					}
					val r = root.asJsonObject
					if (r.has("error")) {
						if (fragment.activity != null) {
							fragment.requireActivity().runOnUiThread {
								if (callback != null) callback.accept(false)
							}
						}
						return
					}

					// update mail headers; keys without "|" get the base64-encoded folder prefixed
					if (r.has("mailheaders") && r["mailheaders"].isJsonObject) {
						for ((key, value) in r["mailheaders"].asJsonObject.entrySet()) {
							var uidBase64 = key
							// Bare keys are turned into global ids. For example, key "42" in
							// folder F becomes base64(F) + "|42", matching the map's key format.
							if (!uidBase64.contains("|")) {
								val uid = uidBase64
								val folderBase64 = Base64.encodeToString(fragment.listVm.folder.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
								uidBase64 = folderBase64 + "|" + uid
							}


							// The lookup uses the prefixed id, while a new MailObject is built
							// from the raw key and stored under its own globalUId.
							var mailObject: MailObject? = fragment.listVm.mailObjectsByGlobalUid[uidBase64]
							if (mailObject == null) {
								mailObject = MailObject(fragment.listVm.folder, key, value)
								fragment.listVm.mailObjectsByGlobalUid[mailObject.globalUId] = mailObject
								MailListCache.writeHeaderToCache(mailObject, account.mailMd5)
							} else {
								// The cache is rewritten only when the header actually changed.
								if (mailObject.header == null || mailObject.header != value) {
									mailObject.header = value
									MailListCache.writeHeaderToCache(mailObject, account.mailMd5)
								}
							}
						}
					}
					var globalIds: ArrayList<String> = ArrayList()
					if (r.has("uniqueIds")) {
						val jArray = r["uniqueIds"].asJsonArray
						if (jArray != null) {
							val uids = Compressing.decompressUniqueIds(jArray)
							val folderBase64 = Base64.encodeToString(fragment.listVm.folder.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
							globalIds = ArrayList(uids.map { uid: String ->
								folderBase64 + "|" + uid
							})
						}
						// A HashSet keeps membership checks cheap while iterating. Removing
						// through the iterator avoids a ConcurrentModificationException on the
						// map's key view.
						val keepIds = globalIds.toHashSet()
						val it = fragment.listVm.mailObjectsByGlobalUid.keys.iterator()
						while (it.hasNext()) {
							val globalId = it.next()
							// Any mail missing from the server's list is removed from both the map
							// and the cache. An empty uniqueIds array therefore clears every mail.
							if (!keepIds.contains(globalId)) {
								it.remove()
								MailListCache.deleteMailObject(globalId, account.mailMd5)
							}
						}
						MailListCache.writeGlobalUidsToCache(fragment.listVm.folder, globalIds, account.mailMd5)
						fragment.listVm.setIds(globalIds)
						fragment.clickMailFromWidgetOrNotification()
					}
					// Keys are taken from the response as they stand, without the folder prefix.
					val flags: MutableMap<String, List<String>> = HashMap()
					if (r.has("flags")) {
						for ((key, value) in r["flags"].asJsonObject.entrySet()) {
							val uid = key
							val flagsArray = value.asJsonArray
							val flagsList = Compressing.decompressUniqueIds(flagsArray)
							flags[uid] = flagsList
						}
						fragment.listVm.updateFlags(requestedFlagUpdateGlobalIds, flags)
					}
					// This also runs when uniqueIds was absent, in which case globalIds is empty.
					if (fragment.listVm.folder == "INBOX")
						JsonRequest.requestJson(
							globalIds,
							{ fragment.listVm.deleteAds() },
							{ list: ArrayList<MailObject> -> fragment.listVm.injectInboxAds(list) }
						)
					if (fragment.activity != null) {
						fragment.requireActivity().runOnUiThread {
							// The LiveData list is replaced only when uniqueIds came back, so a
							// flags-only answer keeps the current list.
							if (r.has("uniqueIds"))
								(fragment.listVm.emailListData as MutableLiveData<ArrayList<*>?>).value = globalIds
							if (callback != null) callback.accept(true)
						}
					}
				}

				// On a transport failure, loading is cleared and the callback receives false in
				// the same UI-thread task.
				override fun onError(error: Throwable) {
					if (fragment.activity != null) {
						fragment.requireActivity().runOnUiThread {
							fragment.setLoading(false)
							if (callback != null) callback.accept(false)
						}
					}
				}
			}
		)
	}

}
