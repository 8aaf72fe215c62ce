/*
 * Gson-mapped base response whose error, error_description and result fields stay empty strings
 * when absent from the JSON.
 */
package de.pelraro.android.mailapp.api

import com.google.gson.annotations.SerializedName

open class BasicResponse {
    @SerializedName("error")
    var error: String = ""

    @SerializedName("error_description")
    var error_description: String = ""

    @SerializedName("result")
    var result: String = ""
}
