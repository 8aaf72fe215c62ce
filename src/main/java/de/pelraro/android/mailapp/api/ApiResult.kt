package de.pelraro.android.mailapp.api

import com.google.gson.JsonElement

/** What ApiRequest.executeRequest(context) posts to its LiveData: the answer's JSON or the failure. */
class ApiResult private constructor(val data: JsonElement?, val error: Throwable?) {
    companion object {
        fun success(data: JsonElement) = ApiResult(data, null)

        fun error(error: Throwable) = ApiResult(null, error)
    }
}
