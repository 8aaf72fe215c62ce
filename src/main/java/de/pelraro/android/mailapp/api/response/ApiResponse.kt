package de.pelraro.android.mailapp.api.response

/** Base of the server's JSON answers: an error answer carries "error" and "error_description". */
open class ApiResponse {
    var error: String? = null
    var error_description: String? = null
}
