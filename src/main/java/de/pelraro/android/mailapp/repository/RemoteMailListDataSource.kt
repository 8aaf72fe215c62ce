/*
 * Each call sends its uids joined with commas to MailListApi and hands the answer to
 * readMailAnswer with a block that picks the fields out of the JSON. The three JsonObject helpers
 * at the end of the file read fields leniently: a missing or wrongly typed field gives an empty
 * list, map or string, false or 0 instead of a failure. Headers are built with MailHeaders.parse
 * under account.mailMd5. The auth value must come from the caller.
 */
package de.pelraro.android.mailapp.repository

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import de.pelraro.android.mailapp.api.Compressing
import de.pelraro.android.mailapp.api.definition.MailListApi
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.AttachmentInfo
import de.pelraro.android.mailapp.model.EmailNamePair
import de.pelraro.android.mailapp.model.MailHeader

/**
 * The mail list calls of the server, their answers read into headers of [account]. Every call
 * takes the "Bearer ..." value that AccountRepository.authorized hands to its block; an
 * {"error": ...} answer becomes the failure.
 */
interface RemoteMailListDataSource {
    suspend fun listMails(account: Account, auth: String, folder: String, flagUids: List<String>?): Result<MailListAnswer>
    suspend fun getHeaders(account: Account, auth: String, globalUids: List<String>): Result<List<MailHeader>>
    suspend fun search(account: Account, auth: String, criteria: String, folder: String): Result<MailSearchAnswer>
    /**
     * Answers each moved global uid mapped to its new one.
     */
    suspend fun moveMails(account: Account, auth: String, globalUids: Collection<String>, targetFolder: String): Result<Map<String, String>>
    /**
     * Answers every uid that left its folder, whether deleted or moved.
     */
    suspend fun deleteMails(account: Account, auth: String, globalUids: Collection<String>): Result<Collection<String>>
    suspend fun setFlag(account: Account, auth: String, globalUids: Collection<String>, flag: String, set: Boolean): Result<Unit>
    suspend fun viewMail(account: Account, auth: String, folder: String, uid: String, withHeader: Boolean): Result<MailViewAnswer>
}

/**
 * mail/list: the folder's global uids in display order, the headers of the first page and, for
 * the uids asked in flagUniqueIds, the uids that carry each flag.
 */
class MailListAnswer(val globalUids: List<String>, val headers: List<MailHeader>, val flags: Map<String, Set<String>>)

/**
 * globalUids holds every hit; headers holds only the hits the answer sent a non-empty header for,
 * so it can be shorter.
 */
class MailSearchAnswer(val globalUids: List<String>, val headers: List<MailHeader>)

class MailViewAnswer(val body: String, val bodyText: String, val header: MailHeader?, val removedExternalResources: Boolean, val forceLoadImages: Int)

class RemoteMailListDataSourceImpl(private val api: MailListApi) : RemoteMailListDataSource {

    /**
     * An empty flagUids list is sent as null, the same as no list, so Compressing never gets an
     * empty list.
     */
    override suspend fun listMails(account: Account, auth: String, folder: String, flagUids: List<String>?): Result<MailListAnswer> =
        api.listMails(auth, folder, "1", flagUids?.takeIf { it.isNotEmpty() }?.let { Compressing.compressUniqueIds(it) })
            .readMailAnswer(account) { answer ->
                val uids = answer.array("uniqueIds")?.let { Compressing.decompressUniqueIds(it) } ?: emptyList()
                // Headers are keyed by the folder-local uid and come in the order of the answer's
                // object, not of uniqueIds; non-object entries are skipped.
                val headers = answer.obj("mailheaders")?.entrySet()?.mapNotNull { (uid, json) ->
                    json.takeIf { it.isJsonObject }?.let { MailHeaders.parse(it.asJsonObject, account.mailMd5, folder, uid) }
                } ?: emptyList()
                // A flag whose value is not an array still appears, with an empty set.
                val flags = answer.obj("flags")?.entrySet()?.associate { (flag, ids) ->
                    flag to (if (ids.isJsonArray) Compressing.decompressUniqueIds(ids.asJsonArray).toSet() else emptySet())
                } ?: emptyMap()
                // Only the display uids are turned into global uids; the flag sets keep the
                // decompressed uids as they are.
                MailListAnswer(uids.map { MailHeaders.globalUid(folder, it) }, headers, flags)
            }

