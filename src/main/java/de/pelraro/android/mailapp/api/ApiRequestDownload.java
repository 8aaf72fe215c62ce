/*
 * Downloads a file through an authenticated multipart POST in the background and saves it in the
 * app cache directory under the given filename. Callers add form fields with addParameter, may
 * attach a ProgressDialog and a ResultListener, then call executeRequest. request runs on a worker
 * thread, streams the body to disk and publishes percentages that onProgressUpdate shows in the
 * dialog. onPostExecute then runs on the main thread, dismisses the dialog and passes the file, or
 * null on failure, with the canceled flag to the listener. The volatile canceled flag is shared
 * between the caller's thread and the download loop.
 */
package de.pelraro.android.mailapp.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.app.MailApp;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

public class ApiRequestDownload extends AsyncTask<Void, Integer, File> {

    private static final String TAG = "DownloadRequest";
    private final String url;
    /**
     * Set by cancelRequest on the caller's thread and read by the download loop on the worker
     * thread, hence volatile.
     */
    private volatile boolean canceled = false;
    /**
     * Held weakly so a pending download does not keep an Activity alive; get() can return null
     * once the context is collected.
     */
    private WeakReference<Context> context;
    private final MultipartBody.Builder builder;
    private ResultListener listener;
    private ProgressDialog progressDialog;
    /**
     * Divisor for the progress percentage: set by setProgressDialog and replaced by the response's
     * Content-Length when that is positive.
     */
    private double bytesToLoad;
    private final String filename;

    public ApiRequestDownload(Context context, String url, String filename) {
        this.context = new WeakReference<>(context);
        this.url = url;
        this.filename = filename;

        builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
    }

    public void executeRequest() {
        try {
            // Runs on the shared thread pool so several downloads can proceed at once; the
            // exception AsyncTask throws when a task is started a second time is swallowed here.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ignored) {
        }
    }

    public void setOnResultListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected File doInBackground(Void... voids) {
        return request();
    }

    @Override
    protected void onPostExecute(File result) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // result is null when there was no network or any step failed; a canceled download still
        // delivers the partly written file, with canceled set to true.
        if (listener != null) {
            listener.onResult(result, canceled);
        }
    }

    private File request() {
        if (!MailApp.isNetworkAvailable(context.get())) {
            return null;
        }
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        OutputStream out = null;
        Response response = null;
        try {
            String token = "";
            TokenBundle bundle;
            // An account without a token bundle still sends the header, as "Bearer " followed by
            // an empty token.
            bundle = AccountDetails.getSelectedAccount().getTokens();
            if (bundle != null) {
                token = bundle.getAccessToken();
            }

            // Replaces the process-wide default socket factory for HttpsURLConnection each time a
            // download runs.
            HttpsURLConnection.setDefaultSSLSocketFactory(new MySSLSocketFactory());

            // The multipart body is built here on the worker thread, so every addParameter call
            // has to come before executeRequest; OkHttp refuses to build a multipart body with no
            // parts, which ends in the catch block with a null result. The TAG lets cancelRequest
            // find this call.
            Request request = new Request.Builder()
                    .addHeader("Authorization", "Bearer " + token)
                    .addHeader("User-Agent", System.getProperty("http.agent"))
                    .url(url)
                    .post(builder.build())
                    .tag(TAG)
                    .build();

            response = NetworkHelper.client.newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            // The file goes directly into the cache directory, so an existing file with the same
            // name is overwritten.
            File cacheDir = MailApp.getInstance().getCacheDir();
            File file = new File(cacheDir, filename);
            int count;
            long contentLength = response.body().contentLength();
            if (contentLength > 0) {
                bytesToLoad = contentLength;
            }
            inputStream = response.body().byteStream();
            bufferedInputStream = new BufferedInputStream(inputStream);

            out = new FileOutputStream(file);

            byte[] bytesIn = new byte[512];
            int progress = 0;

            // canceled is checked before each read so no further read starts after cancelRequest;
            // what was already written is kept.
            while (!canceled && (count = inputStream.read(bytesIn)) != -1) {
                progress += count;
                // Example: with bytesToLoad 4096 and 1024 bytes read so far, 1024 / 4096 * 100
                // gives 25; the division is done in double because bytesToLoad is a double.
                int percent = (int) ((progress / bytesToLoad) * 100);
                publishProgress(percent);

                out.write(bytesIn, 0, count);
            }

            out.flush();

            // Closing here flushes everything to disk before the file is returned; the finally
            // block closes these streams again, which closeQuietly tolerates.
            out.close();
            bufferedInputStream.close();

            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike; the response is closed last so its connection is
            // released even when reading failed.
            closeQuietly(out);
            closeQuietly(bufferedInputStream);
            closeQuietly(inputStream);
            closeQuietly(response);
        }
    }

    /**
     * Closes a possibly null resource and drops any exception, so one failing close does not stop
     * the others in the finally block.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Must be called with a non-null dialog before executeRequest; canceling the dialog cancels
     * the download, and size is the expected byte count used until a Content-Length arrives.
     */
    public void setProgressDialog(ProgressDialog progressDialog, double size) {
        this.progressDialog = progressDialog;
        this.progressDialog.setOnCancelListener(dialog -> cancelRequest());
        bytesToLoad = size;
    }

    public void cancelRequest() {
        canceled = true;
        // The dispatcher is scanned on a separate thread; TAG is the same string for every
        // instance, so every queued download of this class is canceled, not only this one.
        new Thread(() -> {
            try {
                for (Call call : NetworkHelper.client.dispatcher().queuedCalls()) {
                    if (call.request().tag().equals(TAG)) {
                        call.cancel();
                    }
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the percentage published by the download loop.
        if (progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
    }

    /**
     * Adds a form field to the POST body, which is built only when the background request starts.
     */
    public void addParameter(String key, String value) {
        builder.addFormDataPart(key, value);
    }

    public interface ResultListener {
        void onResult(File file, boolean canceled);
    }
}
