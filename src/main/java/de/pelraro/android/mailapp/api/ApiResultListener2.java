package de.pelraro.android.mailapp.api;

import retrofit2.Response;

/**
 * Callback of a Retrofit call run by NetworkHelper.enqueue2: the server's response, or the failure
 * when none came.
 */
public interface ApiResultListener2<T> {

    void onResult(Response<T> response);

    void onError(Throwable e);
}
