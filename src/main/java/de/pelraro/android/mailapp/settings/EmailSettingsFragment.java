/*
 * Lets the user choose, per selected account, whether embedded and external images in mails load
 * automatically, using two switches. Each switch writes a boolean to the app's shared preferences
 * under a key built from the account's mail md5, "@" and one of the two parameter constants. The
 * static getters read the same keys, so other code sees the choice for the currently selected
 * account. External images default to off and embedded images to on when nothing is stored yet.
 */
package de.pelraro.android.mailapp.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.app.MailDeDialogFragment;
import de.pelraro.android.mailapp.databinding.FragmentMailsettingsBinding;

public class EmailSettingsFragment extends MailDeDialogFragment {

    // md5 of the selected account's mail address, used as prefix of the preference keys
    private String mailmd5;

    public static final String PARAM_AUTO_LOAD_EXTERNAL_IMAGES = "EmailSettingsFragment_Autoload_external_images";
    public static final String PARAM_AUTO_LOAD_EMBEDDED_IMAGES = "EmailSettingsFragment_Autoload_embedded_images";
    /**
     * creates an instance of the EmailSettingsFragment.
     */
    public static EmailSettingsFragment newInstance() {
        return new EmailSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * create the View for this fragment. In this method we bind the layout-Elements with this Fragment,
     * store the switch states in the preferences when they change and set their current values.
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentMailsettingsBinding binding = FragmentMailsettingsBinding.inflate(inflater, container, false);

        // The listeners read this field, so they keep writing to the account that was selected
        // when the view was created.
        mailmd5 = AccountDetails.getSelectedAccount().getMailMd5();
        binding.swAutoloadEmbeddedImages.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = MailApp.getInstance().getPrefs().edit();
            editor.putBoolean(mailmd5 + "@" + PARAM_AUTO_LOAD_EMBEDDED_IMAGES, isChecked);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the static getters see the new value right away.
            editor.apply();
        });

        binding.swAutoloadExternalImages.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = MailApp.getInstance().getPrefs().edit();
            editor.putBoolean(mailmd5 + "@" + PARAM_AUTO_LOAD_EXTERNAL_IMAGES, isChecked);
            editor.apply();
        });

        // The listeners are attached first, so if setChecked changes a switch's state, its
        // listener writes that value back to the preferences.
        binding.swAutoloadExternalImages.setChecked(globalAutoLoadExternalImages());
        binding.swAutoloadEmbeddedImages.setChecked(globalAutoLoadEmbeddedImages());

        return binding.getRoot();
    }

    /**
     * set the Title of this Fragment when it goes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when the user returns to this screen.
        nav.setTitle("Darstellung von E-Mails");
        nav.setCurrentMailTitleVisible();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the menu, so this screen shows no option items.
        menu.clear();
    }

    public static boolean globalAutoLoadExternalImages() {
        String mailmd5 = AccountDetails.getSelectedAccount().getMailMd5();
        // The key is, for example, "<md5>@EmailSettingsFragment_Autoload_external_images". It is
        // false when that key was never stored.
        boolean result = MailApp.getInstance().getPrefs().getBoolean(mailmd5 + "@" + PARAM_AUTO_LOAD_EXTERNAL_IMAGES, false);
        return result;
    }

    public static boolean globalAutoLoadEmbeddedImages() {
        String mailmd5 = AccountDetails.getSelectedAccount().getMailMd5();
        // Unlike the external setting, this one defaults to true when the key was never stored.
        boolean result = MailApp.getInstance().getPrefs().getBoolean(mailmd5 + "@" + PARAM_AUTO_LOAD_EMBEDDED_IMAGES, true);
        return result;
    }
}
