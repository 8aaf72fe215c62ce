/*
 * Creates a mail folder at the root or under a parent folder, or renames an existing one, from a
 * single name field. One of three factory methods sets the mode and the folders involved, and
 * onSaveInstanceState and onCreate carry these across recreation. A text watcher checks the typed
 * name and enables the button. A click checks the network, looks for a sibling with the same name
 * in the local folder cache, and then sends a create or edit request. When the server's result is
 * "ok", the cached folder list is updated and saved, and the screen pops itself off the back
 * stack.
 */
package de.pelraro.android.mailapp.mail.folder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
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

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.model.AccountObject;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.cache.mail.MailFolderCache;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.logging.LoggingFragment;

import java.io.IOException;
import java.util.ArrayList;

public class EditFolderFragment extends LoggingFragment {

    /**
     * Request parameter names used by both the create and the rename request. The rename request
     * also sends "oldFolder", which is written inline.
     */
    private String PARAM_FOLDER_PATH = "folderPath";
    private String PARAM_FOLDER_NAME = "folder";

    /**
     * True means rename mode. In that mode editFolderObject must be non-null, because onResume,
     * initComponents and renameFolderRequest read its name without checking.
     */
    private boolean editFolder;
    /**
     * Parent of the folder being created or renamed. Null stands for the root, and the parent path
     * becomes "".
     */
    private FolderObject currentParent;
    private FolderObject editFolderObject;

    private EditText edt_folderName;
    private Button btn_ok;

    /**
     * Only the text watcher sets this flag. A name filled in before the watcher is attached, as in
     * rename mode, does not count until the user edits the text.
     */
    private boolean hasCorrectName = false;

    /**
     * Root creation: currentParent stays null, so the request path is "".
     */
    public static EditFolderFragment addFolder() {
        EditFolderFragment f = new EditFolderFragment();
        f.editFolder = false;
        return f;
    }

    /**
     * The parent's global name becomes the path that the new folder is created under.
     */
    public static EditFolderFragment addSubFolder(FolderObject parent) {
        EditFolderFragment f = new EditFolderFragment();
        f.editFolder = false;
        f.currentParent = parent;
        return f;
    }

