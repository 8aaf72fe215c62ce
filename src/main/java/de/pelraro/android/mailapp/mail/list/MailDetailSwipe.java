/*
 * Shows the mails of the shared mail cache as pages of a horizontal pager and keeps the pager
 * position, the view-model's current global UID, the title and the options menu in step with that
 * cache. A live-cache observer re-syncs after the cache changes: it clamps the current index to
 * the new size, or leaves the view when the cache is empty. Menu actions lead to compose, reply,
 * forward, move, delete and print. Move and delete call the API and then remove the UID from the
 * repository, which fires the observer again. Printing renders the header and body into an
 * off-screen WebView and hands it to the print service once loading finishes.
 */
package de.pelraro.android.mailapp.mail.list;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.api.ApiController;
import de.pelraro.android.mailapp.api.ApiRequestDownload;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.cache.MailCache;
import de.pelraro.android.mailapp.cache.MailRepository;
import de.pelraro.android.mailapp.cache.mail.MailListCache;
import de.pelraro.android.mailapp.databinding.DialogReplyBinding;
import de.pelraro.android.mailapp.inbox_ad.JsonRequest;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.logging.LoggingFragment;
import de.pelraro.android.mailapp.mail.EmailNamePair;
import de.pelraro.android.mailapp.mail.NewMailFragment;
import de.pelraro.android.mailapp.mail.folder.MailFolderFragment;
import de.pelraro.android.mailapp.settings.EmailSettingsFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * This fragment shows the mails of the cache in one horizontally scrollable ViewPager.
 * Start with its newInstance().
 * Needs two arguments: 1. foldername and 2. startIndex - the index of the mail shown first.
 */
public class MailDetailSwipe extends LoggingFragment implements ViewPager.OnPageChangeListener {
    /**
     * Created anew on each onCreateView with the child fragment manager; after every cache change
     * it is told to refresh through notifyDataSetChanged.
     */
    private MailPagerAdapter mPagerAdapter;
    private MyViewPager mViewPager;
    /**
     * Fetched at activity scope, so the same instance is shared with any other fragment of the
     * activity that asks for this view-model class. Each page change writes the current global UID
     * into it.
     */
    private MailDetailSwipeViewmodel vm;

    /**
     * Only the "startIndex" argument is read in this class, in onCreateView, to choose the first
     * page; it defaults to 0 when absent.
     */
    public static MailDetailSwipe newInstance(String folder, int startIndex) {
        Bundle args = new Bundle();
        args.putString("folder", folder);
        args.putInt("startIndex", startIndex);
        MailDetailSwipe fragment = new MailDetailSwipe();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maildetail_swipe, container, false);
        Log.d(getClass().getName(), "onCreateView");

        mViewPager = view.findViewById(R.id.pager);

        // ViewModelProviders.of(getActivity()) ties the view-model to the activity rather than to
        // this fragment, so it outlives this fragment's view.
        vm = ViewModelProviders.of(getActivity()).get(MailDetailSwipeViewmodel.class);
        // The lambda calls getActivity() only when a toast is requested, so it uses whatever
        // activity is attached at that moment.
        vm.makeToastAction = (message) ->
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();


        // The pager receives the view-model before its adapter is set.
        mViewPager.setVm(vm);

        mPagerAdapter = new MailPagerAdapter(getChildFragmentManager());

        mViewPager.setAdapter(mPagerAdapter);
        // The listener is registered before the jump to startIndex, so that jump can be reported
        // through onPageSelected; setTitle is also called directly, so the title is set even if no
        // page-change callback fires.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(getArguments().getInt("startIndex", 0));
        setTitle();

        // The menu items are chosen per mail in onCreateOptionsMenu, from the global UID at the
        // current pager index.
        setHasOptionsMenu(true);

        ((MainActivity) getActivity()).setMainContainerVisible();

