package de.pelraro.android.mailapp.maildetails

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.pelraro.android.mailapp.interfaces.Consumer

class MailDetailSwipeViewmodel(application: Application) : AndroidViewModel(application) {
    var makeToastAction: Consumer<String>? = null
    var isSwipeEnabled = true
    private val mutableGlobalUid = MutableLiveData<String>()
    val currentGlobalUid: LiveData<String>
        get() = mutableGlobalUid

    /**
     * Skips values equal to the current one so observers aren't notified again; postValue lets
     * callers use any thread.
     */
    fun setCurrentGlobalUid(globalUid: String?) {
        if (globalUid != mutableGlobalUid.value) {
            mutableGlobalUid.postValue(globalUid)
        }
    }
}
