package de.pelraro.android.mailapp.model

import com.google.gson.annotations.SerializedName
import de.pelraro.android.mailapp.api.response.ApiResponse

/** The answer of addressbook/list: the account's contacts by id. */
class Addressbook : ApiResponse() {
    @SerializedName("contacts")
    var contactsById: HashMap<String, Contact> = HashMap()
}

/** The answer of addressbook/create and addressbook/edit: the contact as the server stored it. */
class ContactResponse : ApiResponse() {
    var contact: Contact? = null
}
