package de.pelraro.android.mailapp.utilities

import com.google.android.material.tabs.TabLayout

/** Calls [onTabSelected] when another tab is selected; selecting the current tab again does nothing. */
fun TabLayout.setSafeOnTabListener(onTabSelected: (TabLayout.Tab?) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            onTabSelected(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    })
}
