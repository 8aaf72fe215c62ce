/*
 * Keeps the activity-wide state as immutable MainViewState snapshots. Each setter reads the
 * current snapshot through state() and stores a copy with only its own fields replaced, so setting
 * one flag leaves the others as they were. Suspending account work (updateMe, the version check,
 * push activation, logout) is launched in the view model's scope through MainViewModelCalls, and
 * its results come back as lambdas. Any AppError among them goes to showError, which turns it into
 * a MainNotification. appStart reads appStopped and intentStarted, which callers set beforehand
 * through their setters.
 */
package de.pelraro.android.mailapp.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.ApiResultListener;
import de.pelraro.android.mailapp.api.AppError;
import de.pelraro.android.mailapp.api.TokenError;
import de.pelraro.android.mailapp.api.response.MailFolderListResponse;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.cache.mail.MailFolderCache;
import de.pelraro.android.mailapp.model.Account;
import de.pelraro.android.mailapp.model.FolderObject;
import de.pelraro.android.mailapp.model.Me;
import de.pelraro.android.mailapp.repository.AccountRepository;
import de.pelraro.android.mailapp.settings.MainNotification;
import de.pelraro.android.mailapp.usecases.CheckHasNetworkUseCase;
import de.pelraro.android.mailapp.viewstate.MainViewState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The activity-wide state: splash, compose button, bottom navigation, interstitial lock, the screen
 * title; the selected account; and the app-wide errors, which it turns into MainNotifications.
 * Java, because its callers use both the property and the is/get/set forms of its members.
 */
@HiltViewModel
public class MainViewModel extends BaseViewModel<MainViewState, MainNotification> {

    /**
     * Intent extra holding the e-mail of the account that switchLogin should start with.
     */
    public static final String WIDGET_SWITCH_ACCOUNT = "WIDGET_SWITCH_ACCOUNT";
    /**
     * Preference key read by shouldShowBoarding: until true is stored under it, onboarding is due.
     */
    public static final String KEY_ONBOARDING_SHOWN = "onboardingShown";

    private final AccountRepository accountRepository;
    private final CheckHasNetworkUseCase checkHasNetworkUseCase;
    private final SharedPreferences prefs;
    private final MutableLiveData<String> title = new MutableLiveData<>("");
    private final MutableLiveData<Boolean> titleBackVisible = new MutableLiveData<>(false);
    /**
     * Starts true, so the first appStart after creation counts as an app start; appStart sets it
     * back to false, and callers raise it again through setAppStopped.
     */
    private boolean appStopped = true;
    /**
     * Raised by callers when the app starts an activity itself, so that returning from it is not
     * counted as an app start; appStart clears it.
     */
    private boolean intentStarted = false;
    // the older screens' colour theme ("<mailMd5>@theme", see ThemeManager)
    private final MutableLiveData<String> currentTheme = new MutableLiveData<>("style_default");
    /** The older navigation drawer's unseen-mail counter: account e-mail and its inbox. */
    public BiConsumer<String, FolderObject> updateUnseenMails;

    @Inject
    public MainViewModel(AccountRepository accountRepository, CheckHasNetworkUseCase checkHasNetworkUseCase,
                         @ApplicationContext Context context) {
        // Initial snapshot, in constructor order: keep splash, FAB, navbar, lock interstitial,
        // dual pane; only the splash is on.
        super(new MainViewState(true, false, false, false, false));
        this.accountRepository = accountRepository;
        this.checkHasNetworkUseCase = checkHasNetworkUseCase;
        this.prefs = context.getSharedPreferences("de.mailde.app", Context.MODE_PRIVATE);
    }

    @NonNull
    private MainViewState state() {
        // The LiveData can hold null; the fallback equals the constructor's state, so the setters
        // always have a snapshot to copy.
        MainViewState state = getViewState().getValue();
        return state != null ? state : new MainViewState(true, false, false, false, false);
    }

    private void setState(MainViewState state) {
        // LiveData.setValue must run on the main thread, so every state setter here must be called
        // from it.
        getMutableViewState().setValue(state);
    }

    public boolean getShouldKeepSplashOnScreen() {
        return state().getShouldKeepSplashOnScreen();
    }

    public void setShouldKeepSplashOnScreen(boolean keep) {
        MainViewState s = state();
        setState(new MainViewState(keep, s.getFabVisible(), s.getNavbarVisible(), s.getLockInterstitialVisible(), s.getShowDualPane()));
    }

    public void setMainViewState(boolean fabVisible, boolean navbarVisible) {
        // The two-argument form keeps the current dual-pane flag and changes only FAB and navbar.
        setMainViewState(fabVisible, navbarVisible, state().getShowDualPane());
    }

