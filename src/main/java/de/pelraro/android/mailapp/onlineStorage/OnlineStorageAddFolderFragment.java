/*
 * Shows one text field for creating a storage folder, at the root or under a parent, or for
 * renaming an existing folder; the factory that built the fragment picks the mode. On confirm it
 * collapses the name's whitespace and checks the cached folder list for a sibling with that name.
 * If there is none, it refreshes the account token and then sends an add or rename request. On
 * success the cache is edited to match the server and the screen pops back. The mode fields
 * survive recreation through instance state, and pending requests are cancelled when the view
 * goes.
 */
package de.pelraro.android.mailapp.onlineStorage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.Account;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.ApiResultListener;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.api.NetworkHelper;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.EmojiExcludeFilter;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.app.MailDeFragment;
import de.pelraro.android.mailapp.cache.onlineStorage.OnlineStorageFolderCache;

import java.util.ArrayList;

import kotlin.Unit;

public class OnlineStorageAddFolderFragment extends MailDeFragment {

    private EditText edt_folderName;
    private Button btn_ok;

    private InputMethodManager keyboard;

    /**
     * True only for instances built by editFolder; it selects the rename path, the button text and
     * the title.
     */
    private boolean editFolder = false;

    /**
     * Kept so onDestroyView can cancel them; each is assigned only inside the token-refresh
     * success callback, so it may still be null when the view is destroyed.
     */
    private ApiRequest addFolderRequest;
    private ApiRequest renameFolderRequest;

    /**
     * Parent of the folder being created or renamed; null means the root, which becomes an empty
     * global name in requests and in cache comparisons.
     */
    private StorageFolderObject currentParent;
    /**
     * Folder being renamed; set only in edit mode, and updated in place after a successful rename.
     */
    private  StorageFolderObject editFolderObject;

    /**
     * Root-level creation: no parent and not in edit mode.
     */
    public static OnlineStorageAddFolderFragment addFolder() {
        return new OnlineStorageAddFolderFragment();
    }

    /**
     * Creation under the given parent; passing null behaves like addFolder.
     */
    public static OnlineStorageAddFolderFragment addSubFolder(StorageFolderObject currentParent) {
        OnlineStorageAddFolderFragment osaff = new OnlineStorageAddFolderFragment();
        osaff.currentParent = currentParent;

        return osaff;
    }

