/*
 * Turns a plain Retrofit callback into one that delivers Result values, so every outcome reaches
 * the caller through onResponse and never through onFailure.
 */
package de.pelraro.android.mailapp.api

import kotlin.Result

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ResultCallEnqueueCallback<T>(
    private val callback: Callback<Result<T>>,
    private val resultCall: ResultCall<T>,
) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        // A response without a body is also reported as failure, even with a 2xx code.
        if (response.isSuccessful && body != null) {
            callback.onResponse(
                resultCall,
                Response.success<Result<T>>(
                    response.code(),
                    Result.success(body)
                )
            )
        } else {
            // Wrapped in Response.success so the error arrives as Result.failure; the real status
            // code stays inside the HttpException.
            callback.onResponse(
                resultCall,
                Response.success(Result.failure<T>(HttpException(response)))
            )
        }
    }

    /**
     * Network and conversion errors likewise become Result.failure.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        callback.onResponse(
            resultCall,
            Response.success(Result.failure<T>(t))
        )
    }
}
