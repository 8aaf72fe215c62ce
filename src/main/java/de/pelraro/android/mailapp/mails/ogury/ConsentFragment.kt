package de.pelraro.android.mailapp.mails.ogury

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentConsentBinding
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.ConsentViewModel

/** Asks a free account's user for the ad consent; the ads load once it is given or refused (as the screen below resumes). */
@AndroidEntryPoint(MailDeFragment::class)
class ConsentFragment : Hilt_ConsentFragment<Unit, Unit>() {

    override val viewModel: ConsentViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentConsentBinding.inflate(inflater, container, false)
        binding.btnConsentAgree.setSafeOnClickListener { viewModel.onAgreeAction() }
        binding.btnConsentDisagree.setSafeOnClickListener { viewModel.onDisagreeAction() }
        viewModel.destination.observe(viewLifecycleOwner) { navigateTo(it) }
        return binding.root
    }
}
