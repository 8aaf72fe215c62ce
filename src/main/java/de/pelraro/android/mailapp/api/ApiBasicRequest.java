/*
 * Sends API calls through a shared OkHttp client and refreshes the account's access token when it
 * has expired or the server reports it invalid. A subclass builds its request in request() and
 * passes it to call(). executeRequest() first waits while another request refreshes the same
 * account email, then sends directly or refreshes if the bundle's expiry time has passed. JSON
 * responses with an "error" member go to error handling, where "invalid_token" leads to a refresh
 * and a new request() call. Results reach the listener through posts to the main thread.
 * MailApp.refreshingMailList holds the emails whose refresh is in flight and is shared by all
 * requests.
 */
package de.pelraro.android.mailapp.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import de.pelraro.android.mailapp.ActivityInterface;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.model.Account;
import de.pelraro.android.mailapp.utilities.CrashLyticsLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base Request (uses okHttp)
 */

public abstract class ApiBasicRequest {
    /**
     * Shared counter, increased once in each constructor, so the first request built is numbered
     * 1.
     */
    private static int num;
    /**
     * Shared UI hook for dialogs and logout, set for all requests at once; every use checks it for
     * null.
     */
    private static ActivityInterface sActivityInterface;
    /**
     * Used only to format the timestamps in the token-expired log line.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.getDefault());
    /**
     * Token the request sent. tokenChanged() compares it with the account's stored token, and
     * refresh() skips that comparison while it is empty.
     */
    String headerAccessToken = "";
    protected ApiResultListener listener;
    /**
     * Number from num, shown by toString() as the prefix of every log line of this request.
     */
    protected int current;
    /**
     * Account tokens for this request. When null, waitForRefresh() returns at once, tokenChanged()
     * is false and executeRequest() skips the expiry check.
     */
    protected TokenBundle bundle;
    protected String url;
    /**
     * Set by cancel(). It is checked before sending, before a refresh on invalid_token, and again
     * when posted callbacks run.
     */
    private boolean canceled = false;
    /**
     * Holds the latest call, either the API call or the refresh call, so cancel() aborts whichever
     * one is in flight.
     */
    private Call call;

    /**
     * Registers this request with MailApp and gives it the next number, so the third request logs
     * "Request #3 Constructor url=...".
     */
    ApiBasicRequest(String url) {
        MailApp.addRequest(this);

        this.url = url;
        current = ++num;
        CrashLyticsLog.appendDiscLog(this + " Constructor url=" + url);
    }

    /**
     * Static, so it affects every request, including ones already created.
     */
    public static void setActivityInterface(ActivityInterface activityInterface) {
        ApiBasicRequest.sActivityInterface = activityInterface;
    }

    public String getUrl() {
        return url;
    }

    /**
     * callback interface
     *
     * @param listener
     * @return this request, so you can chain
     */
    public ApiBasicRequest setOnResultListener(ApiResultListener listener) {
        // A null listener is allowed, because each delivery checks it before use.
        this.listener = listener;
        return this;
    }

    /**
     * starts the request on the server
     */
    public void executeRequest() {
        // Blocks the calling thread, polling every 100 ms, while another request refreshes the
        // token for the same email.
        waitForRefresh();
        if (canceled) {
            return;
        }
        long now = System.currentTimeMillis();

        final String nowText;
        final String expiredText;
        // Both values are epoch milliseconds, and equality counts as expired: with expires_at
        // 1,000,000 and now 1,000,000 the token is refreshed first.
        if (bundle != null && bundle.getExpires_at() <= now) {
            nowText = sdf.format(new Date(now));
            expiredText = sdf.format(new Date(bundle.getExpires_at()));
            CrashLyticsLog.appendDiscLog(this + " token expired:\n" +
                    "expired at: " + expiredText + "\n" +
                    "now: " + nowText);
            refresh(" ");
        } else {
            request();
        }
    }

    /**
     * Builds the concrete request and passes it to call(). It runs again after a refresh or a
     * wait, when the stored tokens may have changed.
     */
    abstract void request();

