/*
 * Shows the user subfolders below one mail folder, filling the list first from the folder cache
 * and then from the mail API, with pull-to-refresh, folder deletion and an action mode for
 * editing. newInstance sets the folder fields and the static action-mode flag, onCreate restores
 * them from saved state and may restart action mode, and onCreateView wires the adapter and
 * listeners before initData reads the cache, sets the title and possibly fetches. Both server
 * calls go through refreshTokenIfNeeded and then ApiRequest, and their results touch the views
 * only on the UI thread while the activity is alive and not finishing. isInActionMode,
 * isRefreshing and refreshDate are static, so every instance of this fragment shares them.
 */
package de.pelraro.android.mailapp.mailfolder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonArray;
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
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.app.MailDeFragment;
import de.pelraro.android.mailapp.cache.mail.MailFolderCache;
import de.pelraro.android.mailapp.compose.NewMailFragment;
import de.pelraro.android.mailapp.compose.NewMailViewModel;
import de.pelraro.android.mailapp.databinding.FragmentMailListSubfoldersBinding;
import de.pelraro.android.mailapp.mail.FragmentInterface;
import de.pelraro.android.mailapp.mail.MailObject;
import de.pelraro.android.mailapp.settings.ThemeManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

public class MailSubFolderFragment extends MailDeFragment implements FragmentInterface {

	/**
	 * Request parameter that carries the folder's global name in the delete call.
	 */
	private static final String API_PARAM_FOLDER_NAME = "folder";
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String PARAM_ACTIONMODE = "MailSubFolderFragment_isInActionMode";
	private static final String PARAMS_FOLDER = "MailSubFolderFragment_param_folder";
	private static final String PARAMS_PARENT = "MailSubFolderFragment_param_parent";

	private MailFolderAdapter mAdapter;
	private FragmentMailListSubfoldersBinding b;

	private FolderObject currentFolder;
	private FolderObject parentFolder;

	/**
	 * Shared by all instances: newInstance, the action mode callback and restored state all write
	 * isInActionMode, so the last writer wins. isRefreshing lets a recreated fragment restart a
	 * fetch that was still running, and refreshDate is shown again when state is restored without
	 * a fetch.
	 */
	private static boolean isInActionMode;
	private static boolean isRefreshing;
	private static String refreshDate;

	/**
	 * The folders are set on fields rather than in arguments, so after recreation they come back
	 * only through onSaveInstanceState.
	 */
	public static MailSubFolderFragment newInstance(FolderObject currentFolder, FolderObject parentFolder, boolean isInActionMode) {
		MailSubFolderFragment f = new MailSubFolderFragment();
		f.currentFolder = currentFolder;
		f.parentFolder = parentFolder;
		MailSubFolderFragment.isInActionMode = isInActionMode;
		return f;
	}

	@Override
	public boolean isFragmentInNavigationContainer() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// get previous state
		if (savedInstanceState != null) {
			this.currentFolder = (FolderObject) savedInstanceState.getSerializable(PARAMS_FOLDER);
			this.parentFolder = (FolderObject) savedInstanceState.getSerializable(PARAMS_PARENT);
			isInActionMode = savedInstanceState.getBoolean(PARAM_ACTIONMODE, false);
		}

