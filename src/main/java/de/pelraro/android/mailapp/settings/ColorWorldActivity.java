/*
 * Lets the user preview and choose a color theme and saves the choice for the selected mail
 * account. The screen is themed from the view model's current style name. The view model is handed
 * recreate as its recreateAction, and because the ViewModel outlives the recreate, the new
 * instance themes itself with the picked style. A sample mail list read from an asset shows how
 * the theme looks. Free styles save directly; other styles need a network and a false
 * showLockImages, and otherwise a dialog can lead to BillingActivity.
 */
package de.pelraro.android.mailapp.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.app.MailActivity;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.databinding.ActivityMailThemesBinding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ColorWorldActivity extends MailActivity {
    /**
     * Set true when a theme is saved; being static, it stays set after this activity is gone.
     */
    public static boolean changeTheme = false;
    private ActivityMailThemesBinding binding;
    /**
     * True once finish or recreate has started, so onPause can tell a closing or restarting screen
     * from one that is only going to the background.
     */
    private boolean changed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorWorldViewModel vm = new ViewModelProvider(this).get(ColorWorldViewModel.class);
        // Must run before the content view is inflated, so the layout picks up the style's
        // attributes.
        setTheme(ThemeManager.getStyle(vm.currentStyleName.get()));

        binding = DataBindingUtil.setContentView(this, R.layout.activity_mail_themes);
        binding.setVm(vm);
        // Gives the view model a way to restart the activity, after which onCreate applies the
        // newly chosen style.
        binding.getVm().recreateAction = this::recreate;

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        binding.ivColorworldBackground.setImageResource(ThemeManager.getBackgroundRessource(vm.currentStyleName.get()));
        initActions();

        // Posted to run after onCreate returns, so the selected item's parent has a chance to be
        // laid out before its left edge is used as the scroll offset.
        new Handler().post(() -> {
            binding.themeScrollView.setScrollX(((FrameLayout) getCurrent().getParent()).getLeft());
        });

        initDummyList();
    }

    /**
     * Maps the current style name to its selection ImageView; any name not listed here falls back
     * to select1.
     */
    private ImageView getCurrent() {

        switch (binding.getVm().currentStyleName.get()) {
            case "style_bluewhite":
                return binding.select4;
            case "style_yellow":
                return binding.select2;
            case "style_redwhite":
                return binding.select10;

            case "style_pink":
                return binding.select3;
            case "style_bluewhite2":
                return binding.select4b;

            case "style_flag":
                return binding.select5;
            case "style_greenblack":
                return binding.select6;

            case "style_greenwhite":
                return binding.select7;
            case "style_redred":
                return binding.select8;
            case "style_redwhite3":
                return binding.select8b;

            case "style_yellowblack1":
                return binding.select9;
            case "style_yellowblack2":
                return binding.select9b;
            case "style_yellowblack3":
                return binding.select9c;
            case "style_yellowblack4":
                return binding.select9d;
            case "style_redwhite2":
                return binding.select10b;
            case "style_dark":
                return binding.selectDark;
            default:
                return binding.select1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MailActivity.isColorWorldActivityVisible = true;
        // Cleared on each resume, so that only a finish or recreate during this visible span keeps
        // the flag set in onPause.
        changed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The visibility flag is cleared only when pausing without a finish or recreate; in those
        // two cases it stays true.
        if (!changed) {
            MailActivity.isColorWorldActivityVisible = false;
        }
    }

    private void initActions() {

        binding.btnCancel.setOnClickListener(v -> {
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            setResult(Activity.RESULT_CANCELED);
            binding.getVm().setCurrentStyle();
            finish();
        });

        binding.btnSave.setOnClickListener(v -> {

            // Free styles are saved at once, before the network and lock checks.
            if (ThemeManager.isFreeTheme(binding.getVm().currentStyleName.get())) {
                saveTheme();
                return;
            }

            if (!MailApp.isNetworkAvailable()) {
                MailApp.showNoConnectionDialog(this);
                return;
            }

            if (binding.getVm().showLockImages.get()) {
                // show disabled features dialog
                openDisabledFeaturesDialog();
                return;
            }

            saveTheme();
        });
    }

    private void saveTheme() {
        final SharedPreferences prefs = MailApp.getInstance().getPrefs();
        // The key is the account hash plus "@theme": a hash of abc gives the key "abc@theme". An
        // empty hash skips storing, but the screen still reports RESULT_OK and sets changeTheme.
        final String emailMd5 = AccountDetails.getSelectedAccount().getMailMd5();
        if (!TextUtils.isEmpty(emailMd5)) {
            prefs.edit().putString(emailMd5 + "@theme", binding.getVm().currentStyleName.get()).apply();
        }

        changeTheme = true;
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void finish() {
        changed = true;
        super.finish();
    }

    @Override
    public void recreate() {
        changed = true;
        super.recreate();
    }

    private void openDisabledFeaturesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ColorWorldActivity.this);
        builder.setMessage(MailApp.get(R.string.colorworld_only_premium));
        builder.setCancelable(false);
        builder.setNegativeButton(MailApp.get(R.string.buy_premium_dialog_button_back), null);

        // The buy button leading to BillingActivity is added only when the mail_ch flag is false;
        // otherwise only the back button shows.
        if (!getResources().getBoolean(R.bool.mail_ch)) {
            builder.setPositiveButton(MailApp.get(R.string.buy_premium_dialog_title), (dialog, id) -> startActivity(new Intent(ColorWorldActivity.this, BillingActivity.class)));
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reads a JSON array from the asset named by a string resource and shows it through
     * DummyAdapter. Lines are joined without separators. If reading throws an IOException, the
     * list gets no adapter. The stream is closed in the finally block whenever it was opened.
     */
    private void initDummyList() {
        InputStream is = null;
        try {
            is = getAssets().open(getString(R.string.colorworld_dummy_file));
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(inputStreamReader);
            String read = br.readLine();
            while (read != null) {
                sb.append(read);
                read = br.readLine();
            }
            JsonArray jsonArray = new JsonParser().parse(sb.toString()).getAsJsonArray();
            DummyAdapter adapter = new DummyAdapter(ColorWorldActivity.this, jsonArray);
            binding.mailList.setAdapter(adapter);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