    protected void call(Request request) {
        if (canceled) {
            return;
        }
        String headersAsText = request.headers().toString();
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            CrashLyticsLog.appendDiscLog(this + " onResponse body == null\n");
        } else {
            String bodyAsText = requestBody.toString();
            CrashLyticsLog.appendDiscLog(this + "\nheaders:\n" + headersAsText + "params:\n" + bodyAsText);
        }

        // Replaces any earlier call, so cancel() targets this one.
        call = NetworkHelper.getInstance().client.newCall(request);

        // OkHttp runs these callbacks on its own background thread, which is why results are
        // posted to the main looper.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CrashLyticsLog.appendDiscLog(ApiBasicRequest.this + " onFailure " + e.getLocalizedMessage());
                onNetworkError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    CrashLyticsLog.appendDiscLog(ApiBasicRequest.this + " onResponse body == null\n");
                } else {
                    // string() reads and closes the body, so it can be read only once.
                    String result = responseBody.string();
                    CrashLyticsLog.appendDiscLog(ApiBasicRequest.this + " onResponse " + result + "\n");
                    try {
                        JsonElement jsonResult = new JsonParser().parse(result);
                        // The HTTP status is not checked. A 200 reply of {"error":"invalid_token"}
                        // still goes to handleErrors, and any other JSON value goes to onSuccess.
                        if (jsonResult.isJsonObject() && jsonResult.getAsJsonObject().has("error")) {
                            handleErrors(jsonResult);
                        } else {
                            onSuccess(jsonResult);
                        }
                    } catch (Exception e) {
                        CrashLyticsLog.logException(e);
                        onNetworkError(new IOException(e));
                    }
                }
            }
        });
    }

    /**
     * True means the account's stored token differs from the one sent, so another request already
     * refreshed and a retry can use the new token without a second refresh.
     */
    private boolean tokenChanged() {
        if (bundle == null) {
            return false;
        }
        // todo which token ?
        String tokenNow = AccountDetails.getAccount(bundle.getEmail()).getAccessToken();
        final boolean tokenChanged = !tokenNow.equals(headerAccessToken);
        CrashLyticsLog.appendDiscLog(this + " tokenChanged==" + (tokenChanged ? "true" : "false") + "\n");
        return tokenChanged;
    }

    /**
     * Posts a refresh_token grant as a multipart form to GET_ACCESS_TOKEN_URL and marks the email
     * in refreshingMailList until a result arrives.
     */
    private void refreshToken() {
        String refreshToken = bundle.getRefresh_token();

        Log.d("ApiBasicRequest", "Bearer start Refresh\n");

        if (!MailApp.refreshingMailList.add(bundle.getEmail())) {
            // Another request started the refresh since isRefreshing() was checked: wait for its token.
            waitForRefresh();
            // Runs the request again with the token the other refresh stored.
            request();
            return;
        }

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("client_id", "YOUR_CLIENT_ID");
        bodyBuilder.addFormDataPart("client_secret", "YOUR_CLIENT_SECRET");
        bodyBuilder.addFormDataPart("grant_type", "refresh_token");
        bodyBuilder.addFormDataPart("refresh_token", refreshToken);
        MultipartBody body = bodyBuilder.build();

        String userAgent = System.getProperty("http.agent");
        Request.Builder builder = new Request.Builder();
        if (userAgent != null) {
            builder.addHeader("User-Agent", userAgent);
        }
        builder.url(Constants.GET_ACCESS_TOKEN_URL);
        // post(body) replaces this empty body, so the request sent is a POST carrying the
        // multipart form.
        builder.method("POST", RequestBody.create(null, new byte[]{}));
        builder.post(body);
        Request requestBuilder = builder.build();

        // Stored in call so that cancel() also aborts the refresh.
        call = NetworkHelper.getInstance().client.newCall(requestBuilder);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CrashLyticsLog.appendDiscLog(ApiBasicRequest.this + " refresh onFailure " + e.getLocalizedMessage());
                // Each failure path removes the email from refreshingMailList. Without this,
                // waitForRefresh() in other requests for that email would keep looping.
                MailApp.refreshingMailList.remove(bundle.getEmail());
                CrashLyticsLog.appendDiscLog(ApiBasicRequest.this + " refreshingMailList removed " + bundle.getEmail());
                onNetworkError(e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    CrashLyticsLog.appendDiscLog(ApiBasicRequest.this + " unexpected Refresh Result= body is null");
                    MailApp.refreshingMailList.remove(bundle.getEmail());
                    CrashLyticsLog.appendDiscLog(ApiBasicRequest.this + " refreshingMailList removed " + bundle.getEmail());
                    onNetworkError(new IOException("unexpected response: body is null"));
                } else {
                    JsonElement jsonElement;
                    try {
                        jsonElement = new JsonParser().parse(body.string());
                    } catch (Exception e) {
                        MailApp.refreshingMailList.remove(bundle.getEmail());
                        onNetworkError(new IOException(e));
                        return;
                    }
                    if (jsonElement.isJsonObject() && jsonElement.getAsJsonObject().has("access_token")) {
                        String token = JsonHelper.getString(jsonElement, "access_token");
                        String refreshToken = JsonHelper.getString(jsonElement, "refresh_token");
                        Log.d("ApiBasicRequest", "Bearer onsuccess Refresh\n");
                        long expires_in = JsonHelper.getLong(jsonElement, "expires_in");

                        // Expiry counts from the start of the current minute. At 10:15:42.500 with
                        // expires_in 3600 it becomes 11:15:00.000, up to 59.999 s earlier than the
                        // exact time.
                        Calendar now = Calendar.getInstance();
                        now.set(Calendar.SECOND, 0);
                        now.set(Calendar.MILLISECOND, 0);
                        long expires_at = now.getTimeInMillis() + expires_in * 1000;

                        // The tokens are stored in the account and the cache is written before the
                        // email is removed from the list. Waiting requests therefore resume only
                        // after the new token is in AccountDetails.
                        bundle.setAccess_token(token);
                        bundle.setRefresh_token(refreshToken);
                        bundle.setExpires_at(expires_at);

                        // updates the bundle stored for the account
                        AccountDetails.getAccount(bundle.getEmail()).setTokens(token, refreshToken, expires_at);
                        CrashLyticsLog.appendDiscLog(ApiBasicRequest.this + " refresh token updated");

                        AccountDetails.writeCache();

                        MailApp.refreshingMailList.remove(bundle.getEmail());
                        CrashLyticsLog.appendDiscLog(ApiBasicRequest.this + " refreshingMailList removed " + bundle.getEmail());

                        // Retries the original request, now with the refreshed bundle.
                        request();
                    } else if (jsonElement.isJsonObject() && jsonElement.getAsJsonObject().has("error")) {
                        MailApp.refreshingMailList.remove(bundle.getEmail());
                        CrashLyticsLog.appendDiscLog(ApiBasicRequest.this + " refreshingMailList removed " + bundle.getEmail());
                        handleRefreshErrors(jsonElement);
                    } else {
                        CrashLyticsLog.appendDiscLog(ApiBasicRequest.this + " unexpected Refresh Result=" + response.toString());
                        MailApp.refreshingMailList.remove(bundle.getEmail());
                        CrashLyticsLog.appendDiscLog(ApiBasicRequest.this + " refreshingMailList removed " + bundle.getEmail());
                        onNetworkError(new IOException("unexpected response: " + response.toString()));
                    }
                }
            }
        });
    }

    /**
     * For invalid_grant with a bundle, cancels every request of that email, logs a stack trace and
     * shows the invalid-session dialog. onApiError() is then called in every case.
     */
    private void handleRefreshErrors(JsonElement jsonElement) {
        String error = JsonHelper.getString(jsonElement, "error");
        String refreshToken = bundle == null ? "noToken" : bundle.getRefresh_token();

        if ("invalid_grant".equals(error)) {
            if (bundle != null) {
                MailApp.cancelRequests(bundle.getEmail());
                CrashLyticsLog.appendDiscLog(this + " refreshError " + error);
                try {
                    // Thrown and caught at once only to get an exception with a stack trace for
                    // logException.
                    throw new RuntimeException("refreshError -> showInvalidSessionDialog");
                } catch (RuntimeException e) {
                    CrashLyticsLog.logException(e);
                    if (sActivityInterface != null) {
                        sActivityInterface.showInvalidSessionDialog(bundle);
                    }
                }
            }
        }
        onApiError(jsonElement);

    }

    /**
     * invalid_token leads to a refresh. Every other error code is logged and passed to
     * onApiError().
     */
    private void handleErrors(JsonElement jsonElement) {
        String error = JsonHelper.getString(jsonElement, "error");
        if ("invalid_token".equals(error)) {
            if (!canceled) {
                // A canceled request neither refreshes nor notifies its listener here.
                refresh(" invalid token ");
            }
        } else {
            CrashLyticsLog.appendDiscLog(this + " error " + error);
            onApiError(jsonElement);
        }
    }

    /**
     * Three paths: wait for a refresh already running and retry; retry at once if the token
     * changed, e.g. sent "A" while the account now holds "B"; otherwise refresh the token.
     */
    private void refresh(String text) {
        if (isRefreshing()) {
            CrashLyticsLog.appendDiscLog(this + text + " isRefreshing\n");
            waitForRefresh();
            // when waiting token could have been refreshed.
            CrashLyticsLog.appendDiscLog(this + " wasRefreshing\n");
            request();
        } else if ((!TextUtils.isEmpty(headerAccessToken)) && tokenChanged()) {
            request();
        } else {
            refreshToken();
        }
    }

    // returns true when generic handled
    private boolean handleGenericErrors(JsonElement jsonElement) {
        String error = JsonHelper.getString(jsonElement, "error");

        switch (error) {
            case "invalid_client":
                if (sActivityInterface != null) {
                    sActivityInterface.logoutAll();
                }
                return true;
            case "maintenance":
                if (sActivityInterface != null) {
                    sActivityInterface.showMaintenanceDialog();
                }
                return true;
            case "unknown_error":
                return true;
            case "invalid_apiversion":
                return true;
            case "account_disabled":
                final Account account;
                // Falls back to the selected account when the bundle has no email.
                if (bundle == null || TextUtils.isEmpty(bundle.getEmail())) {
                    account = AccountDetails.getSelectedAccount();
                } else {
                    account = AccountDetails.getAccount(bundle.getEmail());
                }
                if (sActivityInterface != null) {
                    sActivityInterface.logout(account.getEmail());
                }
                return true;
        }
        return false;
    }

    /**
     * An interrupt only prints its stack trace and the loop goes on polling.
     */
    private void waitForRefresh() {
        if (bundle == null) {
            return;
        }
        while (isRefreshing()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isRefreshing() {
        return MailApp.refreshingMailList.contains(bundle.getEmail());
    }

    public TokenBundle getBundle() {
        return bundle;
    }

    /**
     * removeRequest runs at once on the calling thread, before the posted delivery. The canceled
     * flag is read at delivery time, so a cancel after posting still suppresses the callback.
     */
    private void onSuccess(final JsonElement result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && !canceled) {
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onNetworkError(new IOException("result == null"));
                }
            }
        });
        MailApp.removeRequest(this);
    }

    /**
     * Same delivery pattern as onSuccess: posted to the main thread, and unregistered at once.
     */
    private void onNetworkError(final IOException e) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && !canceled) {
                listener.onNetworkError(e);
            }
        });
        MailApp.removeRequest(this);
    }

    /**
     * Generic errors are handled first, inside the posted task, and the listener gets only the
     * rest.
     */
    private void onApiError(final JsonElement result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!handleGenericErrors(result) && listener != null && !canceled) {
                listener.onApiError(result);
            }
        });
        MailApp.removeRequest(this);
    }

    /**
     * cancels a request to avoid callbacks
     */
    public void cancel() {
        // Set before call.cancel(). OkHttp then reports the aborted call to onFailure, and the
        // flag suppresses that callback.
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public String toString() {
        return "Request #" + current;
    }
}
