package de.pelraro.android.mailapp.interfaces;

import android.view.View;

/**
 * What the older navigation drawer (navigation.NavigationDrawerFragment) tells its activity: the
 * chosen row (a NavigationItems index) and the drawer's slide.
 */
public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);

    void onDrawerSlide(View drawerView, float slideOffset);
}
