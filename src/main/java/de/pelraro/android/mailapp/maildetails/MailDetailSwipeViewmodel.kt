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
    private var requestedGlobalUid: String? = null
    val currentGlobalUid: LiveData<String>
        get() = mutableGlobalUid

    /**
     * Skips values equal to the latest requested one so observers aren't notified again; postValue lets
     * callers use any thread.
     */
    @Synchronized
    fun setCurrentGlobalUid(globalUid: String?) {
        if (globalUid != requestedGlobalUid) {
            requestedGlobalUid = globalUid
            mutableGlobalUid.postValue(globalUid)
        }
    }
}