		// When action mode was requested by newInstance or restored from state, the contextual bar
		// is started at once, before the view and adapter exist.
		if (isInActionMode) {
			FragmentActivity activity = getActivity();
			activity.startActionMode(mActionModeCallback);
		}
	}

	@Override
	public @NonNull View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		b = FragmentMailListSubfoldersBinding.inflate(inflater, container, false);

		// Wraps the activity in the style of the current theme value so the adapter gets a
		// Resources.Theme to resolve its colours from.
		Context context = new ContextThemeWrapper(requireActivity(), ThemeManager.getStyle(mvm.getCurrentTheme().getValue()));
		Resources.Theme theme = context.getTheme();

		mAdapter = new MailFolderAdapter(theme);
		mAdapter.setEditing(isInActionMode);
		b.folderList.setAdapter(mAdapter);
		// The refresh spinner alternates between the checkbox colour and opaque white.
		int sr1 = ContextCompat.getColor(getActivity(), R.color.checkbox_background);
		int sr2 = 0xffffffff;
		b.swipeFolderListRefresh.setColorSchemeColors(sr1, sr2, sr1, sr2);

		// delete a folder on the server
		mAdapter.setFolderDeleteListener(folderObject -> {
			if (!MailApp.isNetworkAvailable(requireContext())) {
				MailApp.showNoConnectionDialog(getActivity());
			} else {
				deleteSubFolder(folderObject);
			}
		});

		// Tapping a row opens another instance of this fragment for that folder, passing its
		// parent looked up in the adapter by global name and starting in action mode; the
		// transaction goes on the back stack under the class name.
		b.folderList.setOnItemClickListener((parent, view, position, id) -> {
			FolderObject folderObject = mAdapter.getItem(position);
			MailSubFolderFragment mailSubFolderFragment = MailSubFolderFragment.newInstance(folderObject, mAdapter.getFolderByGlobalName(folderObject.getParent()), true);
			String fragmentClassName = mailSubFolderFragment.getClass().getName();
			requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mailSubFolderFragment, fragmentClassName).addToBackStack(fragmentClassName).commit();
		});

		// Without a network the spinner is stopped at once instead of starting a request.
		b.swipeFolderListRefresh.setOnRefreshListener(() -> {
			if (!MailApp.isNetworkAvailable(requireContext())) {
				b.swipeFolderListRefresh.setRefreshing(false);
				isRefreshing = false;
			} else {
				readSubFoldersFromApi();
			}
		});

		initData(savedInstanceState);

		mvm.getCurrentTheme().observe(getViewLifecycleOwner(), this::setBackground);

		return b.getRoot();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first means only this fragment's menu items are shown.
		menu.clear();
		inflater.inflate(R.menu.mail_folder, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle button activities
		int i = item.getItemId();
		// Edit starts action mode and switches the adapter rows to editing; onDestroyActionMode
		// switches them back.
		if (i == R.id.edit) {
			FragmentActivity activity = getActivity();
			activity.startActionMode(mActionModeCallback);
			mAdapter.setEditing(true);
			mAdapter.notifyDataSetChanged();
			return true;
		} else if (i == R.id.newMail) {
			// The activity-scoped NewMailViewModel is reset with an empty MailObject and the
			// firstStart flag before the compose screen opens.
			NewMailViewModel viewModel = new ViewModelProvider(requireActivity()).get(NewMailViewModel.class);
			viewModel.firstStart = true;
			viewModel.setObject(new MailObject());
			Fragment newFragment = new NewMailFragment();
			String fragmentClassName = newFragment.getClass().getSimpleName();
			requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newFragment, fragmentClassName).addToBackStack(fragmentClassName).commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// The callback for the ActionMode
	private final android.view.ActionMode.Callback mActionModeCallback = new android.view.ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
			// inflate the menu for the ActionMode
			MailSubFolderFragment.isInActionMode = true;
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.message_am_sub, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu did not change.
			return false;
		}

		@Override
		public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
			int i = item.getItemId();
			// Edit opens the editor for this folder with its parent, New folder opens it for a
			// child of this folder; finishing the mode runs onDestroyActionMode, which clears
			// editing and the flag.
			if (i == R.id.folderEdit) {
				EditFolderFragment newFragment = EditFolderFragment.editFolder(currentFolder, parentFolder);
				String fragmentClassName = newFragment.getClass().getSimpleName();
				requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newFragment, fragmentClassName).addToBackStack(fragmentClassName).commit();
				mode.finish(); // Action picked, so close the CAB
				return true;
			} else if (i == R.id.newFolder) {
				EditFolderFragment newFragment = EditFolderFragment.addSubFolder(currentFolder);
				String fragmentClassName = newFragment.getClass().getSimpleName();
				requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newFragment, fragmentClassName).addToBackStack(fragmentClassName).commit();
				mode.finish(); // Action picked, so close the CAB
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onDestroyActionMode(android.view.ActionMode mode) {
			// The adapter exists only after onCreateView, while action mode can already be started
			// in onCreate.
			if (mAdapter != null) {
				mAdapter.setEditing(false);
				mAdapter.notifyDataSetChanged();
			}
			MailSubFolderFragment.isInActionMode = false;
		}

	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(PARAMS_FOLDER, currentFolder);
		outState.putSerializable(PARAMS_PARENT, parentFolder);
		outState.putBoolean(PARAM_ACTIONMODE, isInActionMode);
	}

	private void initData(Bundle savedInstanceState) {
		// Cached folders show first; a fetch only runs when the fragment is entered fresh, or when
		// a fetch was still running when state was saved, since isRefreshing is static and
		// outlives the instance.
		readSubfolderCache();

		// set navigation bar title
		nav.setTitle(currentFolder.getName());

		// load data new if a folder was entered
		if (savedInstanceState == null || isRefreshing) {
			if (MailApp.isNetworkAvailable(requireContext())) {
				readSubFoldersFromApi();
			}
		} else {
			// Restored without a fetch, the last refresh time is shown again.
			b.tvDate.setText(refreshDate);
		}
	}

	private void readSubfolderCache() {
		ArrayList<FolderObject> folders = MailFolderCache.read();
		showFolders(folders);
	}

	private void readSubFoldersFromApi() {
		// The spinner is turned on through post, so it is queued on the view's UI thread.
		b.swipeFolderListRefresh.post(() -> {
			b.swipeFolderListRefresh.setRefreshing(true);
			isRefreshing = true;
		});
		// refreshTokenIfNeeded takes a success lambda that builds the request with the selected
		// account read again and its tokens, and a failure lambda that only stops the spinner.
		NetworkHelper.INSTANCE.refreshTokenIfNeeded(requireContext(), AccountDetails.getSelectedAccount().email, account -> {
			Account a = AccountDetails.getSelectedAccount();
			TokenBundle tokens = a != null ? a.getTokens() : null;
			ApiRequest req = new ApiRequest(Constants.MAIL_GET_FOLDERS_URL, a, tokens);
			req.executeRequest(requireContext(), new ApiResultListener() {
				@Override
				public void onResult(JsonElement element) {
					// Results arriving after the fragment lost its activity, or while the activity
					// finishes, are dropped; the fetched folders are shown but not written to the
					// cache here.
					if (!(getActivity() == null) && !getActivity().isFinishing()) {
						getActivity().runOnUiThread(() -> {
							b.swipeFolderListRefresh.setRefreshing(false);
							isRefreshing = false;
							if (element != null) {
								updateTime(System.currentTimeMillis());
								ArrayList<FolderObject> folders = new ArrayList<>();
								// Only the customerFolders array is read, and each entry is marked
								// as a user folder; entries that yield null are skipped.
								JsonArray jArray = JsonHelper.getArray(element, "customerFolders");
								for (int i = 0; i < jArray.size(); i++) {
									FolderObject fo = createFolder(jArray.get(i), true);
									if (fo != null) {
										folders.add(fo);
									}
								}
								showFolders(folders);
							} else {
								// A null result, like an error, shows an empty list, so
								// checkFolderCount reveals the no-subfolders layout.
								showFolders(new ArrayList<>());
							}
						});
					}
				}

				@Override
				public void onError(Throwable error) {
					if (!(getActivity() == null) && !getActivity().isFinishing()) {
						getActivity().runOnUiThread(() -> {
							b.swipeFolderListRefresh.setRefreshing(false);
							isRefreshing = false;
							showFolders(new ArrayList<>());
						});
					}
				}
			});
		  return Unit.INSTANCE;
		}, account -> {
			b.swipeFolderListRefresh.post(() -> {
				b.swipeFolderListRefresh.setRefreshing(false);
				isRefreshing = false;
			});
			return Unit.INSTANCE;
		});
	}

	private void showFolders(ArrayList<FolderObject> folders) {
		// The current folder's level is taken from the list when it appears there, else from
		// currentFolder, and children start one level deeper. Example: current INBOX/Work at level
		// 1 gives currentLevel 2, so INBOX/Work/A at level 2 is shown at level 0 and
		// INBOX/Work/A/B at level 3 at level 1.
		String currentName = currentFolder.getGlobalName();
		int currentLevel = currentFolder.getFolderLevel();
		for (FolderObject f : folders) {
			if (currentName.equals(f.getGlobalName())) {
				currentLevel = f.getFolderLevel();
				break;
			}
		}
		currentLevel++;
		ArrayList<FolderObject> cachedFolders = new ArrayList<>();
		for (FolderObject f : folders) {
			// only show user-folders
			if (!f.isUserFolder()) {
				continue;
			}
			String itemPath = f.getGlobalName();
			int itemLevel = f.getFolderLevel();
			boolean isSuccessor = itemLevel >= currentLevel;
			// The trailing slash keeps siblings sharing a prefix, such as INBOX/Workshop, out of
			// the list; setFolderLevel changes the passed objects themselves.
			if (isSuccessor && itemPath.startsWith(currentName + "/") && !f.equals(currentFolder)) {
				f.setFolderLevel(itemLevel - currentLevel);
				cachedFolders.add(f);
			}
		}

		mAdapter.setFolders(cachedFolders, new ArrayList<>());

		checkFolderCount();
	}

	private void checkFolderCount() {
		// The no-subfolders layout is visible only while the adapter holds no rows.
		if (mAdapter.getCount() != 0) {
			b.layoutNoSubfolders.setVisibility(View.GONE);
		} else {
			b.layoutNoSubfolders.setVisibility(View.VISIBLE);
		}
	}

	private void updateTime(long timestamp) {
		Date date = new Date(timestamp);
		// Stored in the static refreshDate so a restored instance can show it; date and time use
		// the default locale in medium style.
		refreshDate = MailApp.get(R.string.refresh_date, SimpleDateFormat.getDateInstance(DateFormat.MEDIUM).format(date), SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM).format(date));
		b.tvDate.setText(refreshDate);
	}

	private void deleteSubFolder(final FolderObject folderObject) {
		// The dialog cannot be dismissed by the user, so every result path cancels it; cancel is
		// wrapped because the dialog may already be gone.
		final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(MailApp.get(R.string.folder_delete_progress));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		NetworkHelper.INSTANCE.refreshTokenIfNeeded(requireContext(), AccountDetails.getSelectedAccount().email, account -> {
			Account a = AccountDetails.getSelectedAccount();
			TokenBundle tokens = a != null ? a.getTokens() : null;
			ApiRequest req = new ApiRequest(Constants.FOLDER_REMOVE, a, tokens);
			req.addParameter(API_PARAM_FOLDER_NAME, folderObject.getGlobalName());

			req.executeRequest(requireContext(), new ApiResultListener() {
				@Override
				public void onResult(JsonElement element) {
					if (!(getActivity() == null) && !getActivity().isFinishing()) {
						getActivity().runOnUiThread(() -> {
							try {
								mProgressDialog.cancel();
							} catch (Exception e) {
								// ui dialog has already been closed
							}

							if (element != null) {
								String status = JsonHelper.getString(element, "result");
								// Any result other than ok shows an error and returns, leaving the
								// cache unchanged.
								if (status.equals("ok")) {
									updateTime(System.currentTimeMillis());
									MailApp.showToast(R.string.folder_delete_sucess);
								} else {
									MailApp.showToast(R.string.folder_delete_error);
									return;
								}

								// remove the deleted folder and its subfolders from the cache
								ArrayList<FolderObject> folders = MailFolderCache.read();
								List<String> deletedFolders = new ArrayList<>();
								deletedFolders.add(folderObject.getGlobalName());
								for (FolderObject f : folders) {
									// check if parent folder is removed -> in this case, delete this folder too
									if (deletedFolders.contains(f.getParent()) && f.hasChildren() && !deletedFolders.contains(f.getGlobalName()) && f.isUserFolder()) {
										deletedFolders.add(f.getGlobalName());
									}
								}
								// Removes from both the cache list and the adapter every folder
								// whose own name or parent name was collected, then writes the
								// shortened list back to the cache.
								Iterator<FolderObject> iterator = folders.iterator();
								while (iterator.hasNext()) {
									FolderObject f = iterator.next();
									String globalName = f.getGlobalName();
									String parent = f.getParent();
									if (deletedFolders.contains(globalName) || deletedFolders.contains(parent)) {
										iterator.remove();
										mAdapter.removeFolder(f.getGlobalName());
									}
								}
								MailFolderCache.write(folders);
							} else {
								MailApp.showToast(R.string.folder_delete_error);
							}
						});
					}
				}

				@Override
				public void onError(Throwable error) {
					// A request error only closes the dialog, without a toast.
					if (!(getActivity() == null) && !getActivity().isFinishing()) {
						getActivity().runOnUiThread(() -> {
							try {
								mProgressDialog.cancel();
							} catch (Exception e) {
								// ui dialog has already been closed
							}
						});
					}
				}
			});
		  return Unit.INSTANCE;
		}, account -> {
			// A failed token refresh closes the dialog and shows the delete error.
			if (getActivity() != null && !getActivity().isFinishing()) {
				getActivity().runOnUiThread(() -> {
					try {
						mProgressDialog.cancel();
					} catch (Exception e) {
						// ui dialog has already been closed
					}
					MailApp.showToast(R.string.folder_delete_error);
				});
			}
			return Unit.INSTANCE;
		});
	}

	/**
	 * Counts and colour are read as strings by key; a null element yields null, which the caller
	 * skips.
	 */
	private FolderObject createFolder(JsonElement element, boolean isUserFolder) {
		if (element == null) {
			return null;
		}
		String globalName = JsonHelper.getString(element, "globalName");
		String localName = JsonHelper.getString(element, "localName");
		String noOfMessages = JsonHelper.getString(element, "noOfMessages");
		String noOfRecentMessages = JsonHelper.getString(element, "noOfRecent");
		String noOfUnseenMessages = JsonHelper.getString(element, "noOfUnseen");
		String color = JsonHelper.getString(element, "color");

		boolean hasChildren = JsonHelper.getBoolean(element, "hasChildren");
		boolean isSelectable = JsonHelper.getBoolean(element, "isSelectable");

		return new FolderObject(globalName, localName, noOfMessages, noOfRecentMessages, noOfUnseenMessages, color, hasChildren, isSelectable, isUserFolder);
	}

	private void setBackground(String theme) {
		// The theme is read again from the view model rather than taken from the passed name.
		Context context = new ContextThemeWrapper(requireActivity(), ThemeManager.getStyle(mvm.getCurrentTheme().getValue()));
		Resources.Theme th = context.getTheme();

		b.background.setImageResource(ThemeManager.getDrawableRessource(th, R.attr.colorworld_background));
		b.background.setScaleType(ImageView.ScaleType.CENTER_CROP);

		b.tvDate.setTextColor(ThemeManager.getColor(th, R.attr.textColor));
		b.noSubfolders.setTextColor(ThemeManager.getColor(th, R.attr.lightTextColor));

		b.refreshSeperator.setBackgroundColor(ThemeManager.getColor(th, R.attr.separatorColor));

		// The adapter is told to redraw its rows after the colours change.
		mAdapter.notifyDataSetChanged();
	}
}
