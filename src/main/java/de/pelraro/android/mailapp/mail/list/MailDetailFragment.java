/*
 * Shows one mail, identified by the uid in its arguments, in a WebView with a side drawer that
 * lists its attachments. onCreate obtains an activity-scoped swipe view model and a
 * fragment-scoped detail view model, then loads the cached mail. onCreateView binds the layout,
 * configures the WebView and the drawer, and fills the detail view model's action fields with
 * callbacks for UI work that needs the fragment: dialogs, fragment transactions, intents, toasts
 * and WebView loads. The view model then drives the screen through those callbacks, while PGP
 * decryption events from the EventBus and permission results are routed back into it.
 */
package de.pelraro.android.mailapp.mail.list;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.addressbook.ContactDetailsFragment;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.cache.MailRepository;
import de.pelraro.android.mailapp.databinding.FragmentMailDetailBinding;
import de.pelraro.android.mailapp.events.pgp.PGPDecryptionEvent;
import de.pelraro.android.mailapp.interfaces.Consumer;
import de.pelraro.android.mailapp.interfaces.NavigationState;
import de.pelraro.android.mailapp.logging.LoggingFragment;
import de.pelraro.android.mailapp.mail.EmailNamePair;
import de.pelraro.android.mailapp.mail.NewMailFragment;
import de.pelraro.android.mailapp.navigation.NavigationDrawerFragment;
import de.pelraro.android.mailapp.onlineStorage.OnlineStorageFolderFragment;
import de.pelraro.android.mailapp.onlineStorage.StorageFolderObject;
import de.pelraro.android.mailapp.utilities.AddMailFragment;
import de.pelraro.android.mailapp.utilities.DrawerHandle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A fragment representing a single mail detail screen.
 */

public class MailDetailFragment extends LoggingFragment {

    private MailDetailViewModel vm;
    private FragmentMailDetailBinding binding;
    private MainActivity activity;
    private ProgressDialog progressDialog;
    private MailDetailSwipeViewmodel swipeVm;
    /**
     * Row of the attachment tapped while the storage permission request with code 9997 is pending;
     * onRequestPermissionsResult previews that row once the permission is granted.
     */
    private int pendingPreviewPosition;

    /**
     * The uid travels in the arguments bundle, which Android restores when it recreates the
     * fragment, and onCreate reads it back from there.
     */
    public static MailDetailFragment newMailDetailInstance(String globalUid) {
        Bundle bundle = new Bundle();
        MailDetailFragment mailDetailFragment = new MailDetailFragment();
        bundle.putString("globalUid", globalUid);
        mailDetailFragment.setArguments(bundle);
        return mailDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MainActivity) getActivity();
        // Scoped to the activity, so the instance is shared with anything else that obtains it
        // from the activity; swiping is switched on whenever a detail fragment is created.
        swipeVm = ViewModelProviders.of(activity).get(MailDetailSwipeViewmodel.class);
        swipeVm.setSwipeEnabled(true);

        vm = ViewModelProviders.of(this).get(MailDetailViewModel.class);

        // store passed global uid
        vm.globalUid = getArguments().getString("globalUid");

