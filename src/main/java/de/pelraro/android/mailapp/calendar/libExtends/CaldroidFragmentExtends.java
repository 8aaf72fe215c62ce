/*
 * Customizes the Caldroid calendar fragment: it supplies a grid adapter built with the hosting
 * activity's theme, stretches the calendar view to fill its parent and keeps the month title from
 * being text-selectable. It also works around Caldroid's detach behaviour so the androidx child
 * fragment manager stays usable after detaching.
 */
package de.pelraro.android.mailapp.calendar.libExtends;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import java.lang.reflect.Field;

public class CaldroidFragmentExtends extends CaldroidFragment {

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // Returns no adapter while the fragment has no activity or its activity is finishing,
        // since the adapter needs a live activity as its context.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The activity carries the account's theme (MainActivity applies it).
            Resources.Theme theme = requireActivity().getTheme();
            return new CaldroidGridAdapterExtends(getActivity(), theme, month, year, getCaldroidData(), extraData);
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        if (result != null) {
            // Makes the calendar view fill its FrameLayout parent in both directions.
            result.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        getMonthTitleTextView().setTextIsSelectable(false);
        return result;

    }

    /**
     * Caldroid, written for the support library, clears Fragment.mChildFragmentManager by reflection in
     * onDetach; androidx's Fragment still uses that field after onDetach, so the child manager is put back.
     */
    @Override
    public void onDetach() {
        // Fetched before super.onDetach because Caldroid's detach clears the field; it is restored
        // only when it was actually cleared, and a missing field surfaces as an
        // IllegalStateException.
        FragmentManager children = getChildFragmentManager();
        super.onDetach();
        try {
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            if (field.get(this) == null) {
                field.set(this, children);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
