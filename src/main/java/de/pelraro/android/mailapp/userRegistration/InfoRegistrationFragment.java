/*
 * Shows the registration terms as HTML text in a scrolling view that is built in code, without a
 * layout file.
 */
package de.pelraro.android.mailapp.userRegistration;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.logging.LoggingFragment;

/**
 * The registration's terms, shown over the first step when its terms link is tapped.
 */
public class InfoRegistrationFragment extends LoggingFragment {

    public static InfoRegistrationFragment newInstance() {
        return new InfoRegistrationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ScrollView lets terms longer than the screen be read.
        ScrollView scrollView = new ScrollView(inflater.getContext());
        TextView text = new TextView(inflater.getContext());
        // Converts 16 dp to pixels; at density 2.0 the padding is 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // The terms string is parsed as HTML, so its markup shows as formatting rather than as
        // literal tags.
        text.setText(Html.fromHtml(MailApp.get(R.string.agb)));
        scrollView.addView(text);
        return scrollView;
    }
}