        vm.currentMail = MailRepository.getInstance().getCache().getMail(vm.globalUid);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mail_detail, container, false);
        binding.setVm(vm);
        // Applies the view-model bindings immediately instead of on the next frame, so the views
        // are filled before the rest of onCreateView works with them.
        binding.executePendingBindings();

        if (Build.VERSION.SDK_INT >= 21) {
            binding.details.mailDetail.getSettings().setMixedContentMode(0);
        }

        // Configure webview
        binding.details.mailDetail.getSettings().setSupportZoom(true);
        binding.details.mailDetail.getSettings().setBuiltInZoomControls(true);
        binding.details.mailDetail.getSettings().setDisplayZoomControls(false);
        binding.details.mailDetail.getSettings().setUseWideViewPort(true);
        binding.details.mailDetail.getSettings().setLoadWithOverviewMode(true);
        binding.details.mailDetail.getSettings().setJavaScriptEnabled(true);
        binding.details.mailDetail.getSettings().setDefaultTextEncodingName("UTF-8");
        binding.details.mailDetail.getSettings().setLoadsImagesAutomatically(true);
        binding.details.mailDetail.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Webview listener to handle various events
        binding.details.mailDetail.setWebViewClient(new MailWebViewClient(vm, this::onMailLinkClicked, this::viewUri));
        binding.anhangList.setAdapter(new AttachmentAdapter(getActivity(), vm));
        // Taps only act in arrow mode; when checkboxes are shown, selection goes through the
        // checkbox listener instead. Preview needs write access to external storage, so without it
        // the row is remembered and request code 9997 is raised, and the grant callback resumes
        // the preview.
        binding.anhangList.setOnItemClickListener((adapterView, view, i, l) -> {
            if (vm.noAttachmentSelecting) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    pendingPreviewPosition = i;
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9997);
                } else {
                    vm.previewAttachment(i);
                }
            }
        });

        // Paired with the unregister in onDestroyView, so each view creation registers exactly
        // once; EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);

        // using the drawerListener to store the no swiping state in a ViewModel
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, binding.attachments);
        // Because the drawer is locked closed, an edge swipe cannot open it, and it opens only
        // from code such as openAttachmentDrawerAction. While it is open, mail swiping is turned
        // off in the shared view model, and it is turned back on when the drawer closes.
        DrawerHandle.attach(binding.attachments, binding.details.attachmentHandle, new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                swipeVm.setSwipeEnabled(false);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                swipeVm.setSwipeEnabled(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The detail view model hears about every uid the swipe view model posts. The observer is
        // bound to the fragment rather than the view, so onDestroyView removes it to keep one
        // observer per view creation.
        swipeVm.getCurrentGlobalUid().observe(this, vm::onCurrentDisplayedMailChanged);

        // Set the view model's actions
        vm.requestStoragePermissionsAction = () -> requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9998);

        // Two steps: the user first picks a target folder in a dialog, and the save starts only in
        // the listener once a folder has been chosen.
        vm.saveSelectedAttachmentsToOnlineStorageAction = () -> {
            OnlineStorageFolderFragment.OnlineStorageFolderSelectionListener listener = folder -> {
                // Checked positions are copied when the folder is picked, so changes made while
                // the picker was open are included.
                ArrayList<Integer> list = new ArrayList<>(vm.getCheckedPositions());
                // Show progressbar while waiting for result
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(MailApp.get(R.string.save_attachments_progress_message));
                // The user cannot dismiss this dialog; it stays until cancelProgressDialogAction
                // cancels it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                vm.saveOnline(list, folder.getGlobalName());
            };

            String title = MailApp.get(R.string.choose_upload_folder);
            OnlineStorageFolderFragment newFragment = OnlineStorageFolderFragment.newDialogInstance(listener, StorageFolderObject.trash, title);

            // Showing a dialog after the activity has saved its state throws
            // IllegalStateException; it is swallowed here and the picker simply does not appear.
            // The same pattern guards the other fragment transactions in this class.
            try {
                newFragment.show(activity.getSupportFragmentManager(), "YourDialog");

            } catch (IllegalStateException ignored) {
            }
        };

        vm.addContactAction = (email, name) -> {
            try {
                AddMailFragment fragment = AddMailFragment.newInstance(email, name);
                String backStackState = fragment.getClass().getName();
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_container, fragment, backStackState)
                        .addToBackStack(backStackState)
                        .commit();
            } catch (IllegalStateException ignored) {
            }
        };

        vm.gotoContactAction = contact -> {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Open contacts detail view for sender
            Bundle args = new Bundle();
            args.putBoolean("contactSenderView", true);
            // An existing contact details fragment found by its tag is reused; only a newly
            // created one receives the contact.
            ContactDetailsFragment newFragment = (ContactDetailsFragment) fragmentManager.findFragmentByTag(ContactDetailsFragment.TAG);
            try {
                if (newFragment == null) { // else reuse already instantiate fragment
                    newFragment = ContactDetailsFragment.newInstance(contact);
                }
                newFragment.setArguments(args);
                fragmentManager.beginTransaction().replace(R.id.main_container, newFragment, ContactDetailsFragment.TAG).addToBackStack(ContactDetailsFragment.TAG).commit();
            } catch (IllegalStateException ignored) {
            }
        };

        vm.previewAttachmentAction = (attachmentFile, mimeType) -> {
            if (getContext() == null) return;
            // The authority is the app's package name plus ".provider" and must match a
            // FileProvider declared for the app, or getUriForFile throws IllegalArgumentException.
            String authority = MailApp.getInstance().getPackageName() + ".provider";
            Uri myuri = FileProvider.getUriForFile(activity, authority, attachmentFile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(myuri, mimeType);
            // setFlags replaces all flags, so it must come before addFlags; in the reverse order
            // the read grant would be lost and the viewer could not open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When no installed app handles the MIME type, a toast is shown instead.
            try {
                if (activity != null)
                    activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                MailApp.showToast(R.string.can_not_show_file);
            }
        };

        vm.showHeaderFieldAction = () -> {
            // The header is read before the context check, but nothing is drawn once the fragment
            // is detached. hasCC and hasBCC treat a null or empty value as absent.
            String to = JsonHelper.getString(vm.getHeader(), "to");
            String cc = JsonHelper.getString(vm.getHeader(), "cc");
            String bcc = JsonHelper.getString(vm.getHeader(), "bcc");
            if (getContext() == null) return;
            vm.showHeaderField(getContext(), to, binding.details.layoutTextviewAn);
            vm.showHeaderField(getContext(), cc, binding.details.layoutTextviewCc);
            vm.showHeaderField(getContext(), bcc, binding.details.layoutTextviewBcc);
            vm.hasCC = !TextUtils.isEmpty(cc);
            vm.hasBCC = !TextUtils.isEmpty(bcc);
        };
        vm.showAdReceiver = () -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Replaces whatever recipients were shown with a single chip holding the selected
            // account's address.
            binding.details.layoutTextviewAn.removeAllViews();
            TextView textView = new TextView(getActivity());

            //Setting the email for empty recipient
            textView.setText(AccountDetails.getSelectedAccount().getEmail());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are given in raw pixels, while the text size is in sp and
            // therefore scales with the user's font setting.
            lp.setMargins(0, 8, 8, 0);
            textView.setLayoutParams(lp);
            textView.setBackgroundResource(R.drawable.button_mail);
            textView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(16, 8, 16, 8);
            textView.setSingleLine();
            textView.setCompoundDrawablePadding(8);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right2, 0);
            binding.details.layoutTextviewAn.addView(textView);
        };
        vm.openAttachmentDrawerAction = () -> {
            // Opening from code still works while the drawer is locked closed; the keyboard is
            // hidden only when an EditText has focus.
            binding.drawerLayout.openDrawer(binding.attachments);

            //Hide the keyboard
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus() instanceof EditText)
                activity.hideKeyboard();
        };
        vm.cancelProgressDialogAction = () -> {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.cancel();
        };
        vm.notifyAttachmentAdapterAction = () -> {
            AttachmentAdapter adapter = (AttachmentAdapter) binding.anhangList.getAdapter();
            adapter.notifyDataSetChanged();
        };

        vm.makeToastAction = msg -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

        vm.webViewLoadApiUrlAction = new Consumer<String>() {
            @Override
            public void accept(String data) {
                // Using the API location as the base URL makes relative links and images in the
                // mail resolve against it, which is the same URL setcookie stores the access_token
                // cookie for.
                binding.details.mailDetail.loadDataWithBaseURL(Constants.API_LOCATION, data, "text/html", "utf-8", null);
            }
        };

        vm.webViewLoadUrlAction = new Consumer<String>() {
            @Override
            public void accept(String url) {
                binding.details.mailDetail.loadUrl(url);
            }
        };

        // Needs the bound WebView's context, so it must run after inflation; the cookie is written
        // before the mail observer below can trigger any load.
        setcookie();

        // Start observing the mail for changes so we know when we can load the mail
        vm.mail().observe(this, vm::onGetMailSuccess);

        return binding.getRoot();
    }

    /**
     * Handed to MailWebViewClient as a link callback. The text after the first colon becomes the
     * recipient, so "mailto:x" gives "x". Links without a colon are ignored, and when a link has
     * more colons only the part up to the second one is kept.
     */
    private void onMailLinkClicked(String link) {
        if (link.split(":").length >= 2) {
            String email = link.split(":")[1];
            ArrayList<EmailNamePair> list = new ArrayList<>();
            list.add(new EmailNamePair(email, email));
            try {
                NewMailFragment fragment = NewMailFragment.newMailTo(list);
                String backStackState = fragment.getClass().getName();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_container, fragment, backStackState)
                        .addToBackStack(null)
                        .commit();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Handed to MailWebViewClient as a second callback; any failure to start a viewer, not only a
     * missing app, ends in the same toast.
     */
    private void viewUri(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            MailApp.showToast(R.string.can_not_show_file);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(MailDetailFragment.this);
        vm.pageFinished = false;
        // Both observers were added with the fragment as owner, which outlives the view, so they
        // are removed here to keep one of each per view.
        vm.mail().removeObservers(this);
        swipeVm.getCurrentGlobalUid().removeObservers(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null)
            mainActivity = MainActivity.getInstance();
        if (mainActivity != null) {
            NavigationDrawerFragment navigationDrawerFragment = mainActivity.getNavigationDrawerFragment();
            if (navigationDrawerFragment.getSelectedIndex() != 0)
                navigationDrawerFragment.setSelectedIndex(NavigationState.MAILDETAILS);
        }
    }


    private void setcookie() {
        if (AccountDetails.getSelectedAccount() == null) {
            return;
        }
        TokenBundle bundle = AccountDetails.getSelectedAccount().getTokenBundle();
        // Without a token bundle the cookie is still written, with an empty access_token value.
        String cookie = "access_token=" + (bundle != null ? bundle.getAccess_token() : "");

        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(binding.details.mailDetail.getContext());
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // Session cookies are dropped before the new cookie is set, and the 100 ms sleep blocks
        // the calling thread between the two steps.
        cookieManager.removeSessionCookie();
        SystemClock.sleep(100);
        cookieManager.setCookie(Constants.API_LOCATION, cookie);
        cookieSyncMngr.sync();
        cookieManager.getCookie(Constants.API_LOCATION);
    }


    @Subscribe
    public void onEvent(PGPDecryptionEvent event) {
        // Every registered detail fragment receives each decryption event, so events for other
        // mails are dropped by uid. Failure and cancellation are handled the same way.
        if (!event.getUid().equals(vm.getUid())) return; // this uid does not belong to this fragment
        switch (event.getStatus()) {
            case SUCESSFUL:
                vm.onMessageDecrypted(event);
                break;
            case FAILED:
                vm.onDecryptionFailedOrCanceled();
                break;
            case CANCELED:
                vm.onDecryptionFailedOrCanceled();
                break;
        }
    }

    public String getGlobalUid() {
        return vm.globalUid;
    }

    /**
     * Callback for permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, which Android delivers when a request is interrupted,
        // counts as a denial. Code 9997 resumes the pending preview, and any other code, such as
        // 9998 from requestStoragePermissionsAction, saves locally. The denial toast is chosen by
        // the same split.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check if this permission was granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 9997) {
                vm.previewAttachment(pendingPreviewPosition);
            } else {
                vm.saveLocal();
            }
        } else {
            MailApp.showToast(requestCode == 9997 ? R.string.can_not_show_file : R.string.can_not_save_file);
        }
    }
}
