/*
 * Lets Retrofit hand back Call<Result<T>>. The factory accepts only that return shape, asks
 * Retrofit to decode bodies as T, and wraps each call in ResultCall. ResultCall turns a 2xx body
 * into Result.success, a non-2xx status into an HttpException failure and a thrown exception into
 * a failure. Every outcome therefore arrives as a successful Response, and callers never see an
 * exception from the call itself.
 */
package de.pelraro.android.mailapp.api

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets the API interfaces declare `suspend fun x(...): Result<T>`: every outcome, HTTP errors and
 * network failures included, arrives as a Result instead of an exception.
 */
class ResultCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try its other factories for any return type that is not a
        // parameterized Call.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) {
            return null
        }
        val callType = getParameterUpperBound(0, returnType)
        if (getRawType(callType) != Result::class.java || callType !is ParameterizedType) {
            return null
        }
        // The Result's type argument becomes the type the body converter decodes, e.g. MeDto for
        // Call<Result<MeDto>>.
        val resultType = getParameterUpperBound(0, callType)
        return object : CallAdapter<Any, Call<Result<Any>>> {
            override fun responseType(): Type = resultType
            override fun adapt(call: Call<Any>): Call<Result<Any>> = ResultCall(call)
        }
    }
}

/** Wraps a call so that its callback always gets a successful response holding a Result. */
class ResultCall<T>(private val delegate: Call<T>) : Call<Result<T>> {
    override fun enqueue(callback: Callback<Result<T>>) {
        delegate.enqueue(ResultCallEnqueueCallback(callback, this))
    }

    override fun execute(): Response<Result<T>> {
        return try {
            val response = delegate.execute()
            if (response.isSuccessful) {
                // A 2xx answer without a body still ends as a failure: !! throws, and the catch
                // below wraps that exception.
                Response.success(response.code(), Result.success(response.body()!!))
            } else {
                Response.success(Result.failure(retrofit2.HttpException(response)))
            }
        } catch (e: Exception) {
            Response.success(Result.failure(e))
        }
    }

    override fun clone(): Call<Result<T>> = ResultCall(delegate.clone())
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