    /**
     * currentParent is the folder's parent and is used to build the old and new global names. Null
     * means the folder is top-level.
     */
    public static EditFolderFragment editFolder(FolderObject editFolder, FolderObject currentParent) {
        EditFolderFragment f = new EditFolderFragment();
        f.editFolder = true;
        f.currentParent = currentParent;
        f.editFolderObject = editFolder;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates fragments with the no-argument constructor, so the fields set by
        // the factory methods are lost. They are read back here under the same keys written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            editFolder = savedInstanceState.getBoolean("editFolder");
            currentParent = (FolderObject) savedInstanceState.getSerializable("currentParent");
            editFolderObject = (FolderObject) savedInstanceState.getSerializable("editFolderObject");
        }
        // Needed so that onCreateOptionsMenu is called, which empties the menu for this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("editFolder", editFolder);
        outState.putSerializable("currentParent", currentParent);
        outState.putSerializable("editFolderObject", editFolderObject);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_folder, container, false);
        // Static flag that is true while this fragment's view exists. onDestroyView resets it.
        MainActivity.folderEditVisible = true;

        // initComponents must run first, because initActions attaches listeners to the views it
        // looks up. This order also means the pre-filled rename text is set before the text
        // watcher exists.
        initComponents(rootView);
        initActions();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.folderEditVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.forceNavContainer();
            mainActivity.showAdContainer();
            mainActivity.setCurrentMailTitleInvisible();


            // In rename mode the title shows the folder's current display name. In create mode the
            // title depends on whether a parent was given.
            if (editFolder) {
                mainActivity.setTitle(MailApp.get(R.string.edit_folder, editFolderObject.getName()));
            } else {
                if (currentParent == null) {
                    mainActivity.setTitle(MailApp.get(R.string.new_folder));
                } else {
                    mainActivity.setTitle(MailApp.get(R.string.new_subfolder));
                }
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears every item the activity contributed, so this screen shows no menu actions.
        menu.clear();
    }

    private void initComponents(View root) {
        btn_ok = (Button) root.findViewById(R.id.btn_add);
        btn_ok.setText(editFolder ? MailApp.get(R.string.action_done) : MailApp.get(R.string.create));
        edt_folderName = (EditText) root.findViewById(R.id.edt_folder_name);
        if (editFolder) {
            edt_folderName.setText(editFolderObject.getName());
        }
        edt_folderName.requestFocus();
        // The keyboard is requested after 200 ms. The runnable checks that the activity is still
        // attached and not finishing, because it may run after the user has left.
        edt_folderName.postDelayed(new Runnable() {
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edt_folderName, 0);
                }
            }
        }, 200);
    }

    private void initActions() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keyboard
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }

                // With no connection, a dialog is shown and nothing is sent. With an invalid name,
                // the click does nothing beyond hiding the keyboard.
                if (!MailApp.isNetworkAvailable()) {
                    MailApp.showNoConnectionDialog(getActivity());
                } else if (hasCorrectName) {
                    if (editFolder) {
                        renameFolderRequest();
                    } else {
                        addFolderRequest();
                    }
                }
            }
        });

        edt_folderName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean hasSlash = editable.toString().contains("/");
                boolean hasQuote = editable.toString().contains("\"");

                // A name is rejected if it contains "/", the separator in global names, or a
                // double quote, or if it is empty, consists only of spaces, or starts with a
                // space. For example, " a" is rejected, while "a " and "a  b" pass and are later
                // normalized to "a" and "a b".
                if (hasSlash || hasQuote || editable.length() == 0 || editable.toString().replace(" ", "").equals("") || editable.toString().startsWith(" ")) {
                    // Wrong name
                    edt_folderName.setTypeface(Typeface.DEFAULT);
                    hasCorrectName = false;
                } else {
                    // Right name
                    edt_folderName.setTypeface(Typeface.DEFAULT_BOLD);
                    hasCorrectName = true;
                }

                // The button's enabled state follows the result of the last check.
                btn_ok.setEnabled(hasCorrectName);
            }
        });
    }

    private void addFolderRequest() {
        // The root is "", which matches what getParent returns for top-level folders, so the
        // duplicate check below compares like with like.
        String currentFolderPath = currentParent == null ? "" : currentParent.getGlobalName();
        // Collapses whitespace runs and trims the ends: "  My   Box " becomes "My Box". The same
        // normalized name is used both for the duplicate check and in the request.
        String newFolderName = edt_folderName.getText().toString().replaceAll("\\s+", " ").trim();

        ArrayList<FolderObject> folders = MailFolderCache.read();

        // check if folder exists in cache
        for (FolderObject f : folders) {
            // A duplicate needs both the same parent path and the same name. getName returns the
            // translated label for system folders, not their global name, so a label can also
            // count as a match.
            boolean isSameParent = f.getParent().equals(currentFolderPath);
            boolean isSameName = f.getName().equals(newFolderName);
            if (isSameParent && isSameName) {
                //folder exists
                showDialogFolderExists(MailApp.get(R.string.create_folder));
                return;
            }
        }

        // create new folder
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(MailApp.get(R.string.create_folder_progress_message));
        // A non-cancelable dialog keeps the user on this screen until one of the three callbacks
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        final AccountObject accountObject = AccountDetails.getSelectedAccount();
        // With no selected account, the request is still built and sent, with a null token.
        TokenBundle token = accountObject != null ? accountObject.getTokenBundle() : null;

        // The anonymous listener below needs final copies of these locals.
        final String finalCurrentFolderPath = currentFolderPath;
        final String finalNewFolderName = newFolderName;
        new ApiRequest(Constants.FOLDER_CREATE, token)
                .addParameter(PARAM_FOLDER_PATH, currentFolderPath)
                .addParameter(PARAM_FOLDER_NAME, newFolderName)
                .setOnResultListener(new ApiResultListener() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        try {
                            // Any failure while dismissing the dialog is swallowed, so the result
                            // handling below still runs.
                            progressDialog.cancel();
                        } catch (Exception ignored) {
                        }

                        String res = JsonHelper.getString(data, "result");
                        // Any result other than "ok" only shows an error toast and leaves the
                        // screen open for another attempt.
                        if (res.equals("ok")) {
                            // on create success
                            MailApp.showToast(R.string.create_success);

                            // add new folder to cache
                            ArrayList<FolderObject> currentFolders = MailFolderCache.read();

                            // if current parent isn't null, set hasChildren field to true in parent folder from cache
                            if (currentParent != null && !currentParent.hasChildren()) {
                                // Cache entries compare by global name, so this finds the cached
                                // copy of the parent and marks it as having children. The
                                // in-memory currentParent itself is left unchanged.
                                for (FolderObject f : currentFolders) {
                                    if (f.equals(currentParent)) {
                                        f.setHasChildren(true);
                                        break;
                                    }
                                }
                            }

                            // The global name is built from the path and the name: path "A/B" with
                            // name "New" gives "A/B/New", and the root path gives just "New".
                            String folderGlobalName = finalCurrentFolderPath.equals("") ? finalNewFolderName : finalCurrentFolderPath + "/" + finalNewFolderName;
                            FolderObject newFolder = FolderObject.createNewCachePlaceholderFolder(finalNewFolderName, folderGlobalName);
                            // The placeholder is appended to the end of the list, and the list is
                            // not re-sorted before it is written.
                            currentFolders.add(newFolder);

                            // save cache
                            MailFolderCache.write(currentFolders);

                            // popBackStack
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            // on create error
                            MailApp.showToast(R.string.create_folder_error);
                        }
                    }

                    @Override
                    public void onApiError(JsonElement data) {
                        try {
                            progressDialog.cancel();
                        } catch (Exception ignored) {
                        }
                        // Both API errors and network errors show the same toast and keep the
                        // screen open, so the user can retry.
                        MailApp.showToast(R.string.create_folder_error);
                    }

                    @Override
                    public void onNetworkError(IOException arg0) {
                        try {
                            progressDialog.cancel();
                        } catch (Exception ignored) {
                        }
                        MailApp.showToast(R.string.create_folder_error);
                    }
                }).executeRequest();
    }

    private void renameFolderRequest() {
        // if old name equals new name - just pop back stack
        String oldFolderName = editFolderObject.getName();
        // Normalized the same way as on creation, so "  Old  " compares equal to "Old" below.
        String newFolderName = edt_folderName.getText().toString().replaceAll("\\s+", " ").trim();

        String currentFolderPath = currentParent == null ? "" : currentParent.getGlobalName();
        // Parent "A", old name "B" and new name "C" give "A/B" and "A/C". For a top-level folder,
        // both global names are just the names.
        String oldFolderGlobalName = currentFolderPath.equals("") ? oldFolderName : currentFolderPath + "/" + oldFolderName;
        String newFolderGlobalName = currentFolderPath.equals("") ? newFolderName : currentFolderPath + "/" + newFolderName;

        // An unchanged name leaves the screen without sending a request.
        if (oldFolderName.equals(newFolderName)) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            //check cache and show dialog if folder exists
            ArrayList<FolderObject> folders = MailFolderCache.read();

            // check if folder exists in cache
            for (FolderObject f : folders) {
                // The same sibling-name check as on creation. The folder being renamed cannot
                // match itself here, because an equal name was already handled above.
                boolean isSameParent = f.getParent().equals(currentFolderPath);
                boolean isSameName = f.getName().equals(newFolderName);
                if (isSameParent && isSameName) {
                    //folder exists
                    showDialogFolderExists(MailApp.get(R.string.rename_folder));
                    return;
                }
            }

            // rename folder
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(MailApp.get(R.string.rename_folder_progress_message));
            // The dialog cannot be dismissed by the user, so the request cannot be left mid-flight
            // from this screen.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            final AccountObject accountObject = AccountDetails.getSelectedAccount();
            TokenBundle token = accountObject != null ? accountObject.getTokenBundle() : null;

            final String finalCurrentFolderPath = currentFolderPath;
            final String finalOldFolderName = oldFolderName;
            final String finalNewFolderName = newFolderName;
            final String finalOldFolderGlobalName = oldFolderGlobalName;
            final String finalNewFolderGlobalName = newFolderGlobalName;
            new ApiRequest(Constants.FOLDER_EDIT, token)
                    .addParameter(PARAM_FOLDER_PATH, finalCurrentFolderPath)
                    .addParameter("oldFolder", finalOldFolderName)
                    .addParameter(PARAM_FOLDER_NAME, finalNewFolderName)
                    .setOnResultListener(new ApiResultListener() {
                        @Override
                        public void onSuccess(JsonElement data) {
                            try {
                                progressDialog.cancel();
                            } catch (Exception ignored) {
                            }

                            String res = JsonHelper.getString(data, "result");
                            if (res.equals("ok")) {
                                // on rename success
                                MailApp.showToast(R.string.rename_success);

                                // update fields
                                editFolderObject.setGlobalName(finalNewFolderGlobalName);
                                editFolderObject.setName(finalNewFolderName);

                                // save new data in cache
                                ArrayList<FolderObject> cacheFolders = MailFolderCache.read();
                                // The cache is rewritten by global name. The renamed folder's
                                // entry gets its new global name and name. Each descendant has its
                                // old prefix replaced and keeps its own name: with "A/B" renamed
                                // to "A/C", "A/B/D" becomes "A/C" + "/D" = "A/C/D". Matching on
                                // old name plus "/" keeps a sibling such as "A/BX" unchanged.
                                for (FolderObject f : cacheFolders) {
                                    if (f.getGlobalName().equals(finalOldFolderGlobalName)) {
                                        f.setGlobalName(finalNewFolderGlobalName);
                                        f.setName(finalNewFolderName);
                                    } else if (f.getGlobalName().startsWith(finalOldFolderGlobalName + "/")) {
                                        f.setGlobalName(finalNewFolderGlobalName + f.getGlobalName().substring(finalOldFolderGlobalName.length()));
                                    }
                                }
                                // The whole list, including every rewritten descendant, is written
                                // back in one call.
                                MailFolderCache.write(cacheFolders);

                                // popBackStack
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else {
                                // on rename error
                                MailApp.showToast(R.string.rename_folder_error);
                            }
                        }

                        @Override
                        public void onApiError(JsonElement data) {
                            try {
                                progressDialog.cancel();
                            } catch (Exception ignored) {
                            }
                            // Same handling as on creation: a toast is shown and the screen stays
                            // open.
                            MailApp.showToast(R.string.rename_folder_error);
                        }

                        @Override
                        public void onNetworkError(IOException arg0) {
                            try {
                                progressDialog.cancel();
                            } catch (Exception ignored) {
                            }
                            MailApp.showToast(R.string.rename_folder_error);
                        }
                    }).executeRequest();
        }
    }

    /**
     * Shown instead of sending a request when a sibling with the same name exists. It cannot be
     * cancelled, so only its OK button closes it.
     */
    private void showDialogFolderExists(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(MailApp.get(R.string.folder_already_exists));
        builder.setPositiveButton(MailApp.get(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Brings the keyboard back and selects the whole name, so that typing replaces it
                // at once.
                inputManager.toggleSoftInputFromWindow(edt_folderName.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
                edt_folderName.selectAll();
            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
