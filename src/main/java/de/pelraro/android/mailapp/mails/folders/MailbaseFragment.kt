package de.pelraro.android.mailapp.mails.folders

import android.os.Bundle
import android.view.View
import de.pelraro.android.mailapp.app.BaseViewModelFragment

/**
 * Base of the mail folder screens: a BaseViewModelFragment that also follows the navigation
 * requests of its own view model and of the activity's MailViewModel (a search started on the
 * folder screen opens the list of its results).
 */
abstract class MailbaseFragment<VIEW_STATE, NOTIFICATION> : BaseViewModelFragment<VIEW_STATE, NOTIFICATION>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.destination.observe(viewLifecycleOwner) { navigateTo(it) }
        mailViewModel.destination.observe(viewLifecycleOwner) { navigateTo(it) }
    }
}
