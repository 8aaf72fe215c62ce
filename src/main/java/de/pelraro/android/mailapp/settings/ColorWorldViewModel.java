package de.pelraro.android.mailapp.settings;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.AndroidViewModel;

import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.interfaces.Action;
import de.pelraro.android.mailapp.interfaces.Consumer;
import de.pelraro.android.mailapp.model.Account;

public class ColorWorldViewModel extends AndroidViewModel {

    // Data Binding attributes
    public Consumer<String> setStyleCallback;
    // rebuilds the activity (ColorWorldActivity) to show a newly picked style
    public Action recreateAction;
    public ObservableField<String> currentStyleName = new ObservableField<>("");
    public ObservableBoolean showLockImages = new ObservableBoolean();

    /**
     * Constructor
     * to create an instance of ColorWorldViewModel we need to pass in the Application
     * object to the super constructor
     *
     */
    public ColorWorldViewModel(Application app) {
        super(app);
        // Both steps read the account selected at construction time. The fields are set again only
        // by onThemeClicked, not when the account changes.
        init();
        setCurrentStyle();
    }

    /**
     * init the ViewModel.
     * the lock images are shown if the color sets are a disabled feature of the selected account.
     */
    public void init() {
        showLockImages.set(AccountDetails.getSelectedAccount().getMe().getDisabledFeatures().contains("ColorSets"));
    }

    /**
     * this method is called via data binding when a theme is clicked.
     */
    public void onThemeClicked(String styleName) {
        currentStyleName.set(styleName);
        // setStyleCallback must be assigned before the first click. It starts out null, so an
        // earlier click throws a NullPointerException.
        setStyleCallback.accept(styleName);
    }

    /**
     * get the current theme-name from local storage and check if it set it properly. If the
     * account is a free-account and the stored themename is not one of the free themes
     * we set it to "style_default"
     */
    void setCurrentStyle() {
        Account account = AccountDetails.getSelectedAccount();
        SharedPreferences datastore = MailApp.getInstance().getPrefs();
        // The key is the account's mail md5 followed by "@theme", so each account keeps its own
        // theme. A missing key yields "style_default".
        String storedStyleName = datastore.contains(account.getMailMd5() + "@theme")
                ? datastore.getString(account.getMailMd5() + "@theme", "style_default")
                : "style_default";
        currentStyleName.set(storedStyleName);
        String currentStyleName = this.currentStyleName.get();
        // Free accounts may only keep free themes. A stored paid theme is replaced here in the
        // view model only; the preference keeps the old value.
        if (account.getMe().isFreeMail() && !ThemeManager.isFreeTheme(currentStyleName))
            this.currentStyleName.set("style_default");
    }
}
