/*
 * Shows a one-field form for a folder name and checks the text on every edit. The button sends a
 * create or rename request to the mail API after the account token has been refreshed; on success
 * the cached folder list is updated and the screen goes back. The text watcher sets
 * hasCorrectName, which both enables the button and gates the click handler. Both requests first
 * look in the cache for a sibling with the same name and show a dialog instead of calling the
 * server. Server callbacks are posted to the UI thread before they touch views, and a
 * non-cancelable progress dialog stays up until one of them runs.
 */
package de.pelraro.android.mailapp.mailfolder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.ApiResultListener;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.api.NetworkHelper;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.EmojiExcludeFilter;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.app.MailDeDialogFragment;
import de.pelraro.android.mailapp.cache.mail.MailFolderCache;
import de.pelraro.android.mailapp.databinding.FragmentEditFolderBinding;
import de.pelraro.android.mailapp.model.Account;
import de.pelraro.android.mailapp.model.FolderObject;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * Creates a top-level folder, creates a subfolder under currentParent, or renames
 * editFolderObject. The mode and both folders live in fields set by the factories below, not in
 * fragment arguments, and are kept in the saved state when the fragment is recreated.
 */
public class EditFolderFragment extends MailDeDialogFragment {
    /**
     * Parameter keys sent with both the create and the rename request: the parent path and the new
     * folder name.
     */
    private final String PARAM_FOLDER_PATH = "folderPath";
    private final String PARAM_FOLDER_NAME = "folder";

    /**
     * True selects rename mode, which uses editFolderObject; false selects create mode.
     */
    private boolean editFolder;
    /**
     * Starts false, so a click does nothing until the watcher approves the text. In rename mode
     * the prefilled name is set before the watcher is attached, so the flag stays false until the
     * user edits the field.
     */
    private boolean hasCorrectName = false;
    /**
     * Null means the folder is created or renamed at top level. Otherwise its global name is the
     * parent path used in requests and cache lookups.
     */
    private FolderObject currentParent;
    /**
     * Only set in rename mode. onCreateView, onResume and renameFolderRequest dereference it
     * whenever editFolder is true.
     */
    private FolderObject editFolderObject;

    private FragmentEditFolderBinding binding;

    /**
     * currentParent stays null, so the new folder is top-level and the title reads as a new
     * folder.
     */
    public static EditFolderFragment addFolder() {
        EditFolderFragment fragment = new EditFolderFragment();

        fragment.editFolder = false;
        return fragment;
    }


    /**
     * The new folder is created under the given folder, which becomes the parent path sent to the
     * server.
     */
    public static EditFolderFragment addSubFolder(FolderObject folder) {
        EditFolderFragment fragment = new EditFolderFragment();

        fragment.editFolder = false;
        fragment.currentParent = folder;
        return fragment;
    }


    /**
     * parentFolder may be null for a top-level folder. It is used to build the old and new
     * slash-joined paths that are matched in the cache.
     */
    public static EditFolderFragment editFolder(FolderObject folder, FolderObject parentFolder) {
        EditFolderFragment fragment = new EditFolderFragment();
        fragment.editFolder = true;
        fragment.currentParent = parentFolder;
        fragment.editFolderObject = folder;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework recreates fragments through the no-argument constructor, which loses the
        // fields set by the factories, so they are read back here. The keys must match those
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            editFolder = savedInstanceState.getBoolean("editFolder");
            currentParent = (FolderObject) savedInstanceState.getSerializable("currentParent");
            editFolderObject = (FolderObject) savedInstanceState.getSerializable("editFolderObject");
        }

        // Needed so that onCreateOptionsMenu is called and can clear the toolbar menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("editFolder", editFolder);
        outState.putSerializable("currentParent", currentParent);
        outState.putSerializable("editFolderObject", editFolderObject);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = FragmentEditFolderBinding.inflate(inflater, container, false);

        binding.btnAdd.setText(MailApp.get(editFolder ? R.string.action_done : R.string.create));

        // Blocks emoji in the name. In rename mode the current display name is prefilled.
        binding.edtFolderName.setFilters(new InputFilter[] { new EmojiExcludeFilter() });
        if (editFolder) {
            binding.edtFolderName.setText(editFolderObject.getName());
        }

