/*
 * Three callbacks for an API call: success data, API error payload, network failure.
 */
package de.pelraro.android.mailapp.interfaces;

import com.google.gson.JsonElement;

public interface ApiResultListener {

    void onSuccess(JsonElement data);
    void onApiError(JsonElement error);
    void onNetworkError(Throwable cause);

}