    public void setMainViewState(boolean fabVisible, boolean navbarVisible, boolean showDualPane) {
        MainViewState s = state();
        setState(new MainViewState(s.getShouldKeepSplashOnScreen(), fabVisible, navbarVisible, s.getLockInterstitialVisible(), showDualPane));
    }

    public void showNavigation(boolean show) {
        MainViewState s = state();
        // Both FAB and navbar follow one flag: showNavigation(false) hides both and keeps splash,
        // lock and dual pane as they were.
        setState(new MainViewState(s.getShouldKeepSplashOnScreen(), show, show, s.getLockInterstitialVisible(), s.getShowDualPane()));
    }

    public void setLockInterstitialVisible(boolean visible) {
        MainViewState s = state();
        setState(new MainViewState(s.getShouldKeepSplashOnScreen(), s.getFabVisible(), s.getNavbarVisible(), visible, s.getShowDualPane()));
    }

    public LiveData<String> getTitle() {
        return title;
    }

    public LiveData<Boolean> getTitleBackVisible() {
        return titleBackVisible;
    }

    public void setupTitle(String title, boolean backVisible) {
        // Title and back flag are separate LiveData, so an observer of one can see its update
        // before the other changes.
        this.title.setValue(title);
        this.titleBackVisible.setValue(backVisible);
    }

    public boolean getAppStopped() {
        return appStopped;
    }

    public void setAppStopped(boolean appStopped) {
        this.appStopped = appStopped;
    }

    public boolean getIntentStarted() {
        return intentStarted;
    }

    public void setIntentStarted(boolean intentStarted) {
        this.intentStarted = intentStarted;
    }

    @Nullable
    public Account getSelectedAccount() {
        return accountRepository.getSelectedAccount();
    }

    /**
     * The account to start with: the one a widget asks for (WIDGET_SWITCH_ACCOUNT, selected from now
     * on when it is logged in), else the selected one.
     */
    @Nullable
    public Account switchLogin(Intent intent) {
        // A null intent or a missing extra goes straight to the selected account.
        String email = intent != null ? intent.getStringExtra(WIDGET_SWITCH_ACCOUNT) : null;
        if (email != null) {
            Account account = accountRepository.getAccount(email);
            // An unknown e-mail or an account without tokens also falls back to the currently
            // selected account, which stays unchanged.
            if (account != null && account.hasTokens()) {
                account.setSelected(true);
                accountRepository.update(account);
                return account;
            }
        }
        return accountRepository.getSelectedAccount();
    }

    /** A start that is no return from an activity the app started counts as an app start for "me". */
    public void appStart() {
        // Read before both flags are reset. Example: appStopped true and intentStarted false gives
        // true; back from an app-started activity, intentStarted true gives false, and the flags
        // are cleared for the next start.
        boolean countAppStart = appStopped && !intentStarted;
        appStopped = false;
        intentStarted = false;
        Account account = getSelectedAccount();
        if (account != null && account.hasTokens() && countAppStart) {
            // No callback: the updated account is dropped, and only errors surface through
            // showError.
            updateMe(true, null);
        }
    }

    public void updateMe(boolean countAppStart, @Nullable Function1<Account, Unit> callback) {
        Account account = getSelectedAccount();
        // Without a selected account with tokens nothing is launched and the callback never runs.
        if (account == null || !account.hasTokens()) {
            return;
        }
        // The lambda receives either an AppError or the updated Account, and tells them apart by
        // type.
        MainViewModelCalls.updateMe(ViewModelKt.getViewModelScope(this), accountRepository, account, countAppStart, result -> {
            if (result instanceof AppError) {
                showError((AppError) result);
            } else if (callback != null) {
                callback.invoke((Account) result);
            }
            return Unit.INSTANCE;
        });
    }

    /** Asks the server whether this app version is outdated; 1 to 5 show a message. */
    public void checkAppVersion(Activity activity) {
        MainViewModelCalls.checkAppVersion(ViewModelKt.getViewModelScope(this), accountRepository, number -> {
            // Any number outside 1 to 5, such as 0, sends nothing.
            if (number >= 1 && number <= 5) {
                sendNotification(new MainNotification.ShowUpdateMessage(number));
            }
            return Unit.INSTANCE;
        });
    }

    public void activatePush(Account account, String deviceToken) {
        MainViewModelCalls.activatePush(ViewModelKt.getViewModelScope(this), accountRepository, account, deviceToken);
    }

