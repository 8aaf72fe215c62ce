/*
 * Compose screen for writing, replying to, forwarding and saving mail, built as a fragment whose
 * static factories put a MailObject and mode flags into the arguments bundle. onCreateView sets up
 * the binding, the sender spinner and the recipient bubble fields, then initData reads the
 * arguments to prefill recipients, subject, the quoted body and attachments. Attachments live in
 * two shared lists, localFiles and onlineStorageIDs, which feed the attachment drawer, the counter
 * badge, draft saving and sending. Sending builds a static ApiRequestUpload; without PGP the body
 * and files are added at once, otherwise PGP does the work and PGPEncryptionEvent callbacks on the
 * EventBus resume it, encrypting attachments one at a time before doSendMail adds the header
 * fields and executes the request.
 */
package de.pelraro.android.mailapp.mail;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.addressbook.AddressbookStateManager;
import de.pelraro.android.mailapp.api.ApiController;
import de.pelraro.android.mailapp.api.ApiRequestDownload;
import de.pelraro.android.mailapp.api.ApiRequestUpload;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailActivity;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.cache.MailRepository;
import de.pelraro.android.mailapp.databinding.FragmentNewMailBinding;
import de.pelraro.android.mailapp.events.pgp.PGPEncryptionEvent;
import de.pelraro.android.mailapp.events.pgp.SignKeySelectedEvent;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.interfaces.AttachmentListener;
import de.pelraro.android.mailapp.interfaces.MailAutoCompleteDataSetChangedListener;
import de.pelraro.android.mailapp.interfaces.NavigationState;
import de.pelraro.android.mailapp.interfaces.TokenListener;
import de.pelraro.android.mailapp.logging.LoggingFragment;
import de.pelraro.android.mailapp.mail.folder.MailFolderFragment;
import de.pelraro.android.mailapp.mail.list.MailObject;
import de.pelraro.android.mailapp.onlineStorage.OnlineStorageFolderFragment;
import de.pelraro.android.mailapp.onlineStorage.StorageFileObject;
import de.pelraro.android.mailapp.pgp.PGP;
import de.pelraro.android.mailapp.settings.BillingActivity;
import de.pelraro.android.mailapp.settings.SignatureFragment;
import de.pelraro.android.mailapp.utilities.DrawerHandle;
import de.pelraro.android.mailapp.utilities.FileChooseDialog;
import de.pelraro.android.mailapp.utilities.FileHelper;
import de.pelraro.android.mailapp.utilities.FileUtils;
import de.pelraro.android.mailapp.utilities.MailSpannable;
import de.pelraro.android.mailapp.utilities.ShareIntentHelper;
import de.pelraro.android.mailapp.utilities.bubbles.ContactBubble;
import de.pelraro.android.mailapp.utilities.bubbles.ContactsAdapter;
import de.pelraro.android.mailapp.utilities.bubbles.ContactsCompletionView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewMailFragment extends LoggingFragment implements AttachmentListener,
		MailAutoCompleteDataSetChangedListener {

	/**
	 * Online storage attachments picked by the user. They are saved in instance state, joined into
	 * the "storageFileIds" parameter for sending and drafts, and downloaded first when attachments
	 * must be encrypted. addOnlineStorageAttachment rejects entries that StoragePair.equals
	 * reports as equal.
	 */
	public ArrayList<StoragePair> onlineStorageIDs = new ArrayList<>();
	/**
	 * Local attachment files. Their list order sets the "attachments[i]" field index used by every
	 * upload path, and addAttachment keeps File-equal duplicates out.
	 */
	public ArrayList<File> localFiles = new ArrayList<>();

	/**
	 * Mode flags: only the presence of the key is checked with containsKey, its boolean value is
	 * never read. setText, initData, doSendMail and saveAsDraft each re-derive the mode from these
	 * keys.
	 */
	private static final String PARAM_REPLY = "reply";
	private static final String PARAM_REPLY_ALL = "reply_all";
	private static final String PARAM_FORWARD = "forward";

	/**
	 * Holds the File list passed by newMailFromDraft and forward; initData adds each file through
	 * addAttachment on first creation.
	 */
	private static final String PARAM_ATTACHMENTS = "NewMailFragment_attachments";
	private static final String PARAM_STORAGE_FILES = "NewMailFragment_storage_files";
	private static final String PARAM_LOCAL_FILES = "NewMailFragment_local_files";

	/**
	 * Set to true by every factory and cleared in the first onResume after it has moved focus to
	 * the first empty field. An instance built by the no-argument constructor alone keeps the
	 * default false.
	 */
	private boolean firstStart;
	private ArrayAdapter<String> spinneradapter;
	private MailObject object;
	/**
	 * Toggled by tapping the sender row and saved under PARAM_CCBCCVISIBLE, so the cc and bcc rows
	 * come back in the same state after recreation.
	 */
	private boolean isCcBccVisible = false;
	private static final String PARAM_CCBCCVISIBLE = "NewMailFragment_isCcBccVisible";
	/**
	 * Written to the saved state only while deleteDialog is showing; onCreateView reads it back
	 * and calls deleteMail to rebuild the dialog.
	 */
	private boolean deleteDialogVisible = false;
	private AlertDialog deleteDialog;
	/**
	 * Marks the quoted original block appended by setText; setSignature inserts a new signature at
	 * this span's start so it sits above the quote.
	 */
	private MailSpannable originalTextSpan;
	/**
	 * Marks the signature currently in the body, or is null when none has been inserted;
	 * setSignature replaces the text under it when the sender changes.
	 */
	private MailSpannable signatureSpan;
	/**
	 * Queue of files to encrypt, filled by encryptFiles from localFiles plus downloaded storage
	 * files and consumed in order by onAttachmentEncrypted.
	 */
	private List<File> filesToEncrypt;
	/**
	 * Number of attachments encrypted so far; it is also the index of the next file in
	 * filesToEncrypt and the number used in its "attachments[n]" field name.
	 */
	private int encryptedFiles;
	private FragmentNewMailBinding binding;
	private boolean isSigningOn;
	private boolean isEncryptionOn;
	/**
	 * Static, so both outlive this instance: onCreateView on a restored fragment rebinds this
	 * listener to a pending mailSendRequest and restarts its progress dialog. Every outcome of a
	 * send sets mailSendRequest back to null.
	 */
	private static ApiResultListener mailSendListener;
	private static ApiRequestUpload mailSendRequest;

	/**
	 * Set by the body's TextWatcher on any edit. initData clears it 500 ms after filling the body,
	 * so showSaveAsDraftDialog only treats later edits as user content.
	 */
	private boolean textChanged = false;

	/**
	 * Each instance, including ones the system recreates, registers itself with
	 * AddressbookStateManager so address book changes refresh the autocomplete adapters through
	 * onDataSetChanged.
	 */
	public NewMailFragment() {
		filesToEncrypt = new ArrayList<>();
		encryptedFiles = 0;
		AddressbookStateManager.setMailAutoCompleteDataSetChangedListener(this);
	}

	/**
	 * Empty compose screen. Every factory stores a "mailObject", because initData reads it without
	 * a null check on the bundle.
	 */
	public static NewMailFragment newMail() {
		NewMailFragment newMailFragment = new NewMailFragment();
		newMailFragment.firstStart = true;
		Bundle bundle = new Bundle();
		MailObject mailObject = new MailObject();
		bundle.putSerializable("mailObject", mailObject);
		newMailFragment.setArguments(bundle);
		return newMailFragment;
	}

	/**
	 * Opens a saved draft; the draft's header becomes recipients and subject through setupDefault,
	 * and the optional file list is stored under PARAM_ATTACHMENTS.
	 */
	public static NewMailFragment newMailFromDraft(MailObject mailList, ArrayList<File> files) {
		NewMailFragment newMailFragment = new NewMailFragment();
		newMailFragment.firstStart = true;
		Bundle bundle = new Bundle();
		bundle.putBoolean("fromDraft", true);
		bundle.putSerializable("mailObject", mailList);
		if (files != null)
			bundle.putSerializable(PARAM_ATTACHMENTS, files);
		newMailFragment.setArguments(bundle);
		return newMailFragment;
	}

	/**
	 * Builds a header whose "toArray" holds one {mail, name} object per pair. setupDefault turns
	 * these into To bubbles, and setFocusOnEmptyEditText then skips the To field because the
	 * header has "toArray".
	 */
	public static NewMailFragment newMailTo(ArrayList<EmailNamePair> emailNameList) {
		NewMailFragment newMailFragment = new NewMailFragment();
		newMailFragment.firstStart = true;
		MailObject mailObject = new MailObject();
		JsonObject jsonHeader = new JsonObject();
		JsonArray jsonToArray = new JsonArray();
		for (EmailNamePair pair : emailNameList) {
			JsonObject to = new JsonObject();
			to.addProperty("mail", pair.email);
			to.addProperty("name", pair.name);
			jsonToArray.add(to);
		}
		jsonHeader.add("toArray", jsonToArray);
		mailObject.setHeader(jsonHeader);
		Bundle args = new Bundle();
		args.putSerializable("mailObject", mailObject);
		newMailFragment.setArguments(args);
		return newMailFragment;
	}

	/**
	 * The storage files are kept in the arguments and added in initData with
	 * addOnlineStorageAttachment, using each file's id and filename.
	 */
	public static NewMailFragment sendOnlineStorageFile(ArrayList<StorageFileObject> files) {
		NewMailFragment newMailFragment = new NewMailFragment();
		newMailFragment.firstStart = true;
		Bundle args = new Bundle();
		args.putSerializable(PARAM_STORAGE_FILES, files);
		MailObject mailObject = new MailObject();
		args.putSerializable("mailObject", mailObject);
		newMailFragment.setArguments(args);
		return newMailFragment;
	}

	/**
	 * Paths are stored as a string list and turned into File attachments by
	 * addLocalFileAttachments in initData.
	 */
	public static NewMailFragment sendLocalFiles(ArrayList<String> paths) {
		NewMailFragment newMailFragment = new NewMailFragment();
		newMailFragment.firstStart = true;
		Bundle args = new Bundle();
		args.putStringArrayList(PARAM_LOCAL_FILES, paths);
		MailObject mailObject = new MailObject();
		args.putSerializable("mailObject", mailObject);
		newMailFragment.setArguments(args);
		return newMailFragment;
	}

	/**
	 * The text goes into the body of a fresh MailObject; setText's default branch then shows it
	 * followed by two newlines.
	 */
	public static NewMailFragment sendText(String text) {
		NewMailFragment newMailFragment = new NewMailFragment();
		newMailFragment.firstStart = true;
		MailObject mailObject = new MailObject();
		mailObject.setBody(text);
		Bundle args = new Bundle();
		args.putSerializable("mailObject", mailObject);
		newMailFragment.setArguments(args);
		return newMailFragment;
	}

	/**
	 * replyToAll picks which flag key is stored; initData checks PARAM_REPLY before
	 * PARAM_REPLY_ALL, so only one of setupReply or setupReplyAll runs.
	 */
	public static NewMailFragment reply(MailObject mail, boolean replyToAll) {
		NewMailFragment newMailFragment = new NewMailFragment();
		newMailFragment.firstStart = true;
		Bundle args = new Bundle();
		args.putSerializable("mailObject", mail);
		args.putBoolean(replyToAll ? PARAM_REPLY_ALL : PARAM_REPLY, true);
		newMailFragment.setArguments(args);
		return newMailFragment;
	}

	/**
	 * Forwarding keeps the original mail for the quoted header in setText and optionally its files
	 * as local attachments.
	 */
	public static NewMailFragment forward(MailObject mail, ArrayList<File> files) {
		NewMailFragment newMailFragment = new NewMailFragment();
		newMailFragment.firstStart = true;
		Bundle args = new Bundle();
		args.putSerializable("mailObject", mail);
		args.putBoolean(PARAM_FORWARD, true);
		if (files != null) {
			args.putSerializable(PARAM_ATTACHMENTS, files);
		}
		newMailFragment.setArguments(args);
		return newMailFragment;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The binding is used by nearly every method, so it must exist before initActions,
		// initData and any callback that touches the views.
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_mail, container, false);
		// Stays true while this view exists; onDestroyView sets it back to false.
		MainActivity.newMailVisible = true;

		final NewMailFragment fragment = this;

		// On recreation, or when cc/bcc is already visible, the scroll view's layout animations
		// are turned off before visibility is restored.
		if (savedInstanceState != null || isCcBccVisible) {
			binding.scrollview.setLayoutTransition(null);
			if (savedInstanceState != null) {
				// These replace the field initializers with the lists written in
				// onSaveInstanceState under the same keys.
				onlineStorageIDs = (ArrayList<StoragePair>) savedInstanceState.getSerializable("onlineStorageIds");
				localFiles = (ArrayList<File>) savedInstanceState.getSerializable("fileAttachments");
			}
		}

		// All field setup below needs a selected account; without one it is skipped and onResume
		// logs out.
		if (AccountDetails.getSelectedAccount() != null) {
			List<String> emails = AccountDetails.getSelectedAccount().getAllActiveEmailAddresses().mails();

			// The spinner lists every active address of the account; initData later selects the
			// one equal to the original mail's "original-to".
			spinneradapter = new ArrayAdapter<>(getActivity(), R.layout.bubble_spinner_textview, emails);
			spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			binding.newMailFrom.setAdapter(spinneradapter);
			// Fills the recipient autocomplete adapters now instead of waiting for the next
			// address book change.
			onDataSetChanged();

			// A threshold of 1 shows contact suggestions after the first typed character.
			binding.newMailTo.setThreshold(1);
			binding.newMailTo.setDataTypeEmail();

			binding.newMailCc.setThreshold(1);
			binding.newMailCc.setDataTypeEmail();

			binding.newMailBcc.setThreshold(1);
			binding.newMailBcc.setDataTypeEmail();

			binding.btnAttachmentCount.setVisibility(View.GONE);
			// Sets the badge count and button margin from the (possibly restored) attachment
			// lists.
			checkAttachments();

			// initActions runs before initData, so the spinner listener and the body TextWatcher
			// are already attached while initData fills the fields; textChanged is reset
			// afterwards for that reason.
			initActions();
			initData(savedInstanceState);
			setHasOptionsMenu(true);
			// Restores the discard dialog, and a send still in progress on the static request,
			// with a new progress dialog on the new activity.
			if (savedInstanceState != null) {
				deleteDialogVisible = savedInstanceState.getBoolean("deleteDialogVisible", false);
				if (deleteDialogVisible) {
					deleteMail();
				}
				if (mailSendRequest != null) {
					mailSendRequest.setOnResultListener(mailSendListener);
					mailSendRequest.startDialog(getActivity(), MailApp.get(R.string.mail_send_progress));
				}
			}
		}

		// Opens the storage file picker with this fragment as target and request code 6, so the
		// pick arrives in onActivityResult's storage branch. Accounts with "OnlineStorage" in
		// their disabled features get the premium dialog instead.
		binding.btnMailAttachmentOnlineStorage.setOnClickListener(view -> {
			MainActivity mainActivity = (MainActivity) getActivity();

			if (mainActivity == null) {
				mainActivity = MainActivity.getInstance();
			}

			if (mainActivity == null) return;

			FragmentManager fm = mainActivity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			try {
				if (AccountDetails.getSelectedAccount().getDisabledFeatures().contains("OnlineStorage"))
					openDisabledFeaturesDialog();
				else {
					OnlineStorageFolderFragment dialogFragment = OnlineStorageFolderFragment.newPickFileDialog(FileChooseDialog.ChooseFileType.ALL_FILES);
					dialogFragment.setTargetFragment(fragment, 6);
					ft.addToBackStack("pickFileFolderDialogFragment");
					dialogFragment.show(ft, "pickFileFolderDialogFragment");
				}
			} catch (IllegalStateException ignored) {
			}
		});

		// Without write storage permission it asks for it with code 9999;
		// onRequestPermissionsResult opens the device picker when the first result is granted.
		binding.btnMailAttachmentDevice.setOnClickListener(view -> {
			if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9999);
			} else {
				fragment.openAttachmentFromDevice();
			}
		});

		// The taken photo is picked up in onActivityResult, which reads its path from
		// FileChooseDialog.getCurrentPhotoPath.
		binding.btnMailAttachmentCamera.setOnClickListener(view -> FileChooseDialog.takePhoto(fragment));

		// After recreation, picker dialogs still open under these tags are re-targeted at this new
		// instance with code 6 so their results reach it.
		FragmentManager fm = ((MainActivity) getActivity()).getSupportFragmentManager();
		if (savedInstanceState != null) {
			Fragment withoutTargetTagFragment = fm.findFragmentByTag("pickFileFolderDialogFragment");
			if (withoutTargetTagFragment != null) {
				withoutTargetTagFragment.setTargetFragment(this, 6);
			}
			Fragment withoutTargetTagFragmentToDevice = fm.findFragmentByTag("pickFileDialogFragment");
			if (withoutTargetTagFragmentToDevice != null) {
				withoutTargetTagFragmentToDevice.setTargetFragment(this, 6);
			}
		}

		// Registered here and unregistered in onDestroyView, so PGP and key events are only
		// handled while the view exists.
		EventBus.getDefault().register(this);

		// The attachment drawer cannot be swiped open; it opens through openRight or the
		// DrawerHandle.
		binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, binding.attachments);

		DrawerHandle.attach(binding.attachments, binding.attachmentHandle, null);

		// Builds the drawer list from the current, possibly restored, attachment lists.
		showAttachments();

		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		MainActivity.newMailVisible = false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		ActionBar ab = getActivity().getActionBar();
		if (ab != null) {
			ab.setDisplayShowTitleEnabled(false);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items left by other fragments before inflating this screen's menu.
		menu.clear();
		inflater.inflate(R.menu.mail_new, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The keyboard is hidden and the drawer closed before any item is handled, including ones
		// passed to super.
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			if (activity.getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				}
			}

			binding.drawerLayout.closeDrawer(binding.attachments);
		}
		switch (item.getItemId()) {
			case R.id.menu_btn_new_mail_delete:
				deleteMail();
				break;

			case R.id.menu_btn_new_mail_send:
				// Send and save both need a network; without one only the no-connection dialog is
				// shown.
				if (!MailApp.isNetworkAvailable()) {
					MailApp.showNoConnectionDialog(getActivity());
				} else {
					checkBubblesBeforeEmailSend();
				}
				break;

			case R.id.menu_btn_new_mail_save_draft:
				if (!MailApp.isNetworkAvailable()) {
					MailApp.showNoConnectionDialog(getActivity());
				} else {
					saveAsDraft();
				}
				break;

			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A missing account logs out; none of the setup below runs.
		if (AccountDetails.getSelectedAccount() == null) {
			MailApp.logoutAll(getActivity());
		} else {
			if (getActivity() != null) {
				final MainActivity activity = (MainActivity) getActivity();

				activity.forceMainContainer();
				activity.hideAdContainer();
				// The title is the second entry of the navigation item array.
				activity.setTitle(getResources().getStringArray(R.array.navigation_items)[1]);

				activity.setCurrentMailTitleVisible();
			}
			// Focus is chosen once per factory-created instance, after initData has filled the
			// fields.
			if (firstStart) {
				setFocusOnEmptyEditText();
				firstStart = false;
			}

			binding.newMailTo.expand();
			binding.newMailCc.expand();
			binding.newMailBcc.expand();
			// Scrolling is switched on 500 ms after resume, after the token fields have been
			// expanded.
			binding.scrollview.postDelayed(() -> binding.scrollview.scrollEnabled = true, 500);

			// The PGP sign and encrypt options appear only when the "pgp" preference is true and
			// the installation check passes.
			boolean enabled = MailApp.getInstance().getPrefs().getBoolean("pgp", false);
			if (MailApp.checkOpenKeychainInstallation() && enabled) {
				binding.llPgpContainer.setVisibility(View.VISIBLE);
			} else {
				binding.llPgpContainer.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The dialog is dismissed here because it belongs to the old activity; the saved flag
		// makes onCreateView rebuild it with deleteMail.
		outState.putBoolean(PARAM_CCBCCVISIBLE, isCcBccVisible);
		outState.putSerializable("onlineStorageIds", onlineStorageIDs);
		outState.putSerializable("fileAttachments", localFiles);
		if (deleteDialog != null && deleteDialog.isShowing()) {
			outState.putBoolean("deleteDialogVisible", deleteDialogVisible);
			deleteDialog.dismiss();
		}
	}

	private void initActions() {
		binding.newMailFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Changing the sender swaps the signature through setSignature, except when the
				// arguments carry "draftId", where the body is left untouched.
				String myObject = spinneradapter.getItem(position);

				boolean isDraftMode = getArguments() != null && getArguments().containsKey("draftId");

				if (myObject != null && !isDraftMode) {
					setSignature(myObject);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		binding.btnAttachment.setOnClickListener(view ->
				openRight()
		);

		// Tapping the sender row toggles the cc and bcc rows; passing false for bcc puts focus on
		// the cc field.
		final View.OnClickListener newcc_click = view -> {
			isCcBccVisible = !isCcBccVisible;
			showCcBcc(isCcBccVisible, null, false);
		};

		binding.newMailFromLayout.setOnClickListener(newcc_click);

		// Focusing the body or the To field hides cc and bcc again if they are shown.
		final View.OnFocusChangeListener onFocusChangeListener = (v, hasFocus) -> {
			if (hasFocus && isCcBccVisible) {
				showCcBcc(false, null, false);
			}
		};

		binding.newMailText.setOnFocusChangeListener(onFocusChangeListener);

		binding.newMailTo.setOnFocusChangeListener(onFocusChangeListener);

		// Each outcome cancels the progress dialog and clears the static request, so onCreateView
		// will not rebind a finished send.
		mailSendListener = new ApiResultListener() {

			@Override
			public void onSuccess(JsonElement result) {
				if (mailSendRequest != null) {
					mailSendRequest.cancelDialog();
				}
				mailSendRequest = null;
				String ok = JsonHelper.getString(result, "result");

				// Only a "result" of "ok" counts as success; a mail that came from a draft then
				// deletes that draft, which itself leads back, otherwise goBack runs directly.
				if (ok.equals("ok")) {
					MailApp.showToast(R.string.mail_send_success);
					if (getArguments() != null && getArguments().containsKey("draftId")) {
						deleteDraft();
					} else {
						goBack();
					}
				}
			}

			@Override
			public void onApiError(JsonElement json) {
				if (mailSendRequest != null) {
					mailSendRequest.cancelDialog();
				}
				mailSendRequest = null;
				// Only these two error descriptions show a message; any other API error just
				// closes the dialog.
				String error_description = JsonHelper.getString(json, "error_description");
				// Send error
				if (error_description.equals("One or more files were not found"))
					MailApp.showToast(R.string.mail_send_attachment_not_found);
				else if (error_description.equals("attachment_too_big"))
					MailApp.showToast(R.string.mail_send_attachment_too_big);
			}

			@Override
			public void onNetworkError(IOException e) {
				if (mailSendRequest != null) {
					mailSendRequest.cancelDialog();
				}
				mailSendRequest = null;
				// A network error whose message is exactly "canceled" produces no message.
				boolean canceled = e != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals("canceled");
				if (!canceled) {
					MailApp.showToast(R.string.mail_send_unknown_error);
				}
			}
		};
		binding.newMailText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				textChanged = true;
			}
		});

		// Checking sign asks PGP for signing keys; a SignKeySelectedEvent with an invalid key
		// unchecks the box again, which clears isSigningOn through this same listener.
		final CompoundButton.OnCheckedChangeListener onChecked = (buttonView, isChecked) -> {
			switch (buttonView.getId()) {
				case R.id.cb_sign_content:
					isSigningOn = isChecked;
					if (isChecked) {
						PGP.getSignKeyIds(new Intent());
					}
					break;
				case R.id.cb_encrypt_content:
					isEncryptionOn = isChecked;
					break;
			}
		};

		binding.cbEncryptContent.setOnCheckedChangeListener(onChecked);
		binding.cbSignContent.setOnCheckedChangeListener(onChecked);
	}

	private void initData(Bundle savedInstanceState) {
		final Bundle bundle = getArguments();
		// Every factory sets "mailObject", and getHeader and getBody fall back to empty values if
		// it is null.
		object = (MailObject) bundle.getSerializable("mailObject");
		JsonElement header = getHeader();
		String from = JsonHelper.getString(header, "original-to");

		// Prefilling runs only on first creation; restored views keep their own text and bubbles.
		if (savedInstanceState == null) {
			setText();

			for (int i = 0; i < spinneradapter.getCount(); i++) {
				String mail = spinneradapter.getItem(i).toLowerCase(Locale.getDefault());
				if (!TextUtils.isEmpty(from) && mail.equals(from.toLowerCase(Locale.getDefault()))) {
					binding.newMailFrom.setSelection(i);
					break;
				}
			}
			final boolean reply = getArguments() != null && getArguments().containsKey(PARAM_REPLY);
			final boolean replyAll = getArguments() != null && getArguments().containsKey(PARAM_REPLY_ALL);
			final boolean forward = getArguments() != null && getArguments().containsKey(PARAM_FORWARD);
			// Reply is checked before reply-all and forward; drafts, newMailTo and shared content
			// all use setupDefault, which also takes the subject unchanged from the header.
			if (reply) {
				setupReply();
			} else if (replyAll) {
				setupReplyAll();
			} else if (forward) {
				setupForward();
			} else {
				setupDefault();
				binding.newMailSubject.setText(JsonHelper.getString(header, "subject"));
			}

			// Attachments from the arguments go through addAttachment, which updates the badge for
			// each new file.
			if (bundle.containsKey(PARAM_ATTACHMENTS)) {
				ArrayList<File> files = (ArrayList<File>) bundle.getSerializable(PARAM_ATTACHMENTS);
				if (files != null) {
					for (File f : files) {
						addAttachment(f);
					}
				}
			}

			if (bundle.containsKey(PARAM_STORAGE_FILES)) {
				ArrayList<StorageFileObject> files = (ArrayList<StorageFileObject>) bundle.getSerializable(PARAM_STORAGE_FILES);
				if (files != null) {
					for (StorageFileObject f : files) {
						addOnlineStorageAttachment(f.getId(), f.getFilename());
					}
				}
			}

			if (bundle.containsKey(PARAM_LOCAL_FILES)) {
				addLocalFileAttachments(bundle.getStringArrayList(PARAM_LOCAL_FILES));
			}
		}

		// Restored instances only read back the cc/bcc flag; new ones focus the To field and show
		// the keyboard after 200 ms.
		if (savedInstanceState != null) {
			isCcBccVisible = savedInstanceState.getBoolean(PARAM_CCBCCVISIBLE, false);
		} else {
			binding.newMailTo.requestFocus();
			binding.newMailTo.postDelayed(() -> {
				if (getActivity() != null) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(binding.newMailTo, 0);
					}
				}
			}, 200);
		}

		// Posted so showCcBcc runs after the current pass; with savedInstanceState non-null it
		// applies visibility without requesting focus.
		final Handler handler = new Handler();

		handler.post(() -> {
			showCcBcc(isCcBccVisible, savedInstanceState, false);
		});

		// Ignore text changes made while filling in the initial content
		handler.postDelayed(() -> {
			textChanged = false;
		}, 500);
	}

	/**
	 * The subject is formatted with the reply_subject string, and the original sender becomes the
	 * single To bubble.
	 */
	private void setupReply() {
		JsonElement header = getHeader();
		binding.newMailSubject.setText(getString(R.string.reply_subject, JsonHelper.getString(header, "subject")));
		String name = JsonHelper.getString(header, "fromName");
		String email = JsonHelper.getString(header, "fromEmail");
		setBubbles(binding.newMailTo, new EmailNamePair(email, name));
	}

	private void setupReplyAll() {
		JsonElement header = getHeader();
		binding.newMailSubject.setText(getString(R.string.reply_subject, JsonHelper.getString(header, "subject")));
		String name = JsonHelper.getString(header, "fromName");
		String email = JsonHelper.getString(header, "fromEmail");
		setBubbles(binding.newMailTo, new EmailNamePair(email, name));

		List<String> mails = AccountDetails.getSelectedAccount().getAllActiveEmailAddresses().mails();

		ArrayList<EmailNamePair> recipients = new ArrayList<>();

		if (JsonHelper.has(header, "ccArray")) {
			JsonArray jsonCcArray = JsonHelper.getArray(header, "ccArray");
			for (int x = 0; x < jsonCcArray.size(); x++) {
				JsonObject jsonCc = jsonCcArray.get(x).getAsJsonObject();
				String ccMail = JsonHelper.getString(jsonCc, "mail");
				String ccName = JsonHelper.getString(jsonCc, "name");
				recipients.add(new EmailNamePair(ccMail, ccName));
			}
		}
		if (JsonHelper.has(header, "toArray")) {
			JsonArray jsonToArray = JsonHelper.getArray(getHeader(), "toArray");
			for (int x = 0; x < jsonToArray.size(); x++) {
				JsonObject jsonRecipient = jsonToArray.get(x).getAsJsonObject();
				// Unlike the cc loop, these read the keys directly, so each toArray entry needs
				// non-null "mail" and "name" values.
				String recipientMail = jsonRecipient.get("mail").getAsString();
				String recipientName = jsonRecipient.get("name").getAsString();
				if (!mails.contains(recipientMail)) {
					recipients.add(new EmailNamePair(recipientMail, recipientName));
				}
			}
		}

		setBubbles(binding.newMailCc, recipients);
	}

	/**
	 * Forwarding only sets the subject; recipients stay empty and setText adds the quoted
	 * original.
	 */
	private void setupForward() {
		JsonElement header = getHeader();
		binding.newMailSubject.setText(getString(R.string.forward_subject, JsonHelper.getString(header, "subject")));
	}

	/**
	 * Copies "toArray", "ccArray" and "bccArray" from the header into the matching bubble fields,
	 * each entry as a mail/name pair.
	 */
	private void setupDefault() {
		JsonElement header = getHeader();

		ArrayList<EmailNamePair> toRecipients = new ArrayList<>();
		ArrayList<EmailNamePair> ccRecipients = new ArrayList<>();
		ArrayList<EmailNamePair> bccRecipients = new ArrayList<>();

		if (JsonHelper.has(header, "toArray")) {
			JsonArray jsonToArray = JsonHelper.getArray(header, "toArray");
			for (int x = 0; x < jsonToArray.size(); x++) {
				JsonObject jsonRecipient = jsonToArray.get(x).getAsJsonObject();
				String mail = JsonHelper.getString(jsonRecipient, "mail");
				String name = JsonHelper.getString(jsonRecipient, "name");
				toRecipients.add(new EmailNamePair(mail, name));
			}
			setBubbles(binding.newMailTo, toRecipients);
		}

		if (JsonHelper.has(header, "ccArray")) {
			JsonArray jsonCcArray = JsonHelper.getArray(header, "ccArray");
			for (int x = 0; x < jsonCcArray.size(); x++) {
				JsonObject jsonCc = jsonCcArray.get(x).getAsJsonObject();
				String mail = JsonHelper.getString(jsonCc, "mail");
				String name = JsonHelper.getString(jsonCc, "name");
				ccRecipients.add(new EmailNamePair(mail, name));
			}
			setBubbles(binding.newMailCc, ccRecipients);
		}
		if (JsonHelper.has(header, "bccArray")) {
			JsonArray jsonBccArray = JsonHelper.getArray(header, "bccArray");
			for (int x = 0; x < jsonBccArray.size(); x++) {
				JsonObject jsonBcc = jsonBccArray.get(x).getAsJsonObject();
				String mail = JsonHelper.getString(jsonBcc, "mail");
				String name = JsonHelper.getString(jsonBcc, "name");
				bccRecipients.add(new EmailNamePair(mail, name));
			}
			setBubbles(binding.newMailBcc, bccRecipients);
		}
	}


	private void setText() {
		final boolean reply = getArguments() != null
				&& getArguments().containsKey(PARAM_REPLY);

		final boolean replyAll = getArguments() != null
				&& getArguments().containsKey(PARAM_REPLY_ALL);

		final boolean forward = getArguments() != null
				&& getArguments().containsKey(PARAM_FORWARD);

		// getBody returns an empty string rather than null, so the replaceAll below always has a
		// string to work on.
		String bodyText = getBody();
		if (reply || replyAll || forward) {
			// Remove style tag definitions before converting the HTML body to plain text
			bodyText = bodyText.replaceAll("<style type=\"text/css\">[\\W\\w]*?</style>", "");
			String htmlBody = bodyText;
			// Each source line is trimmed before the HTML is converted to styled text.
			String[] htmlLines = htmlBody.split("\n");
			for (int i = 0; i < htmlLines.length; i++) {
				htmlLines[i] = htmlLines[i].trim();
			}
			htmlBody = TextUtils.join("\n", htmlLines);
			Spanned body = Html.fromHtml(htmlBody);

			// Html.fromHtml puts the object replacement character U+FFFC where it finds an image;
			// it becomes a line break before the text is split into quoted lines.
			String[] lines = body.toString().replace('\uFFFC', '\n').split("\n");

			StringBuilder newBodyText = new StringBuilder();
			// A header is only written when the original body is non-empty; it starts with two
			// blank lines so the user's text can go above the quote.
			if (!TextUtils.isEmpty(bodyText)) {
				newBodyText = new StringBuilder("\n\n");
				if (forward) {
					JsonElement header = getHeader();

					newBodyText.append("> ").append(getString(R.string.forward_header)).append("\n>\n");
					// The sender line prefers the display name, then the address, then an empty
					// value.
					if (JsonHelper.has(header, "fromName")) {
						newBodyText.append("> ").append(getString(R.string.print_from, JsonHelper.getString(header, "fromName"))).append("\n");
					} else if (JsonHelper.has(header, "fromEmail")) {
						newBodyText.append("> ").append(getString(R.string.print_from, JsonHelper.getString(header, "fromEmail"))).append("\n");
					} else {
						newBodyText.append("> ").append(getString(R.string.print_from, "")).append("\n");
					}

					String to = JsonHelper.getString(header, "to");
					newBodyText.append("> ").append(getString(R.string.print_to, to)).append("\n");
					String cc = JsonHelper.getString(header, "cc");
					if (!cc.equals(""))
						newBodyText.append("> ").append(getString(R.string.print_copy, cc)).append("\n");
					// "rawInternalDateTS" holds seconds, converted to milliseconds; e.g. "60"
					// becomes 60000 ms. Long.parseLong throws if the value is missing or not a
					// number.
					String timestamp = JsonHelper.getString(header, "rawInternalDateTS");
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(Long.parseLong(timestamp) * 1000);

					String useDate = new SimpleDateFormat("dd.MM.yyyy - HH:mm",
							Locale.getDefault()).format(cal.getTime());
					newBodyText.append("> ").append(getString(R.string.print_date, useDate)).append("\n");
					newBodyText.append("> ").append(getString(R.string.print_subject, JsonHelper.getString(header, "subject"))).append("\n");
					newBodyText.append("> \n");
					newBodyText.append("> \n");
				} else {
					String timestamp = JsonHelper.getString(getHeader(), "rawInternalDateTS");
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(Long.parseLong(timestamp) * 1000);

					String useDate = new SimpleDateFormat("dd.MM.yyyy - HH:mm",
							Locale.getDefault()).format(cal.getTime());

					String name = JsonHelper.getString(getHeader(), "fromName");
					String email = JsonHelper.getString(getHeader(), "fromEmail");
					EmailNamePair emailrecipient = new EmailNamePair(email, name);
					// The reply header names the sender by display name, or by address when the
					// name is empty.
					String display = TextUtils.isEmpty(emailrecipient.name) ? emailrecipient.email : emailrecipient.name;

					newBodyText.append("> ").append(getString(R.string.reply_header, useDate, display)).append("\n");
					newBodyText.append(">\n>\n");
				}
			}

			// Every converted line gets a "> " prefix. Example: an empty body splits into one
			// empty line, giving just "> \n" with no header.
			for (String line : lines) {
				newBodyText.append("> ").append(line).append("\n");
			}

			if (TextUtils.isEmpty(newBodyText.toString())) {
				return;
			}

			// The quote is wrapped in originalTextSpan so setSignature can insert the signature
			// above it.
			originalTextSpan = new MailSpannable(newBodyText.toString());

			int start = binding.newMailText.getText().length();

			binding.newMailText.append(newBodyText.toString());

			int spanEnd = start + newBodyText.length();

			// The span end is kept between start and the current text length, so setSpan gets a
			// valid range even if the appended text ended up shorter.
			if (spanEnd > binding.newMailText.length()) {
				spanEnd = binding.newMailText.length();
			}

			if (spanEnd < start) {
				spanEnd = start;
			}
			binding.newMailText.getText().setSpan(originalTextSpan, start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// In the default mode the whole body plus two newlines replaces the field. This span
			// is not kept in originalTextSpan, so setSignature appends the signature at the end.
			String originalText = getBody() + "\n\n";
			binding.newMailText.setText(originalText);

			int size = originalText.length();
			MailSpannable newSpannable = new MailSpannable(originalText);
			int newMailTextLength = binding.newMailText.getText().length();
			if (newMailTextLength >= size) {
				newMailTextLength = size;
			}
			// An IndexOutOfBoundsException from setSpan is only printed; the text stays without a
			// span.
			try {
				binding.newMailText.getText().setSpan(newSpannable, 0, newMailTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	private void setSignature(String mail) {
		// The selection is saved because inserting or replacing the signature moves it; it is
		// restored at the end only if the body has focus.
		final int posStart = binding.newMailText.getSelectionStart();
		final int posEnd = binding.newMailText.getSelectionEnd();

		// The mail id is "0" when the address is empty, no account is selected or the account
		// knows no id for it; FOR_MAIN shows the signature only for id "0".
		String mailId = !mail.equals("") && (AccountDetails.getSelectedAccount() != null) ? AccountDetails.getSelectedAccount().getMailId(mail) : "0";
		if (mailId == null) mailId = "0";

		final boolean showSignatureOnAll = SignatureFragment.getSignatureType() == SignatureFragment.SignatureType.FOR_ALL;
		final boolean showSignatureForPrimary = SignatureFragment.getSignatureType() == SignatureFragment.SignatureType.FOR_MAIN
				&& mailId.equals("0");

		// The signature is the configured text preceded by two newlines, or empty when the
		// signature type does not apply to this sender.
		String signature = (showSignatureOnAll || showSignatureForPrimary) ? "\n\n" + SignatureFragment.getSignature() : "";

		Editable text = binding.newMailText.getText();

		// First insertion goes right before the quoted block, or at the end when there is none.
		// Example: with body "Hi\n\n" and a quote starting at 4, the signature is inserted at 4
		// and the span covers it.
		if (signatureSpan == null && !TextUtils.isEmpty(signature)) {
			signatureSpan = new MailSpannable(signature);
			int signatureInsertPos;
			if (originalTextSpan == null) {
				signatureInsertPos = text.length();
			} else {
				signatureInsertPos = text.getSpanStart(originalTextSpan);
			}

			int signatureSpanEnd = signatureInsertPos + signatureSpan.length();
			text.insert(signatureInsertPos, signature);
			text.setSpan(signatureSpan, signatureInsertPos, signatureSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			int signatureStartPos = text.getSpanStart(signatureSpan);
			int signatureEndPos = text.getSpanEnd(signatureSpan);

			if (signatureStartPos == -1) {
				if (originalTextSpan == null) {
					signatureStartPos = text.length();
				} else {
					signatureStartPos = text.getSpanStart(originalTextSpan);
				}
			}

			if (signatureEndPos == -1) {
				signatureEndPos = signatureStartPos + (signatureSpan == null ? 0 : signatureSpan.length());
			}

			// Both positions fall back to 0 when the quote span has been removed from the text and
			// no position could be found.
			if (signatureStartPos == -1 || signatureEndPos == -1) {
				signatureStartPos = 0;
				signatureEndPos = 0;
			}

			text.replace(signatureStartPos, signatureEndPos, signature);

			if (signatureSpan != null) {
				text.removeSpan(signatureSpan);
			}

			signatureSpan = new MailSpannable(signature);

			// An empty signature leaves signatureSpan null, so the next sender change takes the
			// first-insertion branch again.
			if (TextUtils.isEmpty(signature)) {
				signatureSpan = null;
			} else {
				text.setSpan(signatureSpan, signatureStartPos, signatureEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		if (binding.newMailText.hasFocus())
			binding.newMailText.setSelection(posStart, posEnd);
	}

	private void checkAttachments() {
		// The badge shows local plus storage attachments; e.g. two local files and one storage
		// file show "3", and zero hides the badge and the button's top margin.
		int onlineStorageCount = localFiles.size() + onlineStorageIDs.size();
		int margin = (int) MailApp.getInstance().getResources().getDimension(R.dimen.button_attachment_margin_top);

		binding.btnAttachmentCount.setText(String.valueOf(onlineStorageCount));
		binding.btnAttachmentCount.setVisibility(onlineStorageCount > 0 ? View.VISIBLE : View.GONE);

		FrameLayout.LayoutParams attachmentCountLayoutParams = (FrameLayout.LayoutParams) binding.btnAttachment.getLayoutParams();
		attachmentCountLayoutParams.topMargin = onlineStorageCount > 0 ? margin : 0;
		binding.btnAttachment.setLayoutParams(attachmentCountLayoutParams);
	}

	private void setBubbles(ContactsCompletionView ccView, ArrayList<EmailNamePair> emails) {
		for (EmailNamePair pair : emails) {
			setBubbles(ccView, pair);
		}
	}

	/**
	 * The display name labels the bubble when it is non-empty, otherwise the address is used for
	 * both label and value; a pair without an address adds nothing.
	 */
	private void setBubbles(ContactsCompletionView comv, EmailNamePair emailAndName) {
		if (emailAndName == null)
			return;
		ContactBubble tmppc;
		if (emailAndName.name != null && emailAndName.email != null && !emailAndName.name.equals("")) {
			tmppc = new ContactBubble(emailAndName.name, emailAndName.email);
			comv.addObject(tmppc);
		} else {
			if (emailAndName.email != null) {
				tmppc = new ContactBubble(emailAndName.email, emailAndName.email);
				comv.addObject(tmppc);
			}
		}
	}

	/**
	 * Focus goes to To when it is empty and the header has no "toArray", else to the subject if
	 * empty, else to the start of the body above any quote. The keyboard is shown 200 ms later if
	 * the activity still exists.
	 */
	private void setFocusOnEmptyEditText() {
		JsonElement presetToRecipients = object == null ? new JsonObject() : object.getHeader();

		if (!binding.newMailTo.getObjects().isEmpty() || JsonHelper.has(presetToRecipients, "toArray")) {
			if (binding.newMailSubject.getText().length() == 0) {
				binding.newMailSubject.requestFocus();

				binding.newMailSubject.postDelayed(() -> {
					if (getActivity() != null) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.showSoftInput(binding.newMailSubject, 0);
						}
					}
				}, 200);
			} else {
				binding.newMailText.requestFocus();
				binding.newMailText.setSelection(0);

				binding.newMailText.postDelayed(() -> {
					if (getActivity() != null) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.showSoftInput(binding.newMailText, 0);
						}
					}
				}, 200);
			}
		} else {
			binding.newMailTo.requestFocus();

			binding.newMailTo.postDelayed(() -> {
				if (getActivity() != null) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(binding.newMailTo, 0);
					}
				}
			}, 200);
		}
	}

	// OnlineStorage
	private void startdownload(String filename, String onlineStorageId, ApiRequestDownload.ResultListener downloadListener) {
		// Downloads one online storage file by id and reports the local File to the listener;
		// encryptFiles uses it to fetch files before encrypting them.
		ApiRequestDownload mReq = new ApiRequestDownload(Constants.ONLINESTORAGE_FILES_DOWNLOAD, filename, false, true);
		mReq.addParameter("id", onlineStorageId);
		mReq.setOnResultListener(downloadListener);
		mReq.executeRequest();
	}

	private void addUnencryptedFiles() {
		// Local files become "attachments[0]", "attachments[1]" and so on; storage files are sent
		// as a comma-joined id list, e.g. ids "a" and "b" give "a,b", and an empty list gives an
		// empty parameter. mailSendRequest must already exist.
		for (int i = 0; i < localFiles.size(); i++) {
			mailSendRequest.addAttachment("attachments[" + i + "]", localFiles.get(i));
		}

		List<String> storageIds = new ArrayList<>();

		for (StoragePair storagePair : onlineStorageIDs) {
			storageIds.add(storagePair.id);
		}

		String args = TextUtils.join(",", storageIds);
		mailSendRequest.addParameter("storageFileIds", args);
	}

	private byte[] getBytesFromFile(File file) throws IOException {
		// The buffer is sized from the file length cast to int and filled by a single read; the
		// number of bytes read is only logged.
		byte[] bytes = new byte[(int) file.length()];

		FileInputStream fis = new FileInputStream(file);
		int nread = fis.read(bytes);
		Log.d(getClass().getSimpleName(), "getBytesFromFile: " + nread);

		fis.close();
		return bytes;
	}

	// Parse Bubbles to String
	private String getAdresses(ContactsCompletionView contactsCompletionView) {
		// Each bubble's raw data is joined with ";"; no bubbles gives an empty string, which the
		// callers use to skip cc and bcc.
		List<ContactBubble> objects = contactsCompletionView.getObjects();
		List<String> myStringList = new ArrayList<>();
		for (ContactBubble c : objects) {
			myStringList.add(c.getRawdata());
		}
		String s;
		if (objects.isEmpty()) {
			s = "";
		} else {
			s = TextUtils.join(";", myStringList);
		}
		return s;
	}

	private JsonElement getHeader() {
		// A missing MailObject yields an empty JsonObject, so JsonHelper lookups always get a
		// non-null element.
		return object == null ? new JsonObject() : object.getHeader();
	}

	private String getBody() {
		return object == null ? "" : object.getNonNullBody();
	}

	public void showSaveAsDraftDialog() {
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			if (activity.getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				}
			}
			binding.drawerLayout.closeDrawer(binding.attachments);
		}

		// The draft prompt is skipped when all recipient fields and the subject are empty, there
		// are no attachments and the body was not edited. The body counts only through
		// textChanged, so a prefilled quote or signature alone does not trigger the prompt.
		boolean noDataInFields = binding.newMailTo.getText().length() <= 0;
		noDataInFields = binding.newMailCc.getText().length() <= 0 && noDataInFields;
		noDataInFields = binding.newMailBcc.getText().length() <= 0 && noDataInFields;
		noDataInFields = binding.newMailSubject.getText().length() <= 0 && noDataInFields;
		noDataInFields = !textChanged && noDataInFields;
		noDataInFields = onlineStorageIDs.isEmpty() && noDataInFields;
		noDataInFields = localFiles.isEmpty() && noDataInFields;

		if (noDataInFields) {
			goBack();
		} else {
			AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
			ab.setTitle(MailApp.get(R.string.save_draft_dialog_title));
			ab.setMessage(MailApp.get(R.string.save_draft_dialog_message));
			// Yes saves the draft if the network is available, No leaves without saving, Cancel
			// keeps the screen open.
			ab.setPositiveButton(MailApp.get(R.string.yes), (dialog, which) -> {
				if (!MailApp.isNetworkAvailable()) {
					MailApp.showNoConnectionDialog(getActivity());
				} else {
					saveAsDraft();
				}
			});
			ab.setNeutralButton(MailApp.get(R.string.cancel), null);
			ab.setNegativeButton(MailApp.get(R.string.no), (dialog, which) -> goBack());
			ab.setCancelable(false);
			ab.create().show();
		}
	}

	/**
	 * Shows or hides the cc and bcc rows together and records the state. When shown on a fresh
	 * start, bcc chooses whether the cc or the bcc field gets focus and the keyboard 200 ms later.
	 */
	private void showCcBcc(boolean isVisible, Bundle savedInstanceState, boolean bcc) {
		binding.ccLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		binding.bccLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		binding.ccDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		binding.bccDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		isCcBccVisible = isVisible;

		if (isCcBccVisible) {
			binding.newMailCc.expand();
			binding.newMailBcc.expand();
			if (savedInstanceState == null) {
				if (!bcc) {
					binding.newMailCc.requestFocus();

					binding.newMailCc.postDelayed(() -> {
						if (getActivity() != null && !getActivity().isFinishing()) {
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null) {
								imm.showSoftInput(binding.newMailCc, 0);
							}
						}
					}, 200);
				} else {
					binding.newMailBcc.requestFocus();

					binding.newMailBcc.postDelayed(() -> {
						if (getActivity() != null && !getActivity().isFinishing()) {
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null) {
								imm.showSoftInput(binding.newMailBcc, 0);
							}
						}
					}, 200);
				}
			}
			// The sender row label changes with the state: a plain from label when cc/bcc is
			// shown, a combined cc/bcc/from label when hidden.
			binding.newMailFromTitle.setText(MailApp.get(R.string.from));
		} else {
			binding.newMailFromTitle.setText(MailApp.get(R.string.mail_cc_bcc_from));
			// if the cc/bcc fields get hidden while focused, move the focus to the first empty field
			if (binding.newMailCc.hasFocus() || binding.newMailBcc.hasFocus())
				setFocusOnEmptyEditText();
		}
	}

	private void checkBubblesBeforeEmailSend() {
		// Text still typed in the focused bubble field, ignoring commas, must become a bubble
		// first: the listener sends once onTokenAdded fires and then removes itself. Sending
		// happens only from that callback.
		View frocusedView = getActivity().getCurrentFocus();
		if (frocusedView instanceof ContactsCompletionView) {
			final ContactsCompletionView ccv = (ContactsCompletionView) frocusedView;
			String text = ccv.getText().toString().replaceAll(",", "").trim();
			if (text.isEmpty()) {
				sendMail();
			} else {
				ccv.setTokenListener(new TokenListener() {
					@Override
					public void onTokenAdded() {
						ccv.setTokenListener(null);
						sendMail();

					}

					@Override
					public void onTokenRemoved() {
					}
				});
				ccv.checkBubbles();
			}
		} else {
			sendMail();
		}
	}


	private void sendMail() {
		// To, Cc and Bcc are checked in that order; an invalid Cc or Bcc field also reveals the
		// cc/bcc rows, with focus on the bad one.
		if (binding.newMailTo.hasDuplicatesOrInvalidMails(false)) {
			MailApp.showToast(R.string.invalid_receipent_mail_address);
			return;
		}

		if (binding.newMailCc.hasDuplicatesOrInvalidMails(false)) {
			MailApp.showToast(R.string.invalid_receipent_mail_address);
			showCcBcc(true, null, false);
			return;
		}

		if (binding.newMailBcc.hasDuplicatesOrInvalidMails(false)) {
			MailApp.showToast(R.string.invalid_receipent_mail_address);
			showCcBcc(true, null, true);
			return;
		}

		// The body is taken as plain text including signature and quote; the PGP calls get its
		// bytes in the platform default charset.
		String bodyText = String.valueOf(binding.newMailText.getText());

		mailSendRequest = new ApiRequestUpload(Constants.MAIL_SEND);

		// With any PGP option the request only gets its dialog here; the body and files are added
		// later in the PGPEncryptionEvent handlers, which end in doSendMail.
		if (isEncryptionOn && isSigningOn) {
			mailSendRequest.startDialog(getActivity(), MailApp.get(R.string.mail_sign_and_crypt_progress));
			PGP.signAndEncryptMessage(new Intent(), bodyText.getBytes());
		} else if (isSigningOn) {
			mailSendRequest.startDialog(getActivity(), MailApp.get(R.string.mail_sign_progress));
			PGP.cleartextSign(new Intent(), bodyText.getBytes());
		}else if (isEncryptionOn) {
			mailSendRequest.startDialog(getActivity(), MailApp.get(R.string.mail_crypt_progress));
			PGP.encryptMessage(new Intent(), bodyText.getBytes());
		} else {
			mailSendRequest.addParameter("bodyText", bodyText);
			addUnencryptedFiles();
			doSendMail();
		}
	}

	private void encryptFiles() {
		// The queue is rebuilt for every send: local files first, then storage files as their
		// downloads finish.
		filesToEncrypt.clear();
		encryptedFiles = 0;
		filesToEncrypt.addAll(localFiles);

		// A one-element array lets the lambda change the counter. Every callback counts, even when
		// no file arrives, so with two storage ids where one download fails encryption still
		// starts after the second callback with the local files plus one.
		final int[] downloadedAttachments = {0};

		ApiRequestDownload.ResultListener downloadListener = (File attachment2, boolean tooBig) -> {
			if (attachment2 != null && attachment2.exists()) {
				filesToEncrypt.add(attachment2);
			}

			downloadedAttachments[0]++;

			if (downloadedAttachments[0] == onlineStorageIDs.size()) {
				doEncryptFiles(filesToEncrypt);
			}
		};

		// Without storage files no download is needed and encryption starts at once.
		if (onlineStorageIDs.isEmpty()) {
			doEncryptFiles(filesToEncrypt);
		} else {
			for (StoragePair storagePair : onlineStorageIDs) {
				startdownload(storagePair.name, storagePair.id, downloadListener);
			}
		}
	}

	/**
	 * Starts the chain with the first file only; onAttachmentEncrypted encrypts each following
	 * one. An empty list sends the mail directly.
	 */
	private void doEncryptFiles(List<File> files) {
		if (files.isEmpty()) {
			doSendMail();
			return;
		}
		try {
			File fileToEncrypt = files.get(0);

			byte[] bytesFromFile = getBytesFromFile(fileToEncrypt);

			Intent intent = new Intent();
			// The file name goes into the intent as "original_filename"; signAndEncryptFile is
			// used instead when signing is also on.
			intent.putExtra("original_filename", fileToEncrypt.getName());

			if (isSigningOn) {
				PGP.signAndEncryptFile(intent, bytesFromFile);
			} else {
				PGP.encryptFile(intent, bytesFromFile);
			}
		} catch (IOException e) {
			MailApp.showToast(R.string.mail_send_crypt_file_error);
			if (mailSendRequest != null) {
				mailSendRequest.cancelDialog();
			}
		}
	}

	private void doSendMail() {
		// The sender's mail id falls back to "0" when the account has no id for the selected
		// address.
		String from = binding.newMailFrom.getSelectedItem().toString();
		String mailId = AccountDetails.getSelectedAccount().getMailId(from);
		if (mailId == null) {
			mailId = "0";
		}
		String to = getAdresses(binding.newMailTo);
		String cc = getAdresses(binding.newMailCc);
		String bcc = getAdresses(binding.newMailBcc);
		String subject = String.valueOf(binding.newMailSubject.getText());

		// An empty To field aborts the send: the dialog is closed and the static request dropped.
		if (to.length() == 0) {
			MailApp.showToast(R.string.empty_receipent);
			mailSendRequest.cancelDialog();
			mailSendRequest = null;
			return;
		}

		mailSendRequest.startDialog(getActivity(), MailApp.get(R.string.mail_send_progress));
		mailSendRequest.addParameter("from", mailId);
		mailSendRequest.addParameter("to", to);
		if (!cc.equals("")) {
			mailSendRequest.addParameter("cc", cc);
		}

		if (!bcc.equals("")) {
			mailSendRequest.addParameter("bcc", bcc);
		}

		mailSendRequest.addParameter("subject", subject);
		JsonElement header = getHeader();
		// A non-empty "messageId" in the header is sent as "inReplyTo" in every mode, including
		// drafts.
		String messageId = JsonHelper.getString(header, "messageId");
		if (!TextUtils.isEmpty(messageId))
			mailSendRequest.addParameter("inReplyTo", messageId);
		final Bundle bundle = getArguments();
		final boolean reply = bundle != null && getArguments().containsKey(PARAM_REPLY);
		final boolean replyAll = bundle != null && getArguments().containsKey(PARAM_REPLY_ALL);
		final boolean forward = bundle != null && getArguments().containsKey(PARAM_FORWARD);
		// Reply and reply-all also send the original's folder and unique id, forward sends them
		// under the forwarded keys; a new mail sends neither.
		if (reply || replyAll)
			mailSendRequest.addParameter("inReplyToFolder", object.getFolderName());
		if (reply || replyAll)
			mailSendRequest.addParameter("inReplyToUniqueId", object.getUId());
		if (forward)
			mailSendRequest.addParameter("forwardedFolder", object.getFolderName());
		if (forward)
			mailSendRequest.addParameter("forwardedUniqueId", object.getUId());
		mailSendRequest.addParameter("dispositionNotification", "0");
		mailSendRequest.setOnResultListener(mailSendListener);
		mailSendRequest.executeRequest();
	}

	private void goBack() {
		// Compose screens opened from a file or text share reset the share data, set closeAll and
		// finish the activity instead of popping back.
		final boolean fromFileShare = ShareIntentHelper.getType() == ShareIntentHelper.ShareDataType.FILE_MAIL;
		final boolean fromTextShare = ShareIntentHelper.getType() == ShareIntentHelper.ShareDataType.TEXT_MAIL;
		if (fromFileShare || fromTextShare) {
			ShareIntentHelper.resetData();
			MailApp.closeAll = true;

			if (getActivity() != null) {
				getActivity().finish();
			} else {
				if (MainActivity.getInstance() != null) {
					MainActivity.getInstance().finish();
				}
			}
		} else {
			// Posted so the back stack is popped after the current callback has finished. When
			// navigation is in NEW_ACTION it switches to MAILFOLDER and reloads the folder list;
			// any exception from the pop is ignored.
			new Handler().post(() -> {
				MainActivity activity = (MainActivity) getActivity();
				if (activity == null) {
					activity = MainActivity.getInstance();
				}
				if (activity == null) {
					return;
				}

				FragmentManager fm = activity.getSupportFragmentManager();
				if (MainActivity.getNavigationState() == NavigationState.NEW_ACTION) {

					MainActivity.setNavigationState(NavigationState.MAILFOLDER);
					activity.setNavContainerVisible();

					MailFolderFragment mf = (MailFolderFragment) fm.findFragmentByTag(MailFolderFragment.TAG);
					if (mf != null) {
						mf.initData();
					}
				}
				try {
					fm.popBackStackImmediate();
				} catch (Exception ignored) {
				}
			});
		}
	}

	private void deleteMail() {
		// Unlike the draft prompt, the body here counts by its length, and an opened draft always
		// counts as data, so discarding a draft always asks first.
		boolean noDataInFields = binding.newMailTo.getText().length() <= 0;
		noDataInFields = binding.newMailCc.getText().length() <= 0 && noDataInFields;
		noDataInFields = binding.newMailBcc.getText().length() <= 0 && noDataInFields;
		noDataInFields = binding.newMailSubject.getText().length() <= 0 && noDataInFields;
		noDataInFields = binding.newMailText.getText().length() <= 0 && noDataInFields;
		noDataInFields = onlineStorageIDs.isEmpty() && noDataInFields;
		noDataInFields = localFiles.isEmpty() && noDataInFields;
		noDataInFields = !(getArguments() != null && getArguments().containsKey("draftId")) && noDataInFields;

		// The flag stays true while the dialog is open, so onSaveInstanceState can save it; both
		// buttons clear it.
		deleteDialogVisible = true;
		if (noDataInFields) {
			deleteDialogVisible = false;
			goBack();
		} else if (getActivity() != null) {
			AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
			ab.setTitle(MailApp.get(R.string.mail_discard_dialog_title));
			ab.setMessage(MailApp.get(R.string.mail_discard_dialog_message));
			ab.setPositiveButton(MailApp.get(R.string.yes), (dialog, which) -> {
				deleteDialogVisible = false;
				// Confirming on an opened draft deletes it on the server, which then leads back;
				// otherwise the screen just closes.
				if (getArguments() != null && getArguments().containsKey("draftId")) {
					deleteDraft();
				} else {
					goBack();
				}
			});
			ab.setNegativeButton(MailApp.get(R.string.no), (dialog, which) -> {
				deleteDialogVisible = false;
				if (getActivity() != null) {
					if (getActivity().getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.showSoftInput(getActivity().getCurrentFocus(), 0);
						}
					}
				}
			});
			ab.setCancelable(false);
			deleteDialog = ab.create();
			deleteDialog.show();
		}
	}

	private void deleteDraft() {
		final String draftId = getArguments() != null ? getArguments().getString("draftId") : "";
		// The global uid is the Base64 of "Drafts" (no line wrap), a pipe and the draft id, e.g.
		// "<encoded Drafts>|42" for draft 42.
		final String folderId = Base64.encodeToString("Drafts".getBytes(), Base64.NO_WRAP);
		final String globalUid = folderId + "|" + draftId;
		try {
			ApiController.deleteDraft(globalUid, new ApiResultListener() {
				@Override
				public void onSuccess(JsonElement result) {
					// The draft leaves the local cache on success and on every error alike. goBack
					// runs only when the cache then holds no global uids and the activity is still
					// running.
					MailRepository.getInstance().delete(globalUid);
					if (MailRepository.getInstance().getCache().getGlobalUids().size() == 0
							&& (getActivity() != null && !getActivity().isFinishing()))
						goBack();
				}

				@Override
				public void onNetworkError(IOException e) {
					MailRepository.getInstance().delete(globalUid);
					if (MailRepository.getInstance().getCache().getGlobalUids().size() == 0
							&& (getActivity() != null && !getActivity().isFinishing()))
						goBack();
				}

				@Override
				public void onApiError(JsonElement result) {
					MailRepository.getInstance().delete(globalUid);
					if (MailRepository.getInstance().getCache().getGlobalUids().size() == 0
							&& (getActivity() != null && !getActivity().isFinishing()))
						goBack();
				}
			});
		} catch (Exception ignored) {
		}
	}

	private void saveAsDraft() {
		// These run with true and their results are ignored; unlike sendMail, saving a draft is
		// never blocked by invalid recipients.
		binding.newMailTo.hasDuplicatesOrInvalidMails(true);
		binding.newMailCc.hasDuplicatesOrInvalidMails(true);
		binding.newMailBcc.hasDuplicatesOrInvalidMails(true);
		String from = binding.newMailFrom.getSelectedItem().toString();
		String mailId = AccountDetails.getSelectedAccount().getMailId(from);
		String to = getAdresses(binding.newMailTo);
		String cc = getAdresses(binding.newMailCc);
		String bcc = getAdresses(binding.newMailBcc);
		String subject = String.valueOf(binding.newMailSubject.getText());
		// Drafts are always saved as plain text with unencrypted attachments; the PGP options do
		// not apply here.
		String body = String.valueOf(binding.newMailText.getText());
		List<String> onlineStorageIds = new ArrayList<>();
		for (StoragePair pair : onlineStorageIDs) {
			onlineStorageIds.add(pair.id);
		}
		String storageFileIds = TextUtils.join(",", onlineStorageIds);

		final ApiRequestUpload mail = new ApiRequestUpload(Constants.MAIL_SAVE_DRAFT);
		mail.startDialog(getActivity(), MailApp.get(R.string.mail_save_draft_progress));
		mail.addParameter("from", mailId);
		mail.addParameter("to", to);
		if (!cc.equals("")) {
			mail.addParameter("cc", cc);
		}
		if (!bcc.equals("")) {
			mail.addParameter("bcc", bcc);
		}
		mail.addParameter("subject", subject);
		mail.addParameter("bodyText", body);

		final Bundle bundle = getArguments();
		final boolean reply = bundle != null && getArguments().containsKey(PARAM_REPLY);
		final boolean replyAll = bundle != null && getArguments().containsKey(PARAM_REPLY_ALL);
		final boolean forward = bundle != null && getArguments().containsKey(PARAM_FORWARD);
		JsonElement header = getHeader();
		String messageId = JsonHelper.getString(header, "messageId");
		if (!TextUtils.isEmpty(messageId))
			mail.addParameter("inReplyTo", messageId);
		if (reply || replyAll)
			mail.addParameter("inReplyToFolder", object.getFolderName());
		if (reply || replyAll)
			mail.addParameter("inReplyToUniqueId", object.getUId());
		if (forward)
			mail.addParameter("forwardedFolder", object.getFolderName());
		if (forward)
			mail.addParameter("forwardedUniqueId", object.getUId());
		mail.addParameter("dispositionNotification", "0");
		mail.addParameter("storageFileIds", storageFileIds);
		for (int i = 0; i < localFiles.size(); i++) {
			mail.addAttachment("attachments[" + i + "]", localFiles.get(i));
		}
		mail.setOnResultListener(new ApiResultListener() {

			@Override
			public void onSuccess(JsonElement result) {
				mail.cancelDialog();
				String ok = JsonHelper.getString(result, "result");

				// On success an opened draft is deleted, since the save has just stored the
				// current content as a new one.
				if (ok.equals("ok")) {
					MailApp.showToast(R.string.mail_save_draft_success);
					if (getArguments() != null && getArguments().containsKey("draftId")) {
						deleteDraft();
					} else {
						goBack();
					}
				}
			}

			@Override
			public void onApiError(JsonElement json) {
				mail.cancelDialog();
				String error_description = JsonHelper.getString(json, "error_description");
				// Save error
				if (error_description.equals("One or more files were not found"))
					MailApp.showToast(R.string.mail_save_draft_error_attachment_not_found);
				else if (error_description.equals("attachment_too_big"))
					MailApp.showToast(R.string.mail_save_draft_error_attachment_too_big);
			}

			@Override
			public void onNetworkError(IOException e) {
				mail.cancelDialog();
				boolean canceled = e != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals("canceled");
				if (!canceled) {
					MailApp.showToast(R.string.mail_save_unknown_error);
				}
			}
		});
		mail.executeRequest();
	}

	private void PGPSucessful(PGPEncryptionEvent event) {

		// The request code of the finished PGP call picks how sending continues; all of them
		// except the attachment codes add the PGP output as "bodyText".
		switch (event.getRequestCode()) {
			case 9910:
				// For this code the attachments are added as they are, without encryption.
				mailSendRequest.addParameter("bodyText", new String(event.getBytes()));
				addUnencryptedFiles();
				doSendMail();
				return;
			case 9911:
			case 9912:
				mailSendRequest.addParameter("bodyText", new String(event.getBytes()));

				// For these codes the attachments are encrypted too, unless there are none.
				if (localFiles.isEmpty() && onlineStorageIDs.isEmpty()) {
					doSendMail();
				} else {
					encryptFiles();
				}

				return;

			// These codes are results of attachment encryption.
			case 8811:
			case 8812:
				onAttachmentEncrypted(event);
				return;

			default:

		}
	}

	private void onAttachmentEncrypted(PGPEncryptionEvent event) {
		//get filename from filesToEncrypt

		String filename = filesToEncrypt.get(encryptedFiles).getName();

		String fieldname = "attachments[" + encryptedFiles + "]";
		byte[] bytesEncrypted = event.getBytes();
		mailSendRequest.addEncryptedAttachment(fieldname, bytesEncrypted, filename);

		// Example with three files: they become attachments[0], [1] and [2], and doSendMail runs
		// after the third result. Each next file reuses the event's intent with a new
		// "original_filename".
		encryptedFiles++;

		if (encryptedFiles == filesToEncrypt.size()) {
			doSendMail();
		} else /*encrypt next file */ {
			try {
				File encryptedAttachment = filesToEncrypt.get(encryptedFiles);
				final byte[] bytes = getBytesFromFile(encryptedAttachment);

				final Intent intent1 = event.getData();
				intent1.putExtra("original_filename", encryptedAttachment.getName());

				if (isSigningOn) {
					PGP.signAndEncryptFile(intent1, bytes);
				} else {
					PGP.encryptFile(intent1, bytes);
				}
			} catch (IOException e) {
				// A read error stops the chain: the dialog closes, but the request stays in
				// mailSendRequest.
				MailApp.showToast(R.string.mail_send_crypt_file_error);
				if (mailSendRequest != null) {
					mailSendRequest.cancelDialog();
				}
			}
		}
	}

	@Override
	public void onAttachmentAddedOrRemoved() {
		checkAttachments();
	}

	@Override
	public void onDataSetChanged() {
		// Without an activity or a view there are no fields to update; the work is moved to the UI
		// thread because address book changes may arrive on another one.
		if (getActivity() != null && binding != null) {
			final NewMailFragment fragment = this;

			getActivity().runOnUiThread(() -> {
				// One adapter over a snapshot of the contact bubbles is shared by To, Cc and Bcc.
				ArrayList<ContactBubble> datalist = new ArrayList<>(AddressbookStateManager.mailContactsBubbleMap.values());
				ContactsAdapter adapter = new ContactsAdapter(fragment.getActivity(), datalist);
				if (binding.newMailTo != null) {
					binding.newMailTo.setAdapter(adapter);
				}
				if (binding.newMailCc != null) {
					binding.newMailCc.setAdapter(adapter);
				}
				if (binding.newMailBcc != null) {
					binding.newMailBcc.setAdapter(adapter);
				}
			});
		}
	}

	@Subscribe
	public void onEvent(PGPEncryptionEvent event) {
		// FAILED shows an error and then falls through to the CANCELED cleanup, which closes the
		// dialog and drops the request.
		switch (event.getStatus()) {
			case SUCESSFUL:
				PGPSucessful(event);
				break;
			case FAILED:
				// Request code 8811 gets the attachment error text; any other failed code gets the
				// general sign/encrypt error.
				if (event.getRequestCode() == 8811) {
					// encryption of attachment failed
					MailApp.showToast(R.string.mail_send_crypt_file_error);
				} else {
					MailApp.showToast(R.string.mail_sign_crypt_error);
				}
				// falls through
			case CANCELED:
				if (mailSendRequest != null) {
					mailSendRequest.cancelDialog();
				}
				mailSendRequest = null;
				break;

			// This status sends the current body text and attachments without PGP, on the request
			// created in sendMail.
			case SEND_UNENCRYPTED:
				mailSendRequest.addParameter("bodyText", String.valueOf(binding.newMailText.getText()));
				addUnencryptedFiles();
				doSendMail();
				break;
		}
	}

	@Subscribe
	public void onEvent(SignKeySelectedEvent event) {
		// Unchecking the box also clears isSigningOn through the checkbox listener set in
		// initActions.
		if (!event.isKeyValid()) {
			binding.cbSignContent.setChecked(false);
		}
	}

	public void openRight() {
		// The keyboard is hidden only when an EditText has focus, so it does not cover the drawer.
		binding.drawerLayout.openDrawer(binding.attachments);

		MainActivity activity = (MainActivity) getActivity();

		if (activity != null) {
			if (activity.getCurrentFocus() != null && activity.getCurrentFocus() instanceof EditText) {
				activity.hideKeyboard();
			}
		}
	}

	private void openAttachmentFromDevice() {
		MainActivity mainActivity = (MainActivity) getActivity();

		if (mainActivity == null) {
			mainActivity = MainActivity.getInstance();
		}

		if (mainActivity == null) {
			return;
		}

		// The picker accepts any MIME type; its result comes back through onActivityResult and
		// addFile.
		FileChooseDialog.selectFile(this, "*/*");
	}

	private void openDisabledFeaturesDialog() {
		MainActivity activity = (MainActivity) getActivity();
		if (activity == null) {
			activity = MainActivity.getInstance();
		}

		if (activity == null) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(MailApp.get(R.string.online_storage_only_premium));
		builder.setCancelable(false);
		builder.setNegativeButton(MailApp.get(R.string.buy_premium_dialog_button_back), null);

		// The buy button, which opens BillingActivity, appears only when one of these two resource
		// flags is set; otherwise only the back button is offered.
		final boolean mailDe = getResources().getBoolean(R.bool.mail_de);
		final boolean acdc = getResources().getBoolean(R.bool.acdc);

		if (mailDe || acdc) {
			final MainActivity finalActivity = activity;
			builder.setPositiveButton(MailApp.get(R.string.buy_premium_dialog_title), (dialog, which) -> finalActivity.startActivity(new Intent(finalActivity, BillingActivity.class)));
		}

		builder.create().show();
	}

	void showAttachments() {
		MainActivity mainActivity = (MainActivity) getActivity();

		if (mainActivity == null) {
			mainActivity = MainActivity.getInstance();
		}

		// The drawer list is rebuilt in full on every change: local files first, then storage
		// files.
		ArrayList<Attachment> attachments = new ArrayList<>();

		for (File attachment : localFiles) {
			attachments.add(new Attachment(attachment, null));
		}

		for (StoragePair storageFile : onlineStorageIDs) {
			attachments.add(new Attachment(null, storageFile));
		}

		AttachmentAdapter attachmentAdapter = new AttachmentAdapter(mainActivity, attachments);
		binding.lvAttachmentlist.setAdapter(attachmentAdapter);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Cleared for every result, including canceled ones; only RESULT_OK results add anything.
		MailActivity.isCameraVisible = false;
		if (resultCode == Activity.RESULT_OK) {
			try {
				// Code 1 is the camera photo, 5 a device file, 6 a storage pick; any other code
				// with data is treated as a file pick. Exceptions are swallowed, and the list is
				// refreshed after a handled result.
				if (requestCode == 1) {
					String photoPath = FileChooseDialog.getCurrentPhotoPath();
					addAttachment(new File(photoPath));
				} else if (requestCode == 5) {
					addFile(data);
				} else if (requestCode == 6) {
					if (data != null && data.getExtras() != null) {
						final String fileName = (String) data.getExtras().get("fileName");
						final String fileId = (String) data.getExtras().get("fileId");
						// addOnlineStorageAttachment also rejects pairs equal by id and name, so
						// this pre-check only adds one more filter.
						boolean shouldAddStorageAttachment = true;
						final StoragePair newStorageFile = new StoragePair(fileId, "name");
						for (StoragePair existingStorageFile : onlineStorageIDs) {
							if (existingStorageFile.name.equals(newStorageFile.name) && existingStorageFile.id.equals(newStorageFile.id)) {
								shouldAddStorageAttachment = false;
								break;
							}
						}

						if (shouldAddStorageAttachment) {
							addOnlineStorageAttachment(fileId, fileName);
						}
					}
				} else if (data != null) {
					addFile(data);
				}
				showAttachments();
			} catch (Exception ignored) {

			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first grant is checked and the request code is not, so any granted request
		// opens the device picker.
		if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openAttachmentFromDevice();
		}
	}

	private void addFile(Intent data) {
		// A multi-select result brings its URIs in ClipData, a single pick in getData; both are
		// handled, and addAttachment keeps out a file already added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && data.getClipData() != null) {
			for (int i = 0; i < data.getClipData().getItemCount(); i++) {
				addFile(data.getClipData().getItemAt(i).getUri());
			}
		}
		if (data.getData() != null) {
			addFile(data.getData());
		}
	}

	private void addFile(Uri uri) {
		try {
			String filename;

			// Without a MIME type the name comes from the resolved path or the URI's last segment;
			// otherwise from the provider's DISPLAY_NAME column.
			if (getActivity().getContentResolver().getType(uri) == null) {
				final String path = FileUtils.getPath(getContext(), uri);
				if (path == null) {
					filename = FilenameUtils.getName(uri.toString());
				} else {
					final File file = new File(path);
					filename = file.getName();
				}
			} else {
				Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
				try {
					int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					cursor.moveToFirst();
					filename = cursor.getString(nameIndex);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

			String fileDir = getActivity().getExternalFilesDir(null).toString();
			// keep only the last path segment so the copy stays inside the app directory
			File file = new File(fileDir + '/' + new File(filename).getName());

			// The content is copied into the app's external files directory and the copy is
			// attached; any failure shows the open-error message.
			FileUtils.copyFileStream(file, uri, getContext());
			addAttachment(file);
		} catch (Exception e) {
			MailApp.showToast(R.string.pick_file_open_error);
			e.printStackTrace();
		}
	}

	public void addAttachment(File newAttachment) {
		// File equality compares paths, so the same path is attached only once.
		if (!localFiles.contains(newAttachment)) {
			localFiles.add(newAttachment);
			onAttachmentAddedOrRemoved();
		}
	}

	private void removeAttachment(File attachment) {
		localFiles.remove(attachment);
		onAttachmentAddedOrRemoved();
	}

	public void addOnlineStorageAttachment(String id, String name) {
		// check for duplicate files
		final NewMailFragment.StoragePair newStorageFile = new NewMailFragment.StoragePair(id, name);
		// StoragePair.equals needs both id and name to match, so the same id under another name
		// counts as a new attachment.
		if (!onlineStorageIDs.contains(newStorageFile)) {
			onlineStorageIDs.add(newStorageFile);
			onAttachmentAddedOrRemoved();
		}
	}

	public void addLocalFileAttachments(ArrayList<String> paths) {
		for (String path : paths) {
			addAttachment(new File(path));
		}
	}

	/**
	 * One drawer list row, wrapping either a local file or a storage file; equality uses the
	 * file's absolute path or the storage id.
	 */
	private class Attachment {
		final StoragePair storageFile;
		public final File file;
		private String compareKey;

		Attachment(File file, StoragePair storageFile) {
			this.file = file;
			this.storageFile = storageFile;
			if (file != null) {
				this.compareKey = file.getAbsolutePath();
			} else if (storageFile != null) {
				this.compareKey = storageFile.id;
			}
		}

		/**
		 * Needs one of the two set; with both null the storage branch would dereference null.
		 */
		public String getName() {
			if (file != null) {
				return file.getName();
			} else {
				return storageFile.name;
			}
		}

		@Override
		public boolean equals(Object d) {
			return d instanceof Attachment && ((Attachment) d).compareKey.equals(this.compareKey);
		}

	}

	/**
	 * Lists attachments in the drawer; deleting a row removes it from the fragment's lists,
	 * updates the badge and redraws the list.
	 */
	public class AttachmentAdapter extends BaseAdapter {
		private Context context;
		private List<Attachment> attachments;

		public class ViewHolder {
			TextView txtFilename;
			ImageView iv_icon,
					delete;
		}

		AttachmentAdapter(Context context, List<Attachment> attachments) {
			this.context = context;
			this.attachments = attachments;
		}

		@Override
		public int getCount() {
			return attachments.size();
		}

		@Override
		public Attachment getItem(int position) {
			// A position past the end returns null instead of throwing; getView then leaves the
			// row's name and icon as they were.
			if (position < attachments.size()) {
				return (Attachment) attachments.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return -1;
		}

		@Override
		public View getView(final int index, View view1, ViewGroup viewGroup) {
			AttachmentAdapter.ViewHolder holder;

			// Rows are recycled through a ViewHolder stored as the view's tag.
			if (view1 == null) {
				view1 = ((Activity) context).getLayoutInflater().inflate(R.layout.attachment_listitem2, viewGroup, false);
				holder = new AttachmentAdapter.ViewHolder();
				holder.iv_icon = view1.findViewById(R.id.anhang_icon);
				holder.txtFilename = view1.findViewById(R.id.attachment_item_name);
				holder.delete = view1.findViewById(R.id.attachment_item_delete);
				view1.setTag(holder);
			} else {
				holder = (AttachmentAdapter.ViewHolder) view1.getTag();
			}

			final Attachment attachment = getItem(index);
			if (attachment != null) {
				holder.txtFilename.setText(attachment.getName());
				setIcons(holder.iv_icon, attachment.getName());
			}

			final AttachmentAdapter adapter = this;

			// The delete handler uses the attachment captured when the row was bound; local files
			// go through removeAttachment, storage files are removed from onlineStorageIDs
			// directly.
			holder.delete.setOnClickListener(view -> {

				if (attachment != null) {
					File file = attachment.file;
					StoragePair storageFile = adapter.getItem(index).storageFile;
					if (file != null) {
						removeAttachment(file);
					}
					if (storageFile != null) {
						onlineStorageIDs.remove(storageFile);
						onAttachmentAddedOrRemoved();
					}
				}

				attachments.remove(attachment);
				adapter.notifyDataSetChanged();
			});

			return view1;
		}

		private void setIcons(ImageView icon, String filename) {

			// The first matching substring of the MIME type wins, so order matters: "image/png"
			// shows the image icon, "text/plain" the document icon, and a null or unmatched type
			// the general icon.
			String type = FileHelper.getMimeType(filename);

			if (type == null) {
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.general));
			} else if (type.contains("image"))
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.image));
			else if (type.contains("video"))
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.video));
			else if (type.contains("pdf"))
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.pdf));
			else if (type.contains("word") || type.contains("text"))
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.doc));
			else if (type.contains("excel"))
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.xls));
			else if (type.contains("powerpoint"))
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ppt));
			else if (type.contains("audio"))
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.audio));
			else
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.general));
		}
	}

	/**
	 * Serializable so lists of it can be saved in instance state; equality needs both id and name
	 * to match.
	 */
	public static class StoragePair implements Serializable {

		public final String id;
		public final String name;

		StoragePair(String aid, String aname) {
			id = aid;
			name = aname;
		}

		@Override
		public boolean equals(Object d) {
			if (d instanceof StoragePair) {
				StoragePair sp = (StoragePair) d;
				return (sp.name.equals(name) && sp.id.equals(id));
			}
			return false;
		}
	}
}