        binding.edtFolderName.requestFocus();
        // The keyboard is shown 200 ms later, after the view is attached. The activity check stops
        // it from running once the screen is leaving.
        binding.edtFolderName.postDelayed(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(binding.edtFolderName, 0);
            }
        }, 200);


        // Hides the keyboard first, then stops with a dialog when offline. The request runs only
        // if the last validation passed.
        binding.btnAdd.setOnClickListener(v -> {
            if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }

            if (!MailApp.isNetworkAvailable(requireContext())){
                MailApp.showNoConnectionDialog(getActivity());
            } else {
                if (hasCorrectName) {
                    if (editFolder)
                        renameFolderRequest();
                    else
                        addFolderRequest();
                }
            }
        });


        binding.edtFolderName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rejects "/" and double quotes, empty or all-space text, and a leading space. For
                // example " Work" and "a/b" fail, while "Work " passes because the requests trim
                // it later. Bold text marks a valid name.
                boolean errorLetter = s.toString().contains("/") || s.toString().contains("\"");
                if (errorLetter || s.length() == 0 || s.toString().replace(" ", "").equals("") || s.toString().startsWith(" ")) {
                    binding.edtFolderName.setTypeface(Typeface.DEFAULT);
                    hasCorrectName = false;
                } else {
                    binding.edtFolderName.setTypeface(Typeface.DEFAULT_BOLD);
                    hasCorrectName = true;
                }

                binding.btnAdd.setEnabled(hasCorrectName);
            }
        });

        // Uses the navigation helper from the base dialog fragment to hide the detail pane and
        // show a back arrow.
        nav.hideDetailView();
        nav.showBackIconInToolbar(true);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }
        // The title depends on the mode. Rename mode shows the folder's current name, and create
        // mode tells a top-level folder apart from a subfolder.
        if (editFolder) {
            nav.setTitle(MailApp.get(R.string.edit_folder, editFolderObject.getName()));
        } else {
            if (currentParent == null) {
                nav.setTitle(MailApp.get(R.string.new_folder));
            } else {
                nav.setTitle(MailApp.get(R.string.new_subfolder));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any items that other screens put in the shared toolbar menu while this form is
        // open.
        menu.clear();
    }

    private void addFolderRequest() {
        // An empty string stands for top level. It is the parent path sent to the server and is
        // compared with each cached folder's getParent.
        String parentGlobalName = "";
        if (currentParent != null) {
            parentGlobalName = currentParent.getGlobalName();
        }
        // Collapses runs of whitespace and trims, so "My   new folder " becomes "My new folder".
        // The duplicate check and the request both use this cleaned name.
        String enteredName = binding.edtFolderName.getText().toString().replaceAll("\\s+", " ").trim();

        // Only siblings count as duplicates: same parent and same name. A folder with the same
        // name under another parent does not block creation.
        for (FolderObject folder : MailFolderCache.read()) {
            if (folder.getParent().equals(parentGlobalName) && folder.getName().equals(enteredName)) {
                showDialogFolderExists(MailApp.get(R.string.create_folder));
                return;
            }
        }

        // Not cancelable, so only the success or error callbacks close it.
        final ProgressDialog loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(MailApp.get(R.string.create_folder_progress_message));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        String parentPath = parentGlobalName;
        // The token is refreshed before the request. Each callback returns Unit.INSTANCE because
        // the callback types are Kotlin functions.
        NetworkHelper.INSTANCE.refreshTokenIfNeeded(requireContext(), AccountDetails.getSelectedAccount().getEmail(), selectedAccount -> {
            Account account = AccountDetails.getSelectedAccount();
            // The selected account is read again after the refresh, so the request carries the
            // current tokens. If there is no account, null tokens are passed.
            TokenBundle bundle = account != null ? account.getTokens() : null;
            new ApiRequest(Constants.FOLDER_CREATE, account, bundle)
                    .addParameter(PARAM_FOLDER_PATH, parentPath)
                    .addParameter(PARAM_FOLDER_NAME, enteredName)
                    .executeRequest(requireContext(), new ApiResultListener() {
                        @Override
                        public void onResult(@NonNull final JsonElement json) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            getActivity().runOnUiThread(() -> {
                                try {
                                    // The dialog may already be detached from its window, so any
                                    // failure while cancelling it is ignored.
                                    loadingDialog.cancel();
                                } catch (Exception e) {
                                }

                                // Success is only a "result" field equal to "ok". Any other reply
                                // shows the error toast and leaves the cache as it is.
                                if ("ok".equals(JsonHelper.getString(json, "result"))) {
                                    MailApp.showToast(R.string.create_success);

                                    ArrayList<FolderObject> foldersList = MailFolderCache.read();

                                    // add a children indicator to a parent folder
                                    if (currentParent != null && !currentParent.getHasChildren()) {
                                        for (FolderObject folder : foldersList) {
                                            if (folder.equals(currentParent)) {
                                                folder.setHasChildren(true);
                                                break;
                                            }
                                        }
                                    }
                                    boolean userHasNoSubfolders = parentPath.equals("");
                                    // Adds a local placeholder so the folder list shows the new
                                    // folder at once. At top level "Work" stays "Work"; under
                                    // "Projects" it becomes "Projects/Work".
                                    foldersList.add(FolderObject.createNewCachePlaceholderFolder(enteredName, userHasNoSubfolders ? enteredName : parentPath + "/" + enteredName));
                                    MailFolderCache.write(foldersList);
                                    // Going back closes this form after the cache has been
                                    // written, so the previous screen reads the updated list.
                                    requireActivity().onBackPressed();

                                } else {
                                    MailApp.showToast(R.string.create_folder_error);
                                }
                            });
                        }

                        @Override
                        public void onError(final Throwable error) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(() -> {
                                    try {
                                        loadingDialog.cancel();
                                    } catch (Exception e) {}

                                    MailApp.showToast(R.string.create_folder_error);
                                });
                            }
                        }
                    });
            return Unit.INSTANCE;
        }, error -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        loadingDialog.cancel();
                    } catch (Exception e) {}

                    MailApp.showToast(R.string.create_folder_error);
                });
            }
            return Unit.INSTANCE;
        });
    }


    private void renameFolderRequest() {
        String oldFolderName = editFolderObject.getName();
        String enteredName = binding.edtFolderName.getText().toString().replaceAll("\\s+", " ").trim();
        String parentGlobalName = "";
        if (currentParent != null) {
            parentGlobalName = currentParent.getGlobalName();
        }

        // Both paths use the same parent. For parent "Projects", old name "Work" and new name
        // "Jobs", they are "Projects/Work" and "Projects/Jobs".
        String oldGlobalName = parentGlobalName.equals("") ? oldFolderName : parentGlobalName + "/" + oldFolderName;
        String newGlobalName = parentGlobalName.equals("") ? enteredName : parentGlobalName + "/" + enteredName;
        // An unchanged name just closes the form without a request. The comparison uses the
        // cleaned input against editFolderObject.getName().
        if (oldFolderName.equals(enteredName)) {
            nav.fm.popBackStack();
            return;
        }

        // The same sibling check as in addFolderRequest. The renamed folder can't match itself
        // here, because an unchanged name has already returned.
        for (FolderObject folder : MailFolderCache.read()) {
            if (folder.getParent().equals(parentGlobalName) && folder.getName().equals(enteredName)) {
                showDialogFolderExists(MailApp.get(R.string.rename_folder));
                return;
            }
        }

        final ProgressDialog loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(MailApp.get(R.string.rename_folder_progress_message));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        String parentPath = parentGlobalName;
        NetworkHelper.INSTANCE.refreshTokenIfNeeded(requireContext(), AccountDetails.getSelectedAccount().getEmail(), (selectedAccount) -> {
            Account account = AccountDetails.getSelectedAccount();
            TokenBundle bundle = account != null ? account.getTokens() : null;
            new ApiRequest(Constants.FOLDER_EDIT, account, bundle)
                    .addParameter(PARAM_FOLDER_PATH, parentPath)
                    .addParameter("oldFolder", oldFolderName)
                    .addParameter(PARAM_FOLDER_NAME, enteredName)
                    .executeRequest(requireContext(), new ApiResultListener() {
                        @Override
                        public void onResult(@NonNull final JsonElement json) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            getActivity().runOnUiThread(() -> {
                                try {
                                    loadingDialog.cancel();
                                } catch (Exception e) {
                                }

                                if ("ok".equals(JsonHelper.getString(json, "result"))) {
                                    MailApp.showToast(R.string.rename_success);
                                    // Updates the object held by this fragment so it matches the
                                    // server. The cache holds separate objects, which the loop
                                    // below updates.
                                    editFolderObject.setGlobalName(newGlobalName);
                                    // store the new name to the cache
                                    ArrayList<FolderObject> folders = MailFolderCache.read();
                                    // The renamed entry and its cached subfolders get the new path
                                    // prefix.
                                    for (FolderObject folder : folders) {
                                        String cachedName = folder.getGlobalName();
                                        if (cachedName.equals(oldGlobalName)) {
                                            folder.setGlobalName(newGlobalName);
                                        } else if (cachedName.startsWith(oldGlobalName + "/")) {
                                            // Keeps the tail after the old prefix, so
                                            // "Projects/Work/Old" becomes "Projects/Jobs/Old".
                                            // Matching on the old path plus "/" stops
                                            // "Projects/Workshop" from being renamed.
                                            folder.setGlobalName(newGlobalName + cachedName.substring(oldGlobalName.length()));
                                        }
                                    }
                                    MailFolderCache.write(folders);
                                    requireActivity().onBackPressed();
                                } else {
                                    MailApp.showToast(R.string.rename_folder_error);
                                }
                            });
                        }

                        @Override
                        public void onError(final Throwable error) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(() -> {
                                    try {
                                        loadingDialog.cancel();
                                    } catch (Exception e) {}

                                    MailApp.showToast(R.string.rename_folder_error);
                                });
                            }
                        }
                    });
            return Unit.INSTANCE;
        }, error -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        loadingDialog.cancel();
                    } catch (Exception e) {}

                    MailApp.showToast(R.string.rename_folder_error);
                });
            }
            return Unit.INSTANCE;
        });

    }

    /**
     * Shown when a sibling with the entered name already exists. The dialog can only be closed
     * with OK, which shows the keyboard again and selects all the text so the user can type a new
     * name.
     */
    private void showDialogFolderExists(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(MailApp.get(R.string.folder_already_exists));
        builder.setPositiveButton(MailApp.get(R.string.ok), (dialog, which) -> {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(binding.edtFolderName.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
            binding.edtFolderName.selectAll();
        });
        builder.setCancelable(false);
        builder.create().show();
    }
}
