/*
 * Handles content shared into the app. It shows a dialog where the user picks an account and an
 * action, and records the share in static state for later screens. getShareIntentData first
 * dismisses any earlier dialog. It collects URIs from ClipData, intent data or EXTRA_STREAM and
 * turns each into a local file with getFile, or with FileUtils as a fallback. Each distinct path
 * goes into filePaths. The single file's extension decides which actions stay visible. One click
 * listener runs the matching check method, sets type and starts the main activity. On cancel or
 * failure, resetData clears filePaths, text and type.
 */
package de.pelraro.android.mailapp.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.EditAccountFragment;
import de.pelraro.android.mailapp.account.model.AccountObject;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.userlogin.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareIntentHelper {

    /**
     * Absolute paths of the files in the current share, without duplicates. The list is cleared at
     * the start of each getShareIntentData and by resetData.
     */
    public static ArrayList<String> filePaths = new ArrayList<String>();
    /**
     * Holds the last text item found in ClipData. resetData sets it to null, not to an empty
     * string, so readers must handle null.
     */
    public static String text = "";
    /**
     * Stays null until the user picks an action, unless setType is called.
     */
    private static ShareDataType type;
    /**
     * The dialog now showing. A new share dismisses it, and cancelling sets it back to null.
     */
    public static AlertDialog shareDialog;

    public static void resetData() {
        type = null;
        text = null;
        filePaths.clear();
    }

    public static ShareDataType getType() {
        return type;
    }

    public static void setType(ShareDataType type) {
        ShareIntentHelper.type = type;
    }

    @SuppressLint("InflateParams")
    public static void getShareIntentData(LoginActivity loginActivity, Intent intent) {
        // Dismissing first keeps two share dialogs from stacking. Clearing filePaths stops a new
        // share from inheriting the old paths.
        if(shareDialog != null){
            shareDialog.dismiss();
        }
        filePaths.clear();
        AlertDialog.Builder dialog = new AlertDialog.Builder(loginActivity);
        LayoutInflater inflater = loginActivity.getLayoutInflater();

        View shareView = inflater.inflate(R.layout.share_dialog, null);
        // The intent must carry an action, because equals is called on it. The flag is read only
        // on the branch for versions before Jelly Bean.
        boolean multipleFiles = intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE);

        // Pass custom layout
        dialog.setView(shareView);

        // This leading divider takes index 0, which is why the selected account is inserted at
        // index 1 further down.
        LinearLayout accountViewContainer = shareView.findViewById(R.id.account_container);
        accountViewContainer.addView(inflater.inflate(R.layout.divider, accountViewContainer,
                false));

        List<AccountObject> accounts = AccountDetails.getAccounts();
        // With zero or one account there is nothing to choose, so the label and the scroll view
        // are hidden and the container holds only the divider.
        if (accounts.size() < 2) {
            shareView.findViewById(R.id.tv_share_dialog_account).setVisibility(View.GONE);
            shareView.findViewById(R.id.sv_share_dialog_account).setVisibility(View.GONE);
        } else {

            for (AccountObject account : accounts) {

                TextView accountView = (TextView) inflater.inflate(R.layout.account_textview,
                        accountViewContainer, false);

                if (account.isSelected()) {
                    accountView.setBackgroundColor(ContextCompat.getColor(loginActivity, R.color.button_lite));
                }

                if (account.isLoggedIn())
                    accountView.setTextColor(Color.BLACK);
                else
                    accountView.setTextColor(Color.GRAY);

                // A logged-in account becomes the selected one. When the update callback fires,
                // every TextView child is reset to white and only the clicked view is highlighted.
                accountView.setOnClickListener(v -> {
                    if (account.isLoggedIn()) {
                        AccountDetails.setSelectedAccount(account);
                        AccountDetails.updateAccountMe(account, true, acc -> {
                            accountView.setTextColor(Color.BLACK);
                            for (int i = 0; i < accountViewContainer.getChildCount(); i++) {
                                View childAt = accountViewContainer.getChildAt(i);
                                if (childAt instanceof TextView) {
                                    childAt.setBackgroundColor(Color.WHITE);
                                }
                            }
                            v.setBackgroundColor(ContextCompat.getColor(loginActivity, R.color.button_lite));
                        });
                    } else {
                        // A logged-out account opens the login fragment with v::performClick as
                        // its callback, so invoking that callback replays this click.
                        EditAccountFragment newFragment = EditAccountFragment.Companion.loginAccount(
                                account, v::performClick);
                        String tag = newFragment.getClass().getName();
                        newFragment.show(loginActivity.getSupportFragmentManager(), tag);

                    }
                });
                accountView.setText(account.getEmail());
                /* Add selected account to top of list*/
                if (account.isSelected()) {
                    // The selected account goes to index 1, just below the leading divider, with
                    // its own divider after it.
                    accountViewContainer.addView(accountView, 1);
                    accountViewContainer.addView(inflater.inflate(R.layout.divider, accountViewContainer,
                            false), 2);
                } else {
                    // Other accounts are appended at the end, each followed by its own divider.
                    accountViewContainer.addView(accountView);
                    /* Add divider below */
                    accountViewContainer.addView(inflater.inflate(R.layout.divider, accountViewContainer,
                            false));
                }
            }
        }

        //handles
        View mail = shareView.findViewById(R.id.tv_share_dialog_action_mail);
        View sms = shareView.findViewById(R.id.tv_share_dialog_action_mms);
        View fax = shareView.findViewById(R.id.tv_share_dialog_action_fax);
        View postcard = shareView.findViewById(R.id.tv_share_dialog_action_postcard);
        View uload = shareView.findViewById(R.id.tv_share_dialog_action_online_storage);

        /** wandle die Uri für die Datei in eine Datei um. Je nach uri und OS-Version **/
        List<Uri> fileUris = new ArrayList<>();
        // isText becomes true when any ClipData item has no URI, and text then keeps the last such
        // item's text.
        boolean isText = false;
        String sb = "clipdata null. action=" + intent.getAction()
                + ", type=" + intent.getType() + ", data=" + intent.getData();
        // From Jelly Bean on, ClipData is read first. Without it, intent data is used as a single
        // URI, and the diagnostic string sb is passed to logException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            ClipData clipData = intent.getClipData();

            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (item.getUri() != null) {
                        fileUris.add(item.getUri());
                    } else {
                        text = item.getText().toString();
                        isText = true;
                    }
                }
            } else {
                CrashLyticsLog.logException(new Throwable(sb));
                Uri data = intent.getData();
                if (data != null) {
                    fileUris.add(data);
                }
            }

            // old android phone
        } else {
            // Before Jelly Bean, EXTRA_STREAM holds a serializable list of URIs for
            // ACTION_SEND_MULTIPLE and one parcelable Uri otherwise.
            if (multipleFiles) {
                Serializable extra = intent.getExtras().getSerializable(Intent.EXTRA_STREAM);
                if (extra != null) {
                    fileUris = (List<Uri>) extra;
                }
            } else {
                Parcelable extra = intent.getExtras().getParcelable(Intent.EXTRA_STREAM);
                fileUris.add((Uri) extra);
            }
        }

        List<File> files = new ArrayList<>();
        // Sums the lengths of distinct files only, and is later passed to the checks as the
        // attachment size.
        long fileSize = 0;

        for (Uri fileUri : fileUris) {
            File file;
            try {
                // getFile copies the content into the data directory. If it throws,
                // FileUtils.getPath is tried instead, and an empty path leaves file null, so the
                // URI is skipped.
                file = getFile(loginActivity, fileUri);
            } catch (Exception e) {
                String filePath = FileUtils.getPath(loginActivity, fileUri);
                if (!TextUtils.isEmpty(filePath)) file = new File(filePath);
                else file = null;
            }

            if (file != null && file.exists()) {
                // Deduplicates by absolute path. For example, two URIs whose display name is a.pdf
                // both copy to the same file, so the second one adds neither a path nor size.
                if (!filePaths.contains(file.getAbsolutePath())) {
                    fileSize += file.length();
                    files.add(file);
                    filePaths.add(file.getAbsolutePath());
                }
            }
        }

        // Type detection looks only at the first file, and only when there is exactly one. For
        // example, Scan.PDF is lower-cased and matches isPDF.
        boolean isMultipleFiles = files.size() > 1;
        String filename = files.isEmpty() ? null : files.get(0).getPath();

        boolean isPDF = filename != null && !isMultipleFiles && (filename.toLowerCase().endsWith(".pdf"));
        boolean isJPEG = filename != null && !isMultipleFiles && (filename.toLowerCase().endsWith(
                ".jpeg")
                || filename.toLowerCase().endsWith(".jpg"));
        boolean isGIF = filename != null && !isMultipleFiles && filename.toLowerCase().endsWith(
                ".gif");
        boolean isPNG = filename != null && !isMultipleFiles && filename.toLowerCase().endsWith(
                ".png");
        // Undecided covers several files, one file of another type, and no files with no text.
        // With no files, filename is null, so every type flag is false.
        boolean isUndecided = isMultipleFiles || !(isText || isPDF || isGIF || isJPEG || isPNG);

        // isText is checked first, so text wins over any file. Text shows SMS and hides upload.
        // PDF hides SMS and postcard. Undecided hides SMS, fax and postcard. JPEG, GIF and PNG
        // keep everything except SMS.
        sms.setVisibility(View.GONE);
        if (isText) {
            sms.setVisibility(View.VISIBLE);
            uload.setVisibility(View.GONE);
        } else if (isPDF) {
            sms.setVisibility(View.GONE);
            postcard.setVisibility(View.GONE);
        } else if (isUndecided) {
            sms.setVisibility(View.GONE);
            fax.setVisibility(View.GONE);
            postcard.setVisibility(View.GONE);
        }
        // Fax is hidden whenever any of these three resource flags is set, whatever the content
        // type.
        if (loginActivity.getResources().getBoolean(R.bool.mail_ch) ||
                loginActivity.getResources().getBoolean(R.bool.mail_fr) ||
                loginActivity.getResources().getBoolean(R.bool.mail_co_uk)) {
            fax.setVisibility(View.GONE);
        }

        try {
            // Clamps the long total to an int. For example, 3,000,000,000 bytes becomes
            // 2,147,483,647, which the checks' >= Integer.MAX_VALUE test treats as too large.
            int finalFileSize = (int) Math.min(fileSize, Integer.MAX_VALUE);
            boolean finalIsText = isText;
            // One listener serves all five actions by switching on the view id. A check that
            // returns true ends the click early, so the dialog stays open and type is left
            // unchanged.
            View.OnClickListener listener = v -> {
                AccountObject selected = AccountDetails.getSelectedAccount();
                switch (v.getId()) {
                    case R.id.tv_share_dialog_action_mail:
                        if (finalIsText) {
                            type = ShareDataType.TEXT_MAIL;
                        } else {
                            boolean error = checkShareMailAttachmentError(loginActivity, selected,
                                    finalFileSize);
                            if (error) return;
                            type = ShareDataType.FILE_MAIL;
                        }
                        break;
                    // The balance check runs only for text. SMS is visible only for text anyway,
                    // and the type is always TEXT_SMS.
                    case R.id.tv_share_dialog_action_mms:
                        if (finalIsText) {
                            boolean error = checkShareSmsError(loginActivity, selected);
                            if (error) return;
                        }
                        type = ShareDataType.TEXT_SMS;
                        break;
                    case R.id.tv_share_dialog_action_fax:
                        // The fax checks run before the type is chosen, for both text and file
                        // content.
                        boolean error = checkShareFaxError(loginActivity, selected, finalFileSize);
                        if (error) return;
                        if (finalIsText) {
                            type = ShareDataType.TEXT_FAX;
                        } else {
                            type = ShareDataType.FILE_FAX;
                        }
                        break;
                    case R.id.tv_share_dialog_action_postcard:
                        boolean error1 = checkSharePostcardError(loginActivity, selected,
                                finalFileSize);
                        if (error1) return;
                        if (finalIsText) {
                            type = ShareDataType.TEXT_POSTCARD;
                        } else {
                            type = ShareDataType.FILE_POSTCARD;
                        }
                        break;
                    case R.id.tv_share_dialog_action_online_storage:
                        boolean error2 = checkShareOnlineStorageError(loginActivity, selected,
                                finalFileSize);
                        if (error2) return;
                        type = ShareDataType.FILE_ONLINE_STORAGE;
                }
                // Reached only when no check stopped the click. The type is already set for the
                // main activity to read.
                loginActivity.startMainActivity();
            };
            ((TextView) mail).setText(isText ?
                    loginActivity.getString(R.string.share_send_text_mail)
                    : loginActivity.getString(R.string.share_send_file_mail));
            // Only the SMS label changes, because SMS is shown only for text.
            if (isText) {
                ((TextView) sms).setText(loginActivity.getString(R.string.share_send_text_sms));
            }
            mail.setOnClickListener(listener);
            sms.setOnClickListener(listener);
            fax.setOnClickListener(listener);
            postcard.setOnClickListener(listener);
            uload.setOnClickListener(listener);

            // The cancel button goes through cancel(), so the OnCancelListener below runs for it
            // as it does for a back press.
            dialog.setNegativeButton(android.R.string.cancel, (dialog1, which) -> dialog1.cancel());
            // Cancelling throws the share away. It clears the static data, refreshes the selected
            // account when the network is available, drops the dialog reference and closes the
            // activity.
            dialog.setOnCancelListener(dialog12 -> {
                resetData();
                if (MailApp.isNetworkAvailable()) {
                    AccountDetails.updateAccountMe(AccountDetails.getSelectedAccount(), true, null);
                }
                    shareDialog = null;
                    loginActivity.finish();
            });
            // The reference is kept so the next share can dismiss this dialog.
            shareDialog = dialog.create();
            shareDialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog clears the share data and closes the activity,
            // so no half-built share is left behind.
            CrashLyticsLog.logException(e);
            resetData();
            loginActivity.finish();
        }
    }

    /**
     * Queries the URI's display name, then copies its content into a file with that name in the
     * app's data directory and returns it. It throws when the query gives no cursor or no row, or
     * when the stream fails, and the caller catches that.
     */
    @NonNull
    private static File getFile(LoginActivity loginActivity, Uri fileUri) throws Exception {
        Cursor returnCursor =
                loginActivity.getContentResolver().query(fileUri, null, null, null, null);

        String name;
        try {
            int nameIndex =
                    returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.getColumnIndex(OpenableColumns.SIZE);

            // Moves to the first row, where the display name is read.
            returnCursor.moveToFirst();

            // keep only the last path segment so the copy stays inside the data directory
            name = new File(returnCursor.getString(nameIndex)).getName();
        } finally {
            if (returnCursor != null) returnCursor.close();
        }
        InputStream inputStream =
                loginActivity.getContentResolver()
                        .openInputStream(fileUri);
        // Files with the same name share one target. A later share of photo.jpg overwrites the
        // copy left by an earlier one.
        File file = new File(loginActivity.getApplicationInfo()
                .dataDir, name);
        try {
            OutputStream outputStream = new FileOutputStream(file);
            try {
                int read;
                // Copies in 1024-byte chunks until read returns -1. Writing only read bytes keeps
                // the last partial chunk from being padded.
                byte[] buffers = new byte[1024];
                while ((read = inputStream.read(buffers)) != -1) {
                    outputStream.write(buffers, 0, read);
                }

                System.out.println("Done!");
            } finally {
                // The output is closed in an inner finally, so it closes even if the copy throws,
                // and the input closes after it.
                outputStream.close();
            }
        } finally {
            if (inputStream != null) inputStream.close();
        }

        return file;
    }


    /**
     * Ein Konto muss ausgewaehlt sein; bei zu grossem Anhang wird ein Hinweis angezeigt.
     */
    private static boolean checkShareMailAttachmentError(Activity activity, AccountObject selected,
                                                         int fileSize) {
        // Without a selected account, the mail action is blocked.
        if (selected == null) return true;

        boolean fileSizeError = fileSize >= Integer.MAX_VALUE;

        if (fileSizeError) {
            BasicDialogHelper.showFileToBigErrorDialog(activity);
        }
        return false;
    }

    /**
     * Balance muss mehr haben, als eine Sms kosted
     */
    private static boolean checkShareSmsError(Activity activity, AccountObject selected) {
        // Blocks only when no free SMS remain and the price exceeds the balance divided by 1000.
        // For example, balance 2500 gives 2.5, so price 3.0 with 0 free SMS shows the dialog and
        // returns true.
        if (selected == null) return true;

        int smsAvail = Integer.parseInt(selected.getSMS().getAvail());
        double smsPrice = Double.parseDouble(selected.getSMS().getPrice());
        double balance = Double.parseDouble(selected.getBalance()) / 1000;

        if (smsAvail == 0 && smsPrice > balance) {
            BasicDialogHelper.showInsufficientBalanceDialog(activity);
            return true;
        }
        return false;
    }

    /**
     * Anhang darf nicht groesser als 2 hoch 31 Bytes sein
     * Balance muss mehr haben, als eine Fax kosted
     */
    private static boolean checkShareFaxError(Activity activity, AccountObject selected,
                                              int fileSize) {
        if (selected == null) return true;

        // An empty fax number, or the literal string "null", blocks the fax action.
        if (TextUtils.isEmpty(selected.getFaxNumber()) ||
                selected.getFaxNumber().equals("null")) {
            BasicDialogHelper.showNoFaxNumberErrorDialog(activity);
            return true;
        }

        boolean fileSizeError = fileSize >= Integer.MAX_VALUE;

        if (fileSizeError) {
            BasicDialogHelper.showFileToBigErrorDialog(activity);
            return true;
        }

        // Blocks only when no free faxes remain and the price exceeds the balance, both divided by
        // 1000. For example, price 1500 gives 1.5 and balance 1000 gives 1.0, so a fax with 0 free
        // faxes is blocked.
        int faxAvail = Integer.parseInt(selected.getFax().getAvail());
        double faxPrice = Double.parseDouble(selected.getFax().getPrice()) / 1000;
        double balance = Double.parseDouble(selected.getBalance()) / 1000;

        if (faxAvail == 0 && faxPrice > balance) {
            BasicDialogHelper.showInsufficientBalanceDialog(activity);
            return true;
        }
        return false;
    }

    /**
     * Balance muss mehr haben, als eine Postkarte kostet
     */
    private static boolean checkSharePostcardError(Activity activity, AccountObject selected,
                                                   int fileSize) {
        // Without a selected account, the postcard action is blocked.
        if (selected == null) return true;

        boolean fileSizeError = fileSize >= Integer.MAX_VALUE;

        if (fileSizeError) {
            BasicDialogHelper.showFaxErrorDialog(activity);
        }

        int postCardAvail = Integer.parseInt(selected.getPostcard().getAvailInt());
        double postcardPrice = Double.parseDouble(selected.getPostcard().getPriceNat()) / 1000;
        double balance = Double.parseDouble(selected.getBalance()) / 1000;

        // For example, postcard price 2000 gives 2.0 and balance 1500 gives 1.5, so with no free
        // postcards left this shows the dialog and returns true.
        if (postCardAvail == 0 && postcardPrice > balance) {
            BasicDialogHelper.showInsufficientBalanceDialog(activity);
            return true;
        }
        return false;
    }

    /**
     * Anhang muss kleiner als 2^31 Bytes sein
     * user muss online Speicher haben
     * user muss speicherkapazitaet buchen, um nutzen zu koennen
     */
    private static boolean checkShareOnlineStorageError(Activity activity, AccountObject selected,
                                                        int fileSize) {
        if (selected == null) return true;

        // The feature is blocked when the account's disabled features contain "OnlineStorage".
        if (selected.getDisabledFeatures().contains("OnlineStorage")) {
            BasicDialogHelper.showDisabledFeaturesDialog(activity);
            return true;
        }

        boolean fileSizeError = fileSize >= Integer.MAX_VALUE;
        boolean isEnoughFreeSpace = selected.isEnoughFreeSpace(fileSize);
        boolean isEnoughBandwidth = selected.isEnoughFreeTraffic(fileSize);

        // Any one failure blocks the upload with the same dialog: the size limit, not enough free
        // space, or not enough traffic for the clamped size.
        if (fileSizeError || !isEnoughFreeSpace || !isEnoughBandwidth) {
            BasicDialogHelper.showUploadErrorDialog(activity);
            return true;
        }
        return false;
    }

    /**
     * Each value joins a content kind with an action. The listener sets TEXT_SMS for every SMS
     * share, and getType exposes the value to later screens.
     */
    public enum ShareDataType {
        FILE_MAIL, TEXT_MAIL, TEXT_SMS, FILE_FAX, TEXT_FAX, FILE_POSTCARD, TEXT_POSTCARD,
        FILE_ONLINE_STORAGE
    }
}
