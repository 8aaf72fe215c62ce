/*
 * Renders each day cell of the Caldroid month grid from a view-binding layout, applying Caldroid's
 * rules for other-month, disabled and today cells before adding per-date markers. getView reuses
 * recycled cells through a ViewHolder kept in the view's tag, resets their style and picks a
 * background from the date's state. It then calls setCustomResources, which reads the per-date
 * maps that Caldroid keeps in caldroidData.
 */
package de.pelraro.android.mailapp.calendar.libExtends;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.databinding.CaldroidCustomCellBinding;

import hirondelle.date4j.DateTime;

import java.util.HashMap;
import java.util.Map;

public class CaldroidGridAdapterExtends extends CaldroidGridAdapter {

    private final Resources.Theme theme;

    public CaldroidGridAdapterExtends(Context context, Resources.Theme theme, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
        this.theme = theme;
    }

    @Override
    protected void setCustomResources(DateTime datetime, View backgroundView, TextView textView) {
        HashMap<DateTime, Drawable> backgroundForDateTimeMap;
        // Per-date backgrounds are stored under this key; the cast is unchecked, so the map has to
        // hold Drawables keyed by DateTime.
        backgroundForDateTimeMap = (HashMap<DateTime, Drawable>) caldroidData.get("_backgroundForDateTimeMap");

        if (backgroundForDateTimeMap != null) {
            // Dates without an entry get null, which clears the marker background on a recycled
            // cell; any entry has to be a ColorDrawable or the cast fails.
            ColorDrawable color = (ColorDrawable) backgroundForDateTimeMap.get(datetime);
            // The marker is looked up inside the cell passed in, so the cell layout has to contain
            // R.id.marker.
            LinearLayout linearLayout = backgroundView.findViewById(R.id.marker);
            linearLayout.setBackground(color);
        }
        // The values are colour resource ids; this sets the background of the day's text view, not
        // its text colour.
        HashMap<DateTime, Integer> colorResourcesForDateTimeMap = (HashMap<DateTime, Integer>) caldroidData.get("_textColorForDateTimeMap");
        if (colorResourcesForDateTimeMap != null) {
            Integer colorResource = colorResourcesForDateTimeMap.get(datetime);
            if (colorResource != null) {
                textView.setBackgroundColor(resources.getColor(colorResource));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // For reuse
        View cellView = convertView;

        CaldroidGridAdapterExtends.ViewHolder holder;

        // Inflate the view if it does not exist yet
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            holder = new CaldroidGridAdapterExtends.ViewHolder(CaldroidCustomCellBinding.inflate(inflater, parent, false));
            cellView = holder.binding.getRoot();
            cellView.setTag(holder);
        } else {
            holder = (CaldroidGridAdapterExtends.ViewHolder) convertView.getTag();
        }
        // Padding is saved before any setBackgroundResource call, because setting a background
        // drawable can replace the view's padding; it is restored below.
        int paddingTop = cellView.getPaddingTop();
        int paddingLeft = cellView.getPaddingLeft();
        int paddingBottom = cellView.getPaddingBottom();
        int paddingRight = cellView.getPaddingRight();
        // Black text and normal weight are reset on every bind because a recycled cell can still
        // carry the grey, disabled or bold styling of another date.
        holder.binding.tv1.setTextColor(Color.BLACK);
        DateTime dateTime = datetimeList.get(position);
        Resources resources = this.context.getResources();
        // Days of the neighbouring months shown in the grid are greyed.
        if (dateTime.getMonth().intValue() != month) {
            holder.binding.tv1.setTextColor(resources
                    .getColor(com.caldroid.R.color.caldroid_darker_gray));
        }
        // A date is disabled when it lies before minDateTime, after maxDateTime or in
        // disableDates; each of these checks is skipped when its value is null.
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {
            holder.binding.tv1.setTextColor(CaldroidFragment.disabledTextColor);
            // -1 means no custom disabled background was configured, so Caldroid's default is
            // used; a disabled date that is today gets a red border on grey instead.
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                cellView.setBackgroundResource(com.caldroid.R.drawable.disable_cell);
            } else {
                cellView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }

            if (dateTime.equals(getToday())) {
                cellView.setBackgroundResource(com.caldroid.R.drawable.red_border_gray_bg);
            }
        } else if (dateTime.equals(getToday())) {
            cellView.setBackgroundResource(com.caldroid.R.drawable.red_border);
        } else {
            cellView.setBackgroundResource(com.caldroid.R.drawable.cell_bg);
        }
        holder.binding.tv1.setTypeface(null, Typeface.NORMAL);
        if (dateTime.equals(getToday())) {
            holder.binding.tv1.setTypeface(null, Typeface.BOLD);
        }
        holder.binding.tv1.setText("" + dateTime.getDay());
        cellView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Runs last so per-date markers and colours override the default styling.
        setCustomResources(dateTime, cellView, holder.binding.tv1);
        return cellView;
    }

    /**
     * Holds the cell binding; stored as the cell's tag so a recycled view skips inflation.
     */
    public static class ViewHolder {
        CaldroidCustomCellBinding binding;

        public ViewHolder(CaldroidCustomCellBinding binding) {
            this.binding = binding;
        }
    }

}
