/*
 * Builds a POST request from collected form fields and files, sends it through
 * NetworkHelper.enqueue3, and hands back the answer in one of three ways: on the main thread to an
 * interfaces.ApiResultListener, as a LiveData of ApiResult, or to a caller's callback with the
 * Call returned. Fields and files must be added before an execute method runs, because
 * createRequest reads them only at send time. When enqueue3 invokes its account callback with an
 * account, the request stores that account's tokens as bundle and sends itself again, so the new
 * Authorization header is used.
 */
package de.pelraro.android.mailapp.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account
import okhttp3.Call
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

class ApiRequest(val url: String, private var account: Account?, private var bundle: TokenBundle?) {

    /**
     * Form fields keyed by name, so adding the same key twice keeps only the later value.
     */
    private val requestParams = HashMap<String, String>()
    /**
     * Each entry is field name, file name and body, added as file parts in insertion order, with
     * duplicates kept.
     */
    private val uploadFiles = ArrayList<Triple<String, String, RequestBody>>()

    /**
     * When set, createRequest wraps the body in a ProgressRequestBody that reports to this
     * listener.
     */
    var progressListener: ProgressListener? = null

    // The oldest screens' form: a request with or without tokens whose answer goes, on the main
    // thread, to an interfaces.ApiResultListener (data, the API's error answer, or the failure).
    private var resultListener: de.pelraro.android.mailapp.interfaces.ApiResultListener? = null

    constructor(url: String) : this(url, null, null)

    constructor(url: String, bundle: TokenBundle?) : this(url, null, bundle)

    fun setOnResultListener(listener: de.pelraro.android.mailapp.interfaces.ApiResultListener): ApiRequest {
        resultListener = listener
        return this
    }

    fun executeRequest() {
        // Read once before sending, so a later setOnResultListener call does not change who gets
        // this answer.
        val listener = resultListener
        val main = Handler(Looper.getMainLooper())
        executeRequest(MailApp.getInstance(), object : ApiResultListener {
            override fun onResult(output: JsonElement?) {
                main.post {
                    // A null answer or one with an "error" key counts as an API error, so an
                    // answer like {"error":"x"} reaches onApiError and not onSuccess.
                    if (output == null || JsonHelper.has(output, "error")) listener?.onApiError(output) else listener?.onSuccess(output)
                }
            }

            override fun onError(e: Throwable) {
                main.post { listener?.onNetworkError(e) }
            }
        })
    }


    fun addParameter(key: String, value: String): ApiRequest {
        this@ApiRequest.requestParams[key] = value
        return this
    }

    fun addFile(key: String, fileName: String, file: RequestBody): ApiRequest {
        this@ApiRequest.uploadFiles.add(Triple(key,fileName,file))
        return this
    }


    fun getParams(): Map<String, String> = requestParams

    /**
     * The LiveData is filled with postValue, which may be called from any thread.
     */
    fun executeRequest(context: Context) : LiveData<ApiResult> {
        val callback = MutableLiveData<ApiResult>()
        this@ApiRequest.execute(context,callback)
        return callback
    }

    private fun execute(context: Context, callback: MutableLiveData<ApiResult>) {
        val call = NetworkHelper.client.newCall(createRequest())

        NetworkHelper.enqueue3(context,this@ApiRequest.account,call,object : ApiResultListener{
            override fun onResult(output: JsonElement?) {
                // A null answer becomes an error result rather than a success with no data.
                if(output != null) {
                    callback.postValue(ApiResult.success(output))
                }else{
                    callback.postValue(ApiResult.error(Throwable("output is null")))
                }
            }

            override fun onError(e: Throwable) {
                callback.postValue(ApiResult.error(e))
            }

        }, { account ->
            if(account != null){
                bundle = account.getTokens()
                // Sends again into the same LiveData, so the observer sees the resent request's
                // answer.
                execute(context,callback)
            }else{
                callback.postValue(ApiResult.error(Throwable("something went wrong")))
            }
        })
    }


    /** Returns the call, so that the caller can cancel it. */
    fun executeRequest(context: Context, callback: ApiResultListener?): Call {
        val call = NetworkHelper.client.newCall(createRequest())

        NetworkHelper.enqueue3(context,this@ApiRequest.account,call,callback, { account ->
            if(account != null){
                bundle = account.getTokens()
                // The resend reuses the same callback; a new Call is built, and the one returned
                // earlier does not refer to it.
                executeRequest(context,callback)
            }else{
                callback!!.onError(Throwable("something went wrong"))
            }
        })
        return call
    }

    private fun createRequest(): Request {
        /**create body **/
        val body = if(this.uploadFiles.isEmpty() && this.requestParams.isEmpty()){
            UTF8RequestBody.Builder().build()
        }else{
            val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            for (param in requestParams) {
                bodyBuilder.addFormDataPart(param.key, param.value)
            }
            if (uploadFiles.isNotEmpty()) {
                for(file in uploadFiles){
                    bodyBuilder.addFormDataPart(file.first, file.second, file.third)
                }
            }
            bodyBuilder.build()
        }

        /**create request **/
        val requestBuilder = Request.Builder().apply {
            url(url)
            // The Authorization header is added only while a bundle is held.
            bundle?.let {
                bundle -> addHeader("Authorization", "Bearer " + bundle.getAccessToken())
            }
            addHeader("Content-Type", "text/json; Charset=UTF-8")
            // Falls back to "-" when the http.agent system property is unset.
            System.getProperty("http.agent")?.let { agent ->
                addHeader("User-Agent", agent)
            } ?: addHeader("User-Agent", "-")

            // Every request is sent as POST, with or without the progress wrapper.
            progressListener?.let {
                progressListener ->
                post(ProgressRequestBody(body,progressListener))
            } ?: post(body)
        }
        return requestBuilder.build()
    }

    fun cancel() {
    }
}
