/*
 * Keeps the fax receiver bubbles in a view model; onReceiversChanged replaces the stored list
 * reference as a whole.
 */
package de.pelraro.android.mailapp.compose

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import java.util.ArrayList

class NewFaxViewModel(application: Application) : AndroidViewModel(application) {
    var receivers: List<ContactBubble> = ArrayList()

    fun onReceiversChanged(list: List<ContactBubble>) {
        this.receivers = list
    }
}
