/*
 * Single-method callback notified when the phone autocomplete data set changes.
 */
package de.pelraro.android.mailapp.interfaces;

public interface PhoneAutoCompleteDataSetChangedListener {

    void onDataSetChanged();

}
