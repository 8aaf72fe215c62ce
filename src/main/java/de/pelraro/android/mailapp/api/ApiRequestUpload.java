/*
 * Builds a multipart form POST from string fields and file or byte attachments, then sends it
 * through the inherited call() with a bearer token from the account selected when the request was
 * created. Callers add parts, may call startDialog() to show a cancellable progress dialog, and
 * then call request(); the body is built there, so every part must be added before that. Upload
 * progress from the body wrapper is posted to the main looper to update the dialog text.
 * Cancelling the dialog cancels this request and every queued call carrying the shared tag.
 */
package de.pelraro.android.mailapp.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.utilities.CrashLyticsLog;
import de.pelraro.android.mailapp.utilities.FileHelper;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiRequestUpload extends ApiBasicRequest {

	/**
	 * Collects the form parts; it is read once, when request() builds the body.
	 */
	private MultipartBody.Builder builder;

	private String mProgressMessage;

	/**
	 * Static, so every upload request shares this tag and cancelRequest() also reaches queued
	 * uploads started by other instances.
	 */
	private static String TAG = "uploadRequest";

	/**
	 * Null until startDialog() succeeds; progress updates skip the dialog while it is null.
	 */
	private ProgressDialog sProgressDialog;

	/**
	 * Request class for sending multipart/form-data requests which can transmit attachments.<br>
	 * Add everything you want to send, like attachments and string data, and then start the request with
	 * {@code request()}.
	 */
	public ApiRequestUpload(String basicUrl) {
		super(basicUrl);

		builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);

		bundle = AccountDetails.getSelectedAccount().getTokens();
	}

	@Override
	void request() {

		// install the app's SSL socket factory as default for HTTPS connections
		HttpsURLConnection.setDefaultSSLSocketFactory(new MySSLSocketFactory());

		ProgressRequestBody multipartBuilder = new ProgressRequestBody(builder.build(), new ProgressRequestBody.Listener() {
			@Override
			public void onProgress(final int progress) {
				// View changes are only allowed on the UI thread, so the dialog update is posted
				// to the main looper.
				Handler refresh = new Handler(Looper.getMainLooper());
				refresh.post(new Runnable() {
					public void run() {
						Log.d("download", "Progress : " + progress);

						if (sProgressDialog != null) {
							// For example, the message "Uploading" with progress 42 shows
							// "Uploading 42%".
							sProgressDialog.setMessage(mProgressMessage + " " + progress + "%");
						}

					}
				});
			}
		});

		headerAccessToken = bundle != null ? bundle.getAccess_token() : "";

		Request request = new Request.Builder().addHeader("Authorization", "Bearer " + headerAccessToken)
				.addHeader("User-Agent", System.getProperty("http.agent")).url(url).post(multipartBuilder).tag(TAG).build();

		call(request);

	}

	public void addParameter(String k, String v) {
		CrashLyticsLog.appendDiscLog("Request #" + current + " addParameter: " + k + " -> " + v + "\n");
		builder.addFormDataPart(k, v);
	}

	public void addAttachment(String fileKey, File file) {
		CrashLyticsLog.appendDiscLog("Request #" + current + " addAttachment: " + fileKey + " -> " + file.getName() + "\n");
		MediaType fileType = FileHelper.getMediaType(file.getName());
		builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(fileType, file));
	}

	public void addAttachment(String fileKey, File file, String fileName) {
		CrashLyticsLog.appendDiscLog("Request #" + current + " addAttachment: " + fileKey + " -> " + fileName + " original name=("
				+ file.getName() + ")\n");
		MediaType fileType = FileHelper.getMediaType(fileName);
		builder.addFormDataPart(fileKey, fileName, RequestBody.create(fileType, file));
	}

	public void addEncryptedAttachment(String fileKey, byte[] bytes, String fileName) {
		CrashLyticsLog.appendDiscLog("Request #" + current + " addEncryptedAttachment: " + fileKey + " -> " + fileName + "\n");
		MediaType fileType = FileHelper.getMediaType(fileName);
		// The ".gpg" suffix goes only on the sent name, while the media type comes from the given
		// name: "report.pdf" is sent as "report.pdf.gpg", typed from "report.pdf".
		builder.addFormDataPart(fileKey, fileName + ".gpg", RequestBody.create(fileType, bytes));
	}

	/**
	 * Keeps the message prefix for later progress updates and shows the dialog at 0%; back press
	 * cancels it, while a touch outside does not.
	 */
	public void startDialog(Activity activity, String progressMessage) {

		try {
			this.mProgressMessage = progressMessage;
			sProgressDialog = MailApp.getInstance().getProgressDialog(activity);
			sProgressDialog.setCanceledOnTouchOutside(false);
			sProgressDialog.setCancelable(true);
			sProgressDialog.setMessage(progressMessage + " 0%");

			sProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					cancelRequest();
				}
			});
			sProgressDialog.show();
		} catch (Exception e) {
		}
	}

	private void cancelRequest() {

		cancel();

		// The dispatcher scan runs on its own thread, and it only reaches calls that are still
		// queued, matched by the shared tag.
		new Thread(new Runnable() {

			public void run() {

				try {

					for (Call call : MailApp.getClient().dispatcher().queuedCalls()) {
						if (call.request().tag().equals(TAG))
							call.cancel();
					}

				} catch (Exception e) {
				}
			}

		}).start();
	}

	/**
	 * Dialog.cancel() fires the cancel listener set in startDialog(), so this also cancels the
	 * request rather than only closing the dialog.
	 */
	public void cancelDialog() {

		try {
			sProgressDialog.cancel();
		} catch (Exception e) {
		}

	}

}
