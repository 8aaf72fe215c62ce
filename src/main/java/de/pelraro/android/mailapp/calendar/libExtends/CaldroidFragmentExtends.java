package de.pelraro.android.mailapp.calendar.libExtends;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.lifecycle.ViewModelProvider;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import de.pelraro.android.mailapp.MainViewModel;
import de.pelraro.android.mailapp.settings.ThemeManager;

public class CaldroidFragmentExtends extends CaldroidFragment {

    private MainViewModel mainViewModel;

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Resources.Theme theme = new ContextThemeWrapper(requireActivity(), ThemeManager.getStyle(mainViewModel.getCurrentTheme().getValue())).getTheme();
            return new CaldroidGridAdapterExtends(getActivity(), theme, month, year, getCaldroidData(), extraData);
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        if (result != null) {
            result.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        getMonthTitleTextView().setTextIsSelectable(false);
        return result;

    }
}