        // onCreateView can run again for the same fragment, for example when it returns from the
        // back stack. Removing this owner's earlier observers keeps a single callback per cache
        // change, not one per created view.
        MailRepository.getInstance().getLiveCache().removeObservers(this);
        MailRepository.getInstance().getLiveCache().observe(this, (cache) -> {

            // oldSize is already the size after the change, while oldIndex is the pager position
            // from before it. Example: five UIDs, viewing index 4, one mail deleted gives size 4
            // and index 4, so the branch below jumps to index 3.
            int oldSize = cache.getGlobalUids().size();
            int oldIndex = mViewPager.getCurrentItem();

            // An empty cache leaves nothing to show. The activity is sent back only when it is
            // attached and not finishing.
            if (oldSize == 0) {
                // mail cache is empty, leave the detail view
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
            } else if (oldIndex >= oldSize) {
                // The current index fell off the end, so the last remaining UID becomes current.
                vm.setCurrentGlobalUid(cache.getGlobalUids().get(oldSize - 1));
                // The adapter is refreshed before setCurrentItem, so the pager already knows the
                // smaller page count when it moves.
                mPagerAdapter.notifyDataSetChanged();

                mViewPager.setCurrentItem(oldSize - 1);
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
                setTitle();
            } else {
                // The index is still in range, but after a removal a different mail may have
                // shifted into this position. The view-model is therefore updated to whatever UID
                // now sits there.
                vm.setCurrentGlobalUid(cache.getGlobalUids().get(oldIndex));

                mPagerAdapter.notifyDataSetChanged();
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
                setTitle();
            }

        });


        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        refreshOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Clears the menu and then inflates one of two menu resources according to the UID at the
     * current index. An empty cache leaves the menu empty.
     */
    private void refreshOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        MailCache cache = MailRepository.getInstance().getCache();

