/*
 * Keeps each account's address book in memory for the session and wraps the server's address book
 * calls. The local source holds one Addressbook per account email, plus photos in a second map
 * keyed by "email|id". Removing a contact there also drops its photo. The remote source passes
 * every API answer through unwrapped() to get a Result. Its save sends the contact as JSON text
 * with an optional JPEG part, and it calls create or edit depending on whether the contact's id is
 * empty.
 */
package de.pelraro.android.mailapp.repository

import com.google.gson.Gson
import com.google.gson.JsonObject
import de.pelraro.android.mailapp.api.definition.AddressbookApi
import de.pelraro.android.mailapp.model.Addressbook
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.model.ContactResponse
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/** The address book kept in memory for the session: the account's contacts and their photos. */
interface LocalAddressbookDataSource {
    fun getAddressbook(email: String): Addressbook?
    fun setAddressbook(email: String, addressbook: Addressbook)
    fun putContact(email: String, contact: Contact)
    fun removeContact(email: String, id: String)
    fun getPicture(email: String, id: String): ByteArray?
    fun setPicture(email: String, id: String, picture: ByteArray?)
}

class LocalAddressbookDataSourceImpl : LocalAddressbookDataSource {
    /**
     * Address books by account email; getAddressbook answers null until one is set or a contact is
     * put for that email.
     */
    private val addressbooks = HashMap<String, Addressbook>()
    /**
     * Photos of all accounts in one map, keyed "email|id", so a contact may exist without a photo.
     */
    private val pictures = HashMap<String, ByteArray>()

    /**
     * Each method locks this instance, so calls from different threads never change the two maps
     * at the same time.
     */
    @Synchronized
    override fun getAddressbook(email: String): Addressbook? = addressbooks[email]

    @Synchronized
    override fun setAddressbook(email: String, addressbook: Addressbook) {
        addressbooks[email] = addressbook
    }

    @Synchronized
    override fun putContact(email: String, contact: Contact) {
        // An unknown email first gets an empty Addressbook, so a contact can be stored before any
        // listing. A contact whose mId is already there replaces the old one.
        addressbooks.getOrPut(email) { Addressbook() }.contactsById[contact.mId] = contact
    }

    @Synchronized
    override fun removeContact(email: String, id: String) {
        // An unknown email or id changes nothing here, but the photo is removed in any case.
        addressbooks[email]?.contactsById?.remove(id)
        pictures.remove("$email|$id")
    }

    @Synchronized
    override fun getPicture(email: String, id: String): ByteArray? = pictures["$email|$id"]

    @Synchronized
    override fun setPicture(email: String, id: String, picture: ByteArray?) {
        // A null picture removes the stored photo instead of storing null, so getPicture then
        // answers null.
        if (picture == null) pictures.remove("$email|$id") else pictures["$email|$id"] = picture
    }
}

/** The address book calls of the server; [auth] is the "Bearer ..." header (AccountRepository.authorized). */
interface RemoteAddressbookDataSource {
    suspend fun list(auth: String): Result<Addressbook>
    suspend fun save(auth: String, contact: Contact, picture: File?): Result<ContactResponse>
    suspend fun delete(auth: String, id: String): Result<JsonObject>
    suspend fun picture(auth: String, id: String): Result<ResponseBody>
}

class RemoteAddressbookDataSourceImpl(private val api: AddressbookApi) : RemoteAddressbookDataSource {
    private val gson = Gson()

    override suspend fun list(auth: String): Result<Addressbook> = api.list(auth).unwrapped()

    /** A contact without id is created, one with id replaces the stored one. */
    override suspend fun save(auth: String, contact: Contact, picture: File?): Result<ContactResponse> {
        // The contact is turned into a JSON tree rather than a string, so single keys can be
        // dropped before it is sent.
        val json = gson.toJsonTree(contact).asJsonObject
        // An empty mId is left out, so a new contact reaches the server without an id field.
        if (contact.mId.isEmpty()) json.remove("mId")
        // The whole contact travels as one text/plain part holding the JSON string.
        val body = json.toString().toRequestBody("text/plain; charset=utf-8".toMediaType())
        // Without a file the part is null, and the request carries no photo.
        val part = picture?.let {
            MultipartBody.Part.createFormData("picture", it.name, it.asRequestBody("image/jpeg".toMediaType()))
        }
        // The same empty-mId test picks the call: mId "" goes to api.create, mId "17" goes to
        // api.edit.
        return (if (contact.mId.isEmpty()) api.create(auth, body, part) else api.edit(auth, body, part)).unwrapped()
    }

    override suspend fun delete(auth: String, id: String): Result<JsonObject> = api.delete(auth, id).unwrapped()

    override suspend fun picture(auth: String, id: String): Result<ResponseBody> = api.picture(auth, id).unwrapped()
}

