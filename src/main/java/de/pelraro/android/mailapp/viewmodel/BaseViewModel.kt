package de.pelraro.android.mailapp.viewmodel

import android.os.Looper
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import de.pelraro.android.mailapp.nav.PresentationDestination
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base of the screens' view models: the screen's state, one-shot notifications (dialogs, errors) and
 * navigation requests, which MailDeFragment hands to the activity's DestinationMapper.
 */
abstract class BaseViewModel<VIEW_STATE, NOTIFICATION>(initialState: VIEW_STATE? = null) : ViewModel() {

    protected val mutableViewState = MutableLiveData<VIEW_STATE>().also { state ->
        initialState?.let { state.value = it }
    }
    val viewState: LiveData<VIEW_STATE>
        get() = mutableViewState

    protected val mutableNotification = SingleLiveEvent<NOTIFICATION>()
    val notification: LiveData<NOTIFICATION>
        get() = mutableNotification

    protected val mutableDestination = SingleLiveEvent<PresentationDestination>()
    val destination: LiveData<PresentationDestination>
        get() = mutableDestination

    protected fun updateViewState(state: VIEW_STATE) {
        mutableViewState.setOrPost(state)
    }

    protected fun sendNotification(notification: NOTIFICATION) {
        mutableNotification.setOrPost(notification)
    }

    protected fun navigate(destination: PresentationDestination) {
        mutableDestination.setOrPost(destination)
    }

    /** setValue on the main thread, where every value reaches the observers; postValue elsewhere. */
    private fun <T> MutableLiveData<T>.setOrPost(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}

/** A LiveData that hands each value to one observer once, so dialogs and navigation do not repeat. */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