        int currentIndex = mViewPager.getCurrentItem();
        int globalUidsSize = cache.getGlobalUids().size();
        if (globalUidsSize == 0) {
            return;
        }
        // Clamps a stale pager index to the last valid one. Example: index 4 with four UIDs reads
        // index 3.
        currentIndex = (currentIndex >= globalUidsSize) ? (globalUidsSize - 1) : currentIndex;
        String globalUid = cache.getGlobalUids().get(currentIndex);
        // The same "inl_ad" prefix test also sends deletion to deleteAd instead of the API delete.
        if (globalUid.startsWith("inl_ad")) {
            inflater.inflate(R.menu.message_detail_for_inbox_ad, menu);
        } else {
            inflater.inflate(R.menu.message_detail, menu);
        }
    }

    /**
     * Returns true for every item, including when the index is out of range or the mail is
     * missing, so no other handler receives the selection. The default branch calls super but
     * still returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainActivity activity = (MainActivity) this.getActivity();
        MailCache cache = MailRepository.getInstance().getCache();

        int currentIndex = mViewPager.getCurrentItem();
        if (currentIndex >= cache.getGlobalUids().size()) {
            // order["+","+","+","-","+"], current index is 4, but since deleted, global size is 4
            // so only 0-3 is valid index
            return true;
        }
        String globalUid = cache.getGlobalUids().get(currentIndex);
        MailObject currentMail = cache.getMail(globalUid);

        // The UID can be listed while its mail object is absent from the cache; the selection is
        // then consumed without action.
        if (currentMail == null) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.btn_compose:
                newMail();
                break;
            case R.id.btn_reply:
                reply(currentMail);
                break;
            case R.id.btn_move:
                // Moving needs the network here and again when a folder is picked, because the
                // folder selection listener repeats this check.
                if (!MailApp.isNetworkAvailable()) {
                    MailApp.showNoConnectionDialog(activity);
                } else {
                    moveMail(currentMail);
                }
                break;
            case R.id.btn_delete:
                // Deleting an "inl_ad" UID skips the network check, because deleteAd works on the
                // repository and a tracking call, not through ApiController.
                if (globalUid.startsWith("inl_ad")) {
                    deleteAd(globalUid);
                } else {
                    if (!MailApp.isNetworkAvailable()) {
                        MailApp.showNoConnectionDialog(activity);
                    } else {
                        deleteMail(globalUid);
                    }
                }
                break;
            case R.id.btn_print:
                print(currentMail);
                break;
            default:
                super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // empty
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // empty
    }

    /**
     * arg0 is the newly selected page index; it is mapped straight to the global UID at the same
     * position in the cache.
     */
    @Override
    public void onPageSelected(int arg0) {
        Log.d("MailPagerAdapter", "onPageSelected " + arg0);

        vm.setCurrentGlobalUid(MailRepository.getInstance().getCache().getGlobalUids().get(arg0));

        MainActivity activity = (MainActivity) this.getActivity();

        activity.invalidateOptionsMenu();

        MailListFragment mailListFragment = (MailListFragment) activity.getSupportFragmentManager().findFragmentByTag(MailListFragment.TAG);

        // The list is highlighted only when the list fragment is found by its tag and the activity
        // reports a large or extra-large screen.
        if (mailListFragment != null && (activity.isLargeScreen() || activity.isxLargeScreen())) {
            mailListFragment.highlightMail(arg0, true);
        }
        setTitle();
    }

    /**
     * Builds the title from a 1-based position and the cache size. Example: pager item 2 with
     * seven UIDs passes 3 and 7 to the mail_item string.
     */
    private void setTitle() {
        int currentMailIndex = mViewPager.getCurrentItem() + 1;
        int max = MailRepository.getInstance().getCache().getGlobalUids().size();

        MainActivity activity = (MainActivity) getActivity();
        activity.setCurrentMailTitleVisible();
        activity.setTitle(MailApp.get(R.string.mail_item, currentMailIndex, max));
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Opens an empty composer in the main container and adds it to the back stack under its class
     * name. An IllegalStateException from the transaction, such as one thrown after the state is
     * saved, ends the call without action.
     */
    public void newMail() {
        try {
            NewMailFragment frag = NewMailFragment.newMail();
            String tag = frag.getClass().getName();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, frag, tag).addToBackStack(tag).commit();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * The To and Cc lists are built only to decide whether reply-all is offered; each button
     * passes the mail itself to NewMailFragment. The attachment array is read up front for the
     * forward button.
     */
    public void reply(@NonNull MailObject currentMail) {
        JsonArray attachments = JsonHelper.getArray(currentMail.getHeader(), "attachmentInfo");
        List<EmailNamePair> toPairs = new ArrayList<>();
        List<EmailNamePair> ccPairs = new ArrayList<>();

        // insert to addresses in list
        if (JsonHelper.has(currentMail.getHeader(), "toArray")) {
            JsonArray addresses = JsonHelper.getArray(currentMail.getHeader(), "toArray");
            // Each entry must be a JSON object; its "mail" and "name" fields become one
            // EmailNamePair.
            for (int i = 0; i < addresses.size(); i++) {
                JsonObject jsonObject = addresses.get(i).getAsJsonObject();
                String email = JsonHelper.getString(jsonObject, "mail");
                String name = JsonHelper.getString(jsonObject, "name");
                EmailNamePair emailNamePair = new EmailNamePair(email, name);
                toPairs.add(emailNamePair);
            }
        }

        // insert cc addresses in list
        if (JsonHelper.has(currentMail.getHeader(), "ccArray")) {
            JsonArray addresses = JsonHelper.getArray(currentMail.getHeader(), "ccArray");
            for (int i = 0; i < addresses.size(); i++) {
                JsonObject jsonObject = addresses.get(i).getAsJsonObject();
                String email = JsonHelper.getString(jsonObject, "mail");
                String name = JsonHelper.getString(jsonObject, "name");
                EmailNamePair emailNamePair = new EmailNamePair(email, name);
                ccPairs.add(emailNamePair);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        DialogReplyBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.dialog_reply, null, false);
        builder.setView(binding.getRoot());
        final AlertDialog alertDialog = builder.create();

        // Reply-all is shown only when the To and Cc lists together hold more than one address.
        if ((toPairs.size() + ccPairs.size()) > 1) {
            binding.btnReplyAll.setVisibility(View.VISIBLE);
        } else {
            binding.btnReplyAll.setVisibility(View.GONE);
        }

        // Each dialog button first cancels the choice dialog and then replaces the main container
        // with a composer. Reply uses reply(currentMail, false), and reply-all uses true.
        binding.btnReply.setOnClickListener(v -> {
            try {
                alertDialog.cancel();
            } catch (Exception e) {
            }

            NewMailFragment frag = NewMailFragment.reply(currentMail, false);

            try {
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_container, frag, frag.getClass().getName())
                        .addToBackStack(frag.getClass().getName())
                        .commit();
            } catch (IllegalStateException e) {
            }

        });

        binding.btnReplyAll.setOnClickListener(view -> {
            try {
                alertDialog.cancel();
            } catch (Exception e) {
            }

            try {
                NewMailFragment frag = NewMailFragment.reply(currentMail, true);
                String tag = frag.getClass().getName();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_container, frag, tag)
                        .addToBackStack(tag)
                        .commit();
            } catch (IllegalStateException e) {
            }
        });

        // With attachments the user is asked whether to forward them: apply downloads them first,
        // while the other choice forwards without them. A mail without attachments is forwarded at
        // once.
        binding.btnForward.setOnClickListener(v -> {
            try {
                alertDialog.cancel();
            } catch (Exception e) {
            }

            if (attachments.size() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(MailApp.get(R.string.forward_mail_with_attachment_dialog_title));
                alert.setMessage(MailApp.get(R.string.forward_mail_with_attachment_dialog_text));
                alert.setPositiveButton(MailApp.get(R.string.apply), (dialog, which) -> forwardWithAttachment(currentMail));
                alert.setNegativeButton(MailApp.get(R.string.dont_apply), (dialog, which) -> forwardWithoutAttachment(currentMail));
                alert.create().show();
            } else {
                forwardWithoutAttachment(currentMail);
            }
        });
        alertDialog.show();
    }

    /**
     * Opens a folder picker dialog that hides Drafts, Sent and the mail's own folder. The API move
     * runs only after the user picks a target.
     */
    public void moveMail(MailObject mailObject) {

        // Runs when the user picks a folder. The network is checked again because it may have
        // dropped while the dialog was open.
        MailFolderFragment.MailFolderSelectionListener listener = selectedFolder -> {
            if (!MailApp.isNetworkAvailable()) {
                MailApp.showNoConnectionDialog(getActivity());
            } else {
                moveMail(mailObject.getGlobalUId(), selectedFolder.getGlobalName());
            }
        };
        String title = MailApp.get(R.string.move_mail);
        ArrayList<String> hiddenFolder = new ArrayList<>();
        hiddenFolder.add("Drafts");
        hiddenFolder.add("Sent");
        hiddenFolder.add(mailObject.getFolderName());

        MailFolderFragment newFragment = MailFolderFragment.newDialogInstance(listener, hiddenFolder, title);

        try {
            newFragment.show(getActivity().getSupportFragmentManager(), "YourDialog");
        } catch (IllegalStateException e) {
        }
    }


    /**
     * Moves one mail through the API as a single-element list. On success the UID is removed from
     * the repository, which lets the cache observer move the pager. On either error the cache is
     * unchanged, and the view is left only if the cache happens to be empty.
     */
    public void moveMail(String globalUid, String folderToMoveTo) {
        try {
            ApiController.moveMail(Collections.singletonList(globalUid), folderToMoveTo,
                    new ApiResultListener() {
                        @Override
                        public void onSuccess(JsonElement data) {
                            // The mail is removed from the local cache only on success. The
                            // cache observer then moves the pager, and
                            // this check leaves the view when nothing is left.
                            MailRepository.getInstance().delete(globalUid);
                            if (MailRepository.getInstance().getCache().getGlobalUids().size() == 0) {
                                // mail cache is empty, leave the detail view
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().onBackPressed();
                                }
                            }
                        }

                        @Override
                        public void onApiError(JsonElement data) {
                            if (MailRepository.getInstance().getCache().getGlobalUids().size() == 0) {
                                // mail cache is empty, leave the detail view
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().onBackPressed();
                                }
                            }
                        }

                        @Override
                        public void onNetworkError(IOException e) {
                            if (MailRepository.getInstance().getCache().getGlobalUids().size() == 0) {
                                // mail cache is empty, leave the detail view
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().onBackPressed();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Called from onOptionsItemSelected only after getMail returned non-null for this UID. The
     * repository removes the ad mail, and then the mail's delete URL is called.
     */
    public void deleteAd(String globalUid) {

        MailObject mail = MailRepository.getInstance().getCache().getMail(globalUid);
        MailRepository.getInstance().deleteAd(mail);
        JsonRequest.callTrackingUrl(mail.getAdDeleteUrl());
    }

    /**
     * Deletes one mail through the API. In all three outcomes (success, API error and network
     * error) the UID is removed from the repository, so the mail leaves the pager whatever the
     * server replied.
     */
    public void deleteMail(String globalUid) {
        try {
            ApiController.deleteMail(globalUid, new ApiResultListener() {
                @Override
                public void onSuccess(JsonElement data) {
                    MailRepository.getInstance().delete(globalUid);
                    if (MailRepository.getInstance().getCache().getGlobalUids().size() == 0) {
                        // mail cache is empty, leave the detail view
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().onBackPressed();
                        }
                    }
                }

                @Override
                public void onApiError(JsonElement data) {
                    MailRepository.getInstance().delete(globalUid);
                    if (MailRepository.getInstance().getCache().getGlobalUids().size() == 0) {
                        // mail cache is empty, leave the detail view
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().onBackPressed();
                        }
                    }
                }

                @Override
                public void onNetworkError(IOException e) {
                    MailRepository.getInstance().delete(globalUid);
                    if (MailRepository.getInstance().getCache().getGlobalUids().size() == 0) {
                        // mail cache is empty, leave the detail view
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().onBackPressed();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Starts one download per attachment and counts the callbacks. When the count reaches the
     * number of attachments, the progress dialog closes and the forward composer opens with the
     * file paths gathered. Failed downloads return a null path and are counted but not added.
     * Example: three attachments with one failure open the composer with two paths after the third
     * callback.
     */
    private void forwardWithAttachment(MailObject currentMail) {

        ArrayList<String> attachmentList = new ArrayList<>();
        // The counter lives in a one-element array because the callback lambda can only capture
        // effectively final locals, and it still needs to change the count.
        int[] attachmentProcessed = {0};
        ProgressDialog dialog = new ProgressDialog(getActivity());


        JsonArray attachments = JsonHelper.getArray(currentMail.getHeader(), "attachmentInfo");

        for (int i = 0; i < attachments.size(); i++) {

            String filename = attachments.get(i).getAsJsonObject().get("filename").getAsString();
            String section = attachments.get(i).getAsJsonObject().get("section").getAsString();

            dialog.setMessage(MailApp.get(R.string.load_progress));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            startdownload(currentMail, filename, section, (attachmentFilePath, resultBoolean) -> {
                if (attachmentFilePath != null) {
                    attachmentList.add(attachmentFilePath);
                }
                attachmentProcessed[0]++;
                // Only the callback that brings the count to the attachment total closes the
                // dialog and opens the composer.
                if (attachmentProcessed[0] == attachments.size()) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                    } catch (Exception e) {
                    }

                    if (getActivity() != null) {
                        try {
                            NewMailFragment frag = NewMailFragment.forward(currentMail, attachmentList);
                            String tag = frag.getClass().getName();
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.main_container, frag, tag)
                                    .addToBackStack(tag)
                                    .commit();
                        } catch (IllegalStateException ex) {
                        }

                    }
                }
            });
        }

        // Covers the case where every callback has already run before the loop ends, so the dialog
        // shown inside the loop still gets closed.
        if (attachmentProcessed[0] == attachments.size() && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Opens the forward composer with a null attachment list, so nothing is attached.
     */
    private void forwardWithoutAttachment(MailObject currentMail) {
        try {
            NewMailFragment frag = NewMailFragment.forward(currentMail, null);
            String tag = frag.getClass().getName();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, frag, tag)
                    .addToBackStack(tag).commit();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Builds a download request for one attachment, identified by the mail's folder, its UID and
     * the attachment's section. The listener receives the local file path, or null on failure.
     */
    private void startdownload(MailObject currentMail, String attachmentName, String section, ApiRequestDownload.ResultListener listener) {

        ApiRequestDownload apiRequest = new ApiRequestDownload(Constants.MAIL_DOWNLOAD_ATTACHMENT_URL, attachmentName, false, true);
        apiRequest.addParameter("folder", currentMail.getFolderName());
        apiRequest.addParameter("uniqueId", currentMail.getUId());
        apiRequest.addParameter("section", section);
        apiRequest.setOnResultListener(listener);
        apiRequest.executeRequest();
    }

    /* Renders the mail header and body in a WebView and prints it */
    @SuppressLint({"SetJavaScriptEnabled"})
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void print(MailObject currentMail) {

        // The WebView is never attached to the layout; it only renders the printable page, and
        // printing starts from onPageFinished.
        WebView mWebView = new WebView(getContext());

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // Cached resources are used even when stale, and the network is used only when nothing is
        // cached.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        // The client starts the print once the page has loaded, and it filters every subresource
        // request through the same image settings the mail view uses.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(mWebView);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Favicon requests get an empty image/png response, so no network request is made
                // for them.
                if (url.toLowerCase().contains("/favicon.ico")) {
                    try {
                        return (new WebResourceResponse("image/png", null, null));
                    } catch (Exception e) {
                        return (null);
                    }
                }

                // Every subresource goes through loadImage, not only images: a true result passes
                // the request to default WebView loading, and a false one returns an empty
                // response instead.
                if (loadImage(Uri.parse(url))) {
                    return (super.shouldInterceptRequest(view, url));
                }

                return (nullResponse());
            }


            // Overload with a WebResourceRequest argument. It uses the same rules, but here the
            // favicon shortcut applies only to requests outside the main frame.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                if (!request.isForMainFrame() && request.getUrl().getPath()
                        .equalsIgnoreCase("/favicon.ico")) {
                    try {
                        return (new WebResourceResponse("image/png", null, null));
                    } catch (Exception e) {
                        return (null);
                    }
                }

                if (loadImage(request.getUrl())) {
                    return (super.shouldInterceptRequest(view, request));
                }

                return (nullResponse());
            }





            // Determines if the http connection is allowed to load the image depending
            // on the MailUri.
            private boolean loadImage(Uri uri) {
                // Both global settings are read on each request, so a settings change applies to
                // the next request.
                boolean setting_EmbeddedImages = EmailSettingsFragment
                        .globalAutoLoadEmbeddedImages();
                boolean setting_ExternalImages = EmailSettingsFragment
                        .globalAutoLoadExternalImages();

                boolean allow = false;
                boolean embeddedImage = false;
                // A URL counts as embedded if its authority is the mail base domain or one of its
                // subdomains, or ends with the CDN suffix, or, with no authority, if its path holds
                // the inline image path.
                // Embedded images follow the embedded setting or the user's choice for this mail;
                // all others follow the external setting or the user's choice.
                String host = uri.getAuthority();

                if (host != null) {
                    // Hosts of the own mail servers and the CDN count as embedded

                    boolean fr = getResources().getBoolean(R.bool.mail_fr);
                    boolean co_uk = getResources().getBoolean(R.bool.mail_co_uk);
                    // Resource flags choose the base domain, and the mail_ch flag overrides
                    // mail_fr; mail_co_uk swaps in yet another domain for matching.
                    String base = fr ? "secondary.example" : "primary.example";
                    base = getResources().getBoolean(R.bool.mail_ch) ? "tertiary.example" : base;

                    String suffix = co_uk ? "quaternary.example" : base;
                    // Matching needs a dot before the suffix, so with suffix primary.example the
                    // host img.primary.example matches but xprimary.example does not. Hosts ending
                    // in .static-cdn.example match in every configuration.
                    if (host.equals(suffix) || host.endsWith("." + suffix) || host.endsWith(".static-cdn.example")) {
                        embeddedImage = true;
                    } else {
                        embeddedImage = false;
                    }

                } else {
                    // If host null, it is probably an embedded image
                    if (uri.getPath() == null) {
                        embeddedImage = false;
                    } else if (uri.getPath().contains("mail/getinlineimage/uniqueId")) {
                        embeddedImage = true;
                    } else {
                        embeddedImage = false;
                    }
                }

                // Embedded and external resources each pass if their global setting is on, or if
                // this mail's folder and UID have the user's click recorded for that kind.
                if (embeddedImage) {
                    if (setting_EmbeddedImages
                            || MailListCache.getUserClickedOnShowEmbeddedImages(
                            currentMail.getFolderName(), currentMail.getUId())) {
                        allow = true;
                    }
                } else {
                    if (setting_ExternalImages || MailListCache.getUserClickedOnShowExternalImages(
                            currentMail.getFolderName(), currentMail.getUId())) {
                        allow = true;
                    }
                }

                return (allow);
            }

            // A response with empty MIME type and encoding and a null stream gives the WebView no
            // content for that request.
            private WebResourceResponse nullResponse() {
                return (new WebResourceResponse("", "", null));
            }

            // Always returns true, so the WebView never navigates away from the print page. A
            // mailto link opens a composer instead, using the address as both the email and the
            // name.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (getActivity() == null) {
                    return (true);
                }

                if (url.startsWith("mailto:")) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    if (url.split(":").length < 2) {
                        return (true);
                    }

                    String address = url.split(":")[1];

                    ArrayList<EmailNamePair> emailNamePairs = new ArrayList<>();
                    EmailNamePair p = new EmailNamePair(address, address);
                    emailNamePairs.add(p);

                    try {
                        NewMailFragment nmf = NewMailFragment.newMailTo(emailNamePairs);
                        String tag = nmf.getClass().getName();
                        // Unlike the other composer transactions, this back stack entry has no
                        // name.
                        fm.beginTransaction().replace(R.id.main_container, nmf, tag).addToBackStack(null)
                                .commit();
                    } catch (Exception e) {
                        return (true);
                    }

                }

                return (true);
            }

        });

        JsonElement header = currentMail.getHeader();


        List<String> printInfoList = new ArrayList<>();

        // prepare various strings
        if (JsonHelper.has(header, "fromName")) {
            // The sender prefers fromName, then fromEmail, then an empty value. Header values are
            // HTML-escaped because they are placed into markup.
            printInfoList.add(getString(R.string.print_from, TextUtils.htmlEncode(JsonHelper.getString(header, "fromName"))));
        } else
            if (JsonHelper.has(header, "fromEmail")) {
                printInfoList.add(getString(R.string.print_from, TextUtils.htmlEncode(JsonHelper.getString(header, "fromEmail"))));
            } else {
                printInfoList.add(getString(R.string.print_from, ""));
            }

        printInfoList.add(getString(R.string.print_to, TextUtils.htmlEncode(JsonHelper.getString(header, "to"))));


        // Only priorities "1" to "5" add a line; any other value adds no priority line.
        switch (JsonHelper.getString(header, "priority")) {
            case "1":
                printInfoList.add(getString(R.string.print_priority, getString(R.string.priority1)));
                break;
            case "2":
                printInfoList.add(getString(R.string.print_priority, getString(R.string.priority2)));
                break;
            case "3":
                printInfoList.add(getString(R.string.print_priority, getString(R.string.priority3)));
                break;
            case "4":
                printInfoList.add(getString(R.string.print_priority, getString(R.string.priority4)));
                break;
            case "5":
                printInfoList.add(getString(R.string.print_priority, getString(R.string.priority5)));
                break;
        }

        String cc = JsonHelper.getString(header, "cc");
        // A Cc line appears only when the header has a non-empty cc value.
        if (!cc.equals("")) {
            printInfoList.add(getString(R.string.print_copy, TextUtils.htmlEncode(cc)));
        }
        printInfoList.add(getString(R.string.print_subject, TextUtils.htmlEncode(JsonHelper.getString(header, "subject"))));

        //  e.g.  "rawInternalDateTS": "1514035084",
        String rawInternalDateTS = JsonHelper.getString(header, "rawInternalDateTS");
        Calendar calendar = Calendar.getInstance();
        // The header holds seconds, and Calendar expects milliseconds, so 120 becomes 120000.
        // Long.parseLong throws if the value is not numeric.
        calendar.setTimeInMillis(Long.parseLong(rawInternalDateTS) * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.getDefault());
        printInfoList.add(getString(R.string.print_date, simpleDateFormat.format(calendar.getTime())));



        // The header lines are joined with <br> inside one paragraph, so "A" and "B" become
        // "<p>A<br>\nB</p>". The body follows unescaped, as HTML.
        String html = String.format("<html><head><meta name=\"viewport\" content=\"width=device-width, maximum-scale=5, minimum-scale=0.2\"/></head>" +
                "<body style=\"background-color:white;padding:12px;margin:0;font-family:Verdana,sans-serif;font-size:13px;\">" +
                "<p>%s</p>\n%s</body></html>", TextUtils.join("<br>\n", printInfoList), currentMail.getNonNullBody());
        // Relative URLs in the body resolve against API_LOCATION, so they reach loadImage with
        // that host as their authority.
        mWebView.loadDataWithBaseURL(Constants.API_LOCATION, html, "text/html", "utf-8", null);


    }

    /**
     * Returns without printing if the fragment is detached or the device has no print service;
     * otherwise it submits the page as an A4 job.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void createWebPrintJob(WebView webView) {
        // Get a PrintManager instance
        Context context = getContext();

        if (context == null) {
            return;
        }

        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        if (printManager == null) {
            return;
        }

        String jobName = "Print Document";

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter;
        // From Lollipop on, the adapter is created with the job name; earlier versions use the
        // overload without a name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter(jobName);
        } else {
            printAdapter = webView.createPrintDocumentAdapter();
        }

        // Create a print job with name and adapter instance
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .build();
        PrintJob printJob = printManager.print(jobName, printAdapter, attributes);

        // The job status is read once, right after print() returns. Neither toast appears if the
        // job is still in progress at that moment.
        if (printJob.isCompleted()) {
            Toast.makeText(getContext(), "Complete", Toast.LENGTH_LONG).show();
        } else if (printJob.isFailed()) {
            Toast.makeText(getContext(), "Failed", Toast.LENGTH_LONG).show();
        }

    }


}