    /** Logs out every account (tokens revoked at the server), then runs the callback. */
    public void logoutAll(Function0<Unit> callback) {
        MainViewModelCalls.logoutAll(ViewModelKt.getViewModelScope(this), accountRepository, callback);
    }

    /** Shows the app-wide errors; false for any other error, which the caller then handles. */
    public boolean showError(AppError error) {
        // Errors without data are singletons compared by identity; those carrying an account are
        // matched by type, and their account is passed on to the notification.
        if (error == AppError.NoNetworkError.INSTANCE) {
            sendNotification(MainNotification.NoNetworkNotification.INSTANCE);
        } else if (error == TokenError.InvalidClientError.INSTANCE) {
            sendNotification(MainNotification.InvalidClientNotification.INSTANCE);
        } else if (error instanceof AppError.InvalidRefreshTokenError) {
            sendNotification(new MainNotification.InvalidRefreshTokenNotification(((AppError.InvalidRefreshTokenError) error).getAccount()));
        } else if (error instanceof AppError.AccountDisabledError) {
            sendNotification(new MainNotification.AccountDisabledNotification(((AppError.AccountDisabledError) error).getAccount()));
        } else if (error == AppError.InvalidApiVersionError.INSTANCE) {
            sendNotification(MainNotification.InvalidApiVersionNotification.INSTANCE);
        } else if (error == AppError.MaintenanceError.INSTANCE) {
            sendNotification(MainNotification.MaintenanceNotification.INSTANCE);
        } else {
            // Every error not matched above goes back to the caller unchanged, with nothing sent.
            return false;
        }
        return true;
    }

    public boolean shouldShowBoarding() {
        // The default of false makes a fresh install, with no key stored, show onboarding.
        return !prefs.getBoolean(KEY_ONBOARDING_SHOWN, false);
    }

    public boolean isNetworkAvailable() {
        return checkHasNetworkUseCase.invoke();
    }

    @Nullable
    private Me me() {
        Account account = getSelectedAccount();
        return account != null ? account.getMe() : null;
    }

    private boolean isHiddenFeature(String feature) {
        Me me = me();
        // With no account or no "me" loaded, the feature counts as not hidden.
        return me != null && me.getHiddenFeatures().contains(feature);
    }

    public boolean isSmsHiddenFeature() {
        return isHiddenFeature("SMS");
    }

    public boolean isFaxHiddenFeature() {
        return isHiddenFeature("Fax");
    }

    public boolean isPostcardHiddenFeature() {
        return isHiddenFeature("Postcard");
    }

    /** Faxes go out from the account's own fax number. */
    public boolean isFaxPossible() {
        Me me = me();
        // A null or empty fax number both mean no fax can be sent.
        return me != null && me.getFaxNumber() != null && !me.getFaxNumber().isEmpty();
    }

    public LiveData<String> getCurrentTheme() {
        return currentTheme;
    }

    public void loadColorWorld(String theme) {
        currentTheme.setValue(theme);
    }

    /**
     * The older screens' folder request (MailDeDialogFragment.readMailFoldersFromApi): mail/folders of
     * the account into its folder cache, then the inbox's unseen count to updateUnseenMails.
     */
    public void requestMailFolders(Context context, Account account) {
        // Old-style request with a result callback; the account's tokens are read once, when the
        // request is built.
        new ApiRequest(Constants.MAIL_GET_FOLDERS_URL, account, account.getTokens()).executeRequest(context, new ApiResultListener() {
            @Override
            public void onResult(@Nullable JsonElement output) {
                // A null output or a response without system folders ends here, and neither the
                // cache nor the counter is touched.
                MailFolderListResponse response = output != null ? new Gson().fromJson(output, MailFolderListResponse.class) : null;
                if (response == null || response.getSystemFolders() == null) {
                    return;
                }
                // System folders come first and customer folders are appended, and that order is
                // written to the cache.
                List<FolderObject> folders = new ArrayList<>(response.getSystemFolders());
                if (response.getCustomerFolders() != null) {
                    folders.addAll(response.getCustomerFolders());
                }
                // The cache is keyed by the account's mailMd5 and is written before the unseen
                // count goes out.
                MailFolderCache.write(folders, account.getMailMd5());
                for (FolderObject folder : folders) {
                    // Only the first inbox found is posted; with no updateUnseenMails set, nothing
                    // is posted.
                    if (folder.isInbox() && updateUnseenMails != null) {
                        // Posting to the main looper makes updateUnseenMails run on the main
                        // thread whatever thread onResult runs on.
                        new Handler(Looper.getMainLooper()).post(() -> updateUnseenMails.accept(account.getEmail(), folder));
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
