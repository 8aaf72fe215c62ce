package de.pelraro.android.mailapp.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentOnboardingBinding
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.OnboardingViewModel

/** Shown once, on the first start, above the login screen. */
@AndroidEntryPoint(MailDeFragment::class)
class OnboardingFragment : Hilt_OnboardingFragment<Unit, Unit>() {

    override val viewModel: OnboardingViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Shown first on the first start, so it releases the splash screen as the login screen does.
        mainViewModel.shouldKeepSplashOnScreen = false
        mainViewModel.setMainViewState(false, false)
        val binding = FragmentOnboardingBinding.inflate(inflater, container, false)
        binding.btnOnboardingStart.setSafeOnClickListener { viewModel.onStartAction() }
        viewModel.destination.observe(viewLifecycleOwner) { navigateTo(it) }
        return binding.root
    }
}