    /**
     * Folder must be non-null: initComponents, onResume and renameFolderRequest read its name and
     * global name without checks.
     */
    public static OnlineStorageAddFolderFragment editFolder(StorageFolderObject folder, StorageFolderObject currentParent) {
        OnlineStorageAddFolderFragment osaff = new OnlineStorageAddFolderFragment();
        osaff.editFolder = true;
        osaff.currentParent = currentParent;
        osaff.editFolderObject = folder;

        return osaff;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The factories set plain fields rather than arguments, so after recreation those values
        // come back only from this bundle; on a fresh start the factory values stay.
        if (savedInstanceState != null) {
            editFolder = savedInstanceState.getBoolean("editFolder");
            currentParent = (StorageFolderObject) savedInstanceState.getSerializable("currentParent");
            editFolderObject = (StorageFolderObject) savedInstanceState.getSerializable("editFolderObject");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.fragment_edit_folder, container, false);

        // Views must be looked up before initActions attaches listeners to them.
        initComponents(result);
        initActions();

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Either request may be null if the user never confirmed or the token refresh had not yet
        // succeeded.
        if (addFolderRequest != null) {
            addFolderRequest.cancel();
        }
        if (renameFolderRequest != null) {
            renameFolderRequest.cancel();
        }

        // Fetches the input service again instead of using the keyboard field, which is only
        // assigned in onResume.
        if (getActivity() != null) {
            InputMethodManager softKeyboard =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (softKeyboard != null) {
                softKeyboard.hideSoftInputFromWindow(edt_folderName.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate; both folder objects may be null and are
        // stored as Serializable.
        outState.putBoolean("editFolder", editFolder);
        outState.putSerializable("currentParent", currentParent);
        outState.putSerializable("editFolderObject", editFolderObject);
    }


    private void initComponents(View result) {
        btn_ok = (Button) result.findViewById(R.id.btn_add);
        // The button reads "done" when renaming and "create" otherwise.
        btn_ok.setText(MailApp.get(editFolder ? R.string.action_done : R.string.create));
        edt_folderName = (EditText) result.findViewById(R.id.edt_folder_name);
        if (editFolder) {
            edt_folderName.setText(editFolderObject.getName());
            // Puts the cursor after the existing name so typing appends to it.
            edt_folderName.setSelection(editFolderObject.getName().length());
        }
        // This first state counts any character, so an empty create form starts disabled; later
        // edits go through the trimmed check in the watcher below.
        btn_ok.setEnabled(edt_folderName.getText().length() > 0);

        // setFilters replaces any filters the layout set with this single emoji-excluding one.
        edt_folderName.setFilters(new InputFilter[]{new EmojiExcludeFilter()});
    }

    private void initActions() {
        // Hides the keyboard only when some view has focus, then checks connectivity; while
        // offline no request is dispatched and only a dialog is shown.
        btn_ok.setOnClickListener(v -> {
            if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                keyboard.hideSoftInputFromWindow(edt_folderName.getWindowToken(), 0);
            }
            if (!MailApp.isNetworkAvailable(requireContext())) {
                MailApp.showNoConnectionDialog(getActivity());
            } else {
                if (editFolder) {
                    renameFolderRequest();
                } else {
                    addFolderRequest();
                }
            }

        });

        edt_folderName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Any text other than only whitespace enables the button.
                btn_ok.setEnabled(s.toString().trim().length() > 0);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The keyboard field stays null until the first resume, so the click handler and the
        // exists dialog rely on this running first.
        keyboard = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        nav.setCurrentMailTitleInvisible();
        // The title is chosen by mode: edit, root creation, or creation under a parent.
        if (editFolder) {
            nav.setTitle(MailApp.get(R.string.edit_folder, editFolderObject.getName()));
        } else if (currentParent == null) {
            nav.setTitle(MailApp.get(R.string.new_folder));
        } else {
            nav.setTitle(MailApp.get(R.string.new_subfolder));
        }

        edt_folderName.requestFocus();
        // Asks for the keyboard 600 ms after focusing the field rather than at once.
        edt_folderName.postDelayed(() -> keyboard.showSoftInput(edt_folderName, 0), 600);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears the menu after the superclass call, so no options items remain while this screen
        // shows.
        menu.clear();
    }

    private void addFolderRequest() {
        // The root is represented by an empty string, which is compared against each cached
        // folder's parent and sent as the folder path.
        String currentParentGlobalName;
        if (currentParent == null) {
            currentParentGlobalName = "";
        } else {
            currentParentGlobalName = currentParent.getGlobalName();
        }
        // Collapses each whitespace run to one space and trims, so "  my   docs " becomes "my
        // docs"; the same form is used in the check, the request and the cache.
        String newFolderName = edt_folderName.getText().toString().replaceAll("\\s+", " ").trim();
        boolean folderExists = false;
        // The duplicate check uses only the local cache and needs an exact, case-sensitive match
        // on both parent and name.
        for (StorageFolderObject tempFolder : OnlineStorageFolderCache.read()) {
            boolean parentIsEqual = tempFolder.getParent().equals(currentParentGlobalName);
            boolean nameIsEqual = tempFolder.getName().equals(newFolderName);
            if (parentIsEqual && nameIsEqual) {
                folderExists = true;
                break;
            }
        }
        if (folderExists) {
            showDialogFolderExists(MailApp.get(R.string.create_folder));
        } else {
            // The user cannot dismiss the dialog; every callback below cancels it, but only when
            // the activity is still alive and not finishing.
            ProgressDialog dialog = new ProgressDialog(requireActivity());
            dialog.setMessage(MailApp.get(R.string.create_folder_progress_message));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // The token refresh runs first. Its success lambda builds and sends the request, and
            // its failure lambda reports an error. Both lambdas return Unit.INSTANCE because they
            // are Kotlin function types.
            NetworkHelper.INSTANCE.refreshTokenIfNeeded(requireContext(), AccountDetails.getSelectedAccount().email,
                    (accessToken) -> {
                                Account selectedAccount = AccountDetails.getSelectedAccount();
                                TokenBundle tokens = null;
                                if (selectedAccount != null) {
                                    tokens = selectedAccount.getTokens();
                                }
                                // Assigned to the field so onDestroyView can cancel it.
                                addFolderRequest = new ApiRequest(
                                        Constants.ONLINESTORAGE_FOLDER_ADD, selectedAccount, tokens);

                                addFolderRequest.addParameter("folderPath", currentParentGlobalName);
                                addFolderRequest.addParameter("folderName", newFolderName);

                                addFolderRequest.executeRequest(requireContext(), new ApiResultListener() {
                                    @Override
                                    public void onResult(final JsonElement result) {
                                        // Results can arrive after the screen is gone, in which
                                        // case all UI work is skipped; otherwise the work is
                                        // posted to the UI thread.
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().runOnUiThread(() -> {
                                                try {
                                                    // Any exception from cancelling the dialog is
                                                    // swallowed so the result handling still runs.
                                                    dialog.cancel();
                                                } catch (Exception e) {
                                                }

                                                // The literal comes first, so a null result value
                                                // gives false rather than an exception.
                                                if ("ok".equals(JsonHelper.getString(result, "result"))) {
                                                    MailApp.showToast(R.string.create_success);

                                                    // Rather than reloading, the cache is edited to
                                                    // match the server: the parent is flagged as having
                                                    // children, and a placeholder for the new folder is
                                                    // appended.
                                                    ArrayList<StorageFolderObject> localFolders = OnlineStorageFolderCache.read();
                                                    // Only the cached copy equal to the parent is
                                                    // flagged; the currentParent object itself keeps its
                                                    // old flag.
                                                    if (currentParent != null && !currentParent.hasChildren()) {
                                                        for (StorageFolderObject tempFolder : localFolders) {
                                                            if (tempFolder.equals(currentParent)) {
                                                                tempFolder.setHasChildren(true);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // Parent "Docs" with name "Bills" gives
                                                    // "Docs/Bills"; at the root the path is just
                                                    // "Bills".
                                                    boolean parentIsRoot = currentParentGlobalName.equals("");
                                                    String newFolderFullPathName;
                                                    if (parentIsRoot) {
                                                        newFolderFullPathName = newFolderName;
                                                    } else {
                                                        newFolderFullPathName = currentParentGlobalName + "/" + newFolderName;
                                                    }
                                                    localFolders.add(StorageFolderObject.createNewCachePlaceholderFolder(newFolderName, newFolderFullPathName));
                                                    OnlineStorageFolderCache.write(localFolders);

                                                    try {
                                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                                            // popBackStack can throw IllegalStateException once
                                                            // state is saved; that exception is ignored so the
                                                            // toast still stands.
                                                            nav.fm.popBackStack();
                                                        }
                                                    } catch (IllegalStateException e) {
                                                    }
                                                } else if (JsonHelper.getString(result, "error").equals("folder_not_found")) {
                                                    // The parent is gone on the server, so two entries
                                                    // are popped: this screen and the one beneath it.
                                                    MailApp.showToast(R.string.online_storage_parent_folder_not_found);
                                                    try {
                                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                                            nav.fm.popBackStack();
                                                            nav.fm.popBackStack();
                                                        }
                                                    } catch (IllegalStateException e) {
                                                    }
                                                } else {
                                                    // Any other response counts as failure, and the
                                                    // screen still closes.
                                                    MailApp.showToast(R.string.create_folder_error);
                                                    try {
                                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                                            nav.fm.popBackStack();
                                                        }
                                                    } catch (IllegalStateException e) {
                                                    }
                                                }

                                            });
                                        }
                                    }

                                    // A transport failure keeps the screen open, so the user can
                                    // confirm again; only the dialog closes and a toast shows.
                                    @Override
                                    public void onError(Throwable error) {
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().runOnUiThread(() -> {
                                                try {
                                                    dialog.cancel();
                                                } catch (Exception e) {
                                                }
                                                MailApp.showToast(R.string.create_folder_error);
                                            });
                                        }
                                    }
                                });

                                return Unit.INSTANCE;
                    }, (error) -> {
                        // The token refresh failed, so no request exists; only the dialog and a
                        // toast are handled.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(() -> {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                }
                                MailApp.showToast(R.string.create_folder_error);
                            });
                        }
                        return Unit.INSTANCE;
                    });
        }
    }

    private void renameFolderRequest() {
        String currentParentGlobalName;
        if (currentParent == null) {
            currentParentGlobalName = "";
        } else {
            currentParentGlobalName = currentParent.getGlobalName();
        }
        // Old and new values are both full slash-separated paths from the root.
        final String oldFullFolderPath = editFolderObject.getGlobalName();
        final String newFolderName = edt_folderName.getText().toString().replaceAll("\\s+", " ").trim();

        final String newFullFolderPath;
        // The parent is unchanged, so the new path is the parent's path plus the new name: parent
        // "Docs" and name "Bills" give "Docs/Bills", and a root folder gets just "Bills".
        String newFolderPath = currentParent == null ? "" : currentParent.getGlobalName();
        if (!newFolderPath.equals("")) {
            newFolderPath += "/";
        }
        newFullFolderPath = newFolderPath + newFolderName;


        // When the path is unchanged there is nothing to rename, so the screen closes without any
        // request or cache check.
        if (oldFullFolderPath.equals(newFullFolderPath)) {
            requireActivity().getSupportFragmentManager().popBackStack();
        } else {
            boolean folderExists = false;
            // Same exact parent-and-name check as creation, run only against the cache.
            ArrayList<StorageFolderObject> localFolders = OnlineStorageFolderCache.read();
            for (StorageFolderObject tempFolder : localFolders) {
                boolean parentIsEqual = tempFolder.getParent().equals(currentParentGlobalName);
                boolean nameIsEqual = tempFolder.getName().equals(newFolderName);
                if (parentIsEqual && nameIsEqual) {
                    folderExists = true;
                    break;
                }
            }
            if (folderExists) {
                showDialogFolderExists(MailApp.get(R.string.rename_folder));
            } else {
                ProgressDialog dialog = new ProgressDialog(requireActivity());
                dialog.setMessage(MailApp.get(R.string.rename_folder_progress_message));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                NetworkHelper.INSTANCE.refreshTokenIfNeeded(requireContext(), AccountDetails.getSelectedAccount().email,
                    (accessToken) -> {
                        Account selectedAccount = AccountDetails.getSelectedAccount();
                        TokenBundle tokens = null;
                        if (selectedAccount != null) {
                            tokens = selectedAccount.getTokens();
                        }

                        // Assigned to the field so onDestroyView can cancel it.
                        renameFolderRequest = new ApiRequest(
                                Constants.ONLINESTORAGE_FOLDER_RENAME, selectedAccount, tokens);

                        renameFolderRequest.addParameter("oldFullFolderPath", oldFullFolderPath);
                        renameFolderRequest.addParameter("newFullFolderPath", newFullFolderPath);

                        renameFolderRequest.executeRequest(requireContext(), new ApiResultListener() {
                            @Override
                            public void onResult(final JsonElement result) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(() -> {
                                        try {
                                            dialog.cancel();
                                        } catch (Exception e) {
                                        }

                                        if("ok".equals(JsonHelper.getString(result, "result"))) {
                                            MailApp.showToast(R.string.rename_success);
                                            // The passed-in object is updated too, so a caller
                                            // holding it sees the new name and path.
                                            editFolderObject.setGlobalName(newFullFolderPath);
                                            editFolderObject.setName(newFolderName);

                                            ArrayList<StorageFolderObject> localFolders = OnlineStorageFolderCache.read();
                                            for (StorageFolderObject tempFolder : localFolders) {
                                                // An exact match is the folder itself, so both its
                                                // path and its name change.
                                                if (tempFolder.getGlobalName().equals(oldFullFolderPath)) {
                                                    tempFolder.setGlobalName(newFullFolderPath);
                                                    tempFolder.setName(newFolderName);
                                                } else if (tempFolder.getGlobalName().startsWith(oldFullFolderPath + "/")) {
                                                    // move subfolders along with the renamed folder
                                                    int oldFullFolderPathLenght = oldFullFolderPath.length();
                                                    // Descendants keep everything after the old prefix:
                                                    // renaming "Docs" to "Papers" turns "Docs/x/a" into
                                                    // "Papers/x/a". The "/" in the prefix test keeps a
                                                    // sibling such as "Docs2" from matching. Only paths
                                                    // change here, not names.
                                                    int tempPathLength = tempFolder.getGlobalName().length();
                                                    if (tempPathLength > oldFullFolderPathLenght) {
                                                        tempFolder.setGlobalName(newFullFolderPath + tempFolder.getGlobalName().substring(oldFullFolderPathLenght, tempPathLength));
                                                    }
                                                }
                                            }
                                            // The whole edited list is written back in one call.
                                            OnlineStorageFolderCache.write(localFolders);

                                            try {
                                                if (getActivity() != null && !getActivity().isFinishing()) {
                                                    nav.fm.popBackStack();
                                                }
                                            } catch (IllegalStateException ignored) {
                                            }
                                        } else {
                                            // A missing folder closes the screen after a toast.
                                            if (JsonHelper.getString(result, "error").equals("folder_not_found")) {
                                                MailApp.showToast(R.string.online_storage_folder_not_found);
                                                if (getActivity() != null && !getActivity().isFinishing()) {
                                                    nav.fm.popBackStack();
                                                }
                                            } else if (JsonHelper.getString(result, "error").equals("folder_already_exists")) {
                                                // The server reports a clash the cache missed; the
                                                // screen stays open so the name can be changed.
                                                showDialogFolderExists(MailApp.get(R.string.rename_folder));
                                            } else {
                                                // Any other error closes the screen after a toast.
                                                MailApp.showToast(R.string.rename_folder_error);
                                                if (getActivity() != null && !getActivity().isFinishing()) {
                                                    nav.fm.popBackStack();
                                                }
                                            }
                                        }
                                    });
                                }
                            }

                            // A transport failure keeps the screen open; only the dialog closes
                            // and a toast shows.
                            @Override
                            public void onError(Throwable error) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(() -> {
                                        try {
                                            dialog.cancel();
                                        } catch (Exception e) {
                                        }
                                        MailApp.showToast(R.string.rename_folder_error);
                                    });
                                }
                            }
                        });

                        return Unit.INSTANCE;
                    }, (error) -> {
                        // The token refresh failed, so no request exists; only the dialog and a
                        // toast are handled.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(() -> {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                }
                                MailApp.showToast(R.string.rename_folder_error);
                            });
                        }
                        return Unit.INSTANCE;
                    });
            }
        }
    }

    /**
     * Shown both by the cache check and by the server's clash reply; the user cannot cancel it. OK
     * hides the keyboard and selects the whole name so typing replaces it, which relies on
     * keyboard having been set in onResume.
     */
    private void showDialogFolderExists(String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(MailApp.get(R.string.folder_already_exists));
        builder.setPositiveButton(MailApp.get(R.string.ok), (di, arg1) -> {
            keyboard.hideSoftInputFromWindow(edt_folderName.getWindowToken(), 0);
            edt_folderName.selectAll();
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


}
