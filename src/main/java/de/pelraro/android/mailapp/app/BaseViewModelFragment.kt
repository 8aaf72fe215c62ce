package de.pelraro.android.mailapp.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding

/** A MailDeFragment whose view is a data binding that the screen creates in [createBinding]. */
abstract class BaseViewModelFragment<VIEW_STATE, NOTIFICATION> : MailDeFragment<VIEW_STATE, NOTIFICATION>() {

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createBinding(inflater, container, savedInstanceState).root
}