    /**
     * Each key is already a global uid, so folder and uid go to parse as null and the key goes as
     * the global uid.
     */
    override suspend fun getHeaders(account: Account, auth: String, globalUids: List<String>): Result<List<MailHeader>> =
        api.getHeaders(auth, globalUids.joinToString(",")).readMailAnswer(account) { answer ->
            answer.obj("mailheaders")?.entrySet()?.mapNotNull { (globalUid, json) ->
                json.takeIf { it.isJsonObject }?.let { MailHeaders.parse(it.asJsonObject, account.mailMd5, null, null, globalUid) }
            } ?: emptyList()
        }

    override suspend fun search(account: Account, auth: String, criteria: String, folder: String): Result<MailSearchAnswer> =
        api.search(auth, criteria, folder).readMailAnswer(account) { answer ->
            val ids = answer.array("globalMailIds")?.map { it.asString } ?: emptyList()
            val headerJson = answer.obj("mailheaders")
            // Headers follow the globalMailIds order. With ids [a, b] and a non-empty header only
            // for a, globalUids is [a, b] and headers is [a].
            val headers = ids.mapNotNull { id ->
                headerJson?.get(id)?.takeIf { it.isJsonObject && it.asJsonObject.size() > 0 }
                    ?.let { MailHeaders.parse(it.asJsonObject, account.mailMd5, null, null, id) }
            }
            MailSearchAnswer(ids, headers)
        }

    override suspend fun moveMails(account: Account, auth: String, globalUids: Collection<String>, targetFolder: String): Result<Map<String, String>> =
        api.moveMails(auth, globalUids.joinToString(","), targetFolder).readMailAnswer(account) { answer ->
            answer.obj("movedIds")?.entrySet()?.associate { (old, new) -> old to new.asString } ?: emptyMap()
        }

    /**
     * The result is deletedIds followed by the keys of movedIds: deletedIds [a] and movedIds {b:
     * c} give [a, b].
     */
    override suspend fun deleteMails(account: Account, auth: String, globalUids: Collection<String>): Result<Collection<String>> =
        api.deleteMails(auth, globalUids.joinToString(",")).readMailAnswer(account) { answer ->
            (answer.array("deletedIds")?.map { it.asString } ?: emptyList()) +
                (answer.obj("movedIds")?.keySet() ?: emptySet())
        }

    /**
     * The answer's content is ignored, so success only means readMailAnswer found no error.
     */
    override suspend fun setFlag(account: Account, auth: String, globalUids: Collection<String>, flag: String, set: Boolean): Result<Unit> =
        api.setFlag(auth, globalUids.joinToString(","), flag, if (set) "1" else "0").readMailAnswer(account) { }

    /**
     * header is null when the answer has no mailheader object; missing body texts become "",
     * missing flags false and 0.
     */
    override suspend fun viewMail(account: Account, auth: String, folder: String, uid: String, withHeader: Boolean): Result<MailViewAnswer> =
        api.viewMail(auth, folder, uid, if (withHeader) "1" else "0").readMailAnswer(account) { answer ->
            MailViewAnswer(
                answer.str("body"), answer.str("bodyText"),
                answer.obj("mailheader")?.let { MailHeaders.parse(it, account.mailMd5, folder, uid) },
                answer.get("removedExternalResources")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false,
                answer.get("forceLoadImages")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0,
            )
        }
}

/**
 * Answers null when the key is missing or not an array, so callers can fall back with ?:.
 */
private fun JsonObject.array(key: String): JsonArray? = get(key)?.takeIf { it.isJsonArray }?.asJsonArray
private fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject
/**
 * JSON null is not a primitive, so it also gives "".
 */
private fun JsonObject.str(key: String): String = get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
