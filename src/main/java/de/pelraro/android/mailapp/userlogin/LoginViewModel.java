package de.pelraro.android.mailapp.userlogin;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.AndroidViewModel;

import de.pelraro.android.mailapp.MainViewModel;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MyLog;

import java.util.Locale;

public class LoginViewModel extends AndroidViewModel {

    // Data Binding attributes
    public ObservableBoolean registrationButtonVisible = new ObservableBoolean(false);
    public ObservableBoolean loginButtonEnabled = new ObservableBoolean(false);
    public ObservableField<String> loginText = new ObservableField<>("");
    public ObservableField<String> passwordText = new ObservableField<>("");

    /**
     * constructor, to create an instance of LoginViewModel we need to pass in the Application
     * object to the super constructor.
     * The login button is enabled as soon as login and password are not empty.
     *
     */
    public LoginViewModel (Application application) {
        super(application);

        // One callback serves both fields and rechecks both on every change. The button is
        // therefore enabled only while neither text is empty. Setting either field to null would
        // throw here.
        Observable.OnPropertyChangedCallback propChangeCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                String id = loginText.get();
                String pw = passwordText.get();
                loginButtonEnabled.set(id.length() != 0 && pw.length() != 0);
            }
        };

        loginText.addOnPropertyChangedCallback(propChangeCallback);
        passwordText.addOnPropertyChangedCallback(propChangeCallback);
    }

    /**
     * this method is called when the register button is clicked and opens the signup page
     * matching the app variant.
     */
    public void onButtonRegisterClicked(View arg0) {
        boolean mail_fr = getApplication().getResources().getBoolean(R.bool.mail_fr);
        boolean mail_co_uk = getApplication().getResources().getBoolean(R.bool.mail_co_uk);

        Intent i;
        // The variant flags are tested in the order ch, fr, co_uk, and the first true one wins.
        // Otherwise the default signup page opens. Each URL passes Locale.toString() as "l", e.g.
        // "de_DE".
        if (getApplication().getResources().getBoolean(R.bool.mail_ch)) {
            String url = "https://signup.provider-ch.example/?app=android&l=" + getCurrentLocale().toString();
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
        } else if (mail_fr) {
            String url = "https://signup.provider-fr.example/?app=android&l=" + getCurrentLocale().toString();
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
        } else if (mail_co_uk) {
            String url = "https://signup.provider-uk.example/?app=android&l=" + getCurrentLocale().toString();
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
        } else {
            String url = "https://signup.provider-de.example/?app=android&l=" + getCurrentLocale().toString();
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
        }
        // The flag is set before the start attempt and reset when no activity handles the intent.
        MainViewModel.pinProtectionPaused = true;
        try {
            arg0.getContext().startActivity(i);
        } catch (ActivityNotFoundException e) {
            MainViewModel.pinProtectionPaused = false;
            MyLog.recordException(e);
        }
    }

    /**
     * gets the current locale.
     *
     */
    private Locale getCurrentLocale() {
        // From API 24 the configuration holds a locale list, whose first entry is the primary
        // locale. Older versions only offer the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            return getApplication().getResources().getConfiguration().getLocales().get(0);
        } else {
            return getApplication().getResources().getConfiguration().locale;
        }
    }
}
