/*
 * List adapter over a JSON array of sample mails, used to preview a theme. getView turns each
 * entry into one TextView with the sender and subject on two lines, padded by 16 dp and coloured
 * with the current theme's text colour. setTheme swaps the theme and asks the list to redraw, so
 * the same rows are recoloured without building a new adapter.
 */
package de.pelraro.android.mailapp.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.api.JsonHelper;

/**
 * The sample mail list that the colour-theme picker previews a theme on: one row per mail of the
 * asset R.string.colorworld_dummy_file ("from" and "subject"), in the theme's text colour.
 */
public class DummyAdapter extends BaseAdapter {
    private final JsonArray mails;
    /**
     * Not final because setTheme replaces it; getView reads it again for every row.
     */
    private Resources.Theme theme;

    public DummyAdapter(Context context, JsonArray mails) {
        // Starts with the context's own theme.
        this(mails, context.getTheme());
    }

    public DummyAdapter(JsonArray mails, Resources.Theme theme) {
        this.mails = mails;
        this.theme = theme;
    }

    /** Shows the rows in another theme's colours. */
    public void setTheme(Resources.Theme theme) {
        this.theme = theme;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mails.size();
    }

    @Override
    public JsonObject getItem(int position) {
        return mails.get(position).getAsJsonObject();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new row is built.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        // 16 dp turned into pixels, e.g. density 2.0 gives 32 px on each side.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(JsonHelper.getString(getItem(position), "from") + "\n" + JsonHelper.getString(getItem(position), "subject"));
        // Read on each bind, which is how setTheme followed by notifyDataSetChanged recolours the
        // rows.
        row.setTextColor(ThemeManager.getColor(theme, R.attr.textColor));
        return row;
    }
}
