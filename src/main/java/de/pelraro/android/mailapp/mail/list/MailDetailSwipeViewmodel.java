/*
 * State kept on the activity for the detail fragment: a plain swipe flag that readers poll through
 * isSwipeEnabled, and a LiveData of the current mail uid that the fragment observes.
 */
package de.pelraro.android.mailapp.mail.list;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import de.pelraro.android.mailapp.interfaces.Consumer;

/**
 * ViewModel to enable/disable swiping in MailDetailFragment
 */


public class MailDetailSwipeViewmodel extends AndroidViewModel {

    private boolean swipe_enabled = true;
    Consumer<String> makeToastAction;

    private MutableLiveData<String> currentGlobalUid = new MutableLiveData<>();

    public MailDetailSwipeViewmodel(@NonNull Application application) {
        super(application);
    }

    boolean isSwipeEnabled() {
        return swipe_enabled;
    }

    void setSwipeEnabled(boolean swipe_enabled) {
        this.swipe_enabled = swipe_enabled;
    }

    private String requestedGlobalUid;

    /**
     * Posts only when the uid differs from the last requested one, so repeated calls are dropped.
     * postValue allows calls from any thread, and when several values are posted before the main
     * thread runs, only the latest is delivered. globalUid must be non-null.
     */
    synchronized void setCurrentGlobalUid(String globalUid) {
        if (!globalUid.equals(requestedGlobalUid)) {
            requestedGlobalUid = globalUid;
            currentGlobalUid.postValue(globalUid);
        }
    }

    LiveData<String> getCurrentGlobalUid() {
        return currentGlobalUid;
    }
}
