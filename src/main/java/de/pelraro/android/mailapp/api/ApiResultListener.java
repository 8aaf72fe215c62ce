package de.pelraro.android.mailapp.api;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;

/**
 * Callback of an {@link ApiRequest}: the server's JSON answer (an {"error": ...} answer included),
 * or the failure when no answer could be read.
 */
public interface ApiResultListener {

    void onResult(@Nullable JsonElement output);

    void onError(Throwable e);
}
