/*
 * Shows a scrollable list of country names from a string-array resource, with alphabetic fast
 * scroll, for choosing a postcard country. Tapping a row publishes that name as a fragment result
 * under "postcard_country_result" with key "country" and navigates back. Cancel navigates back
 * with no result. The adapter maps each fast-scroll letter to the first row starting with it,
 * using StringMatcher to compare first characters. Each resume hides the soft keyboard if a view
 * in the activity has focus.
 */
package de.pelraro.android.mailapp.compose.sendPostcard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.SectionIndexer
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentCountryBinding
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.CountryViewModel
import de.pelraro.android.mailapp.viewstate.CountryViewState

/**
 * A fragment representing a list of Items.
 */
@AndroidEntryPoint(MailDeFragment::class)
class CountryFragment: Hilt_CountryFragment<CountryViewState, Unit>() {

    /**
     * Assigned in onCreateView, so it must not be read before that runs.
     */
    private lateinit var binding: FragmentCountryBinding
    override val viewModel: CountryViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (dialog == null) {
            binding = FragmentCountryBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentCountryBinding.inflate(inflater, container, false)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val countries = resources.getStringArray(R.array.countries_array)
        val adapter = ContentAdapter(requireContext(), countries)
        binding.countryList.adapter = adapter
        binding.countryList.isFastScrollEnabled = true

        // The result is set before navigating back, so the screen behind receives the chosen
        // country.
        binding.countryList.setOnItemClickListener { _, _, position, _ ->
            setFragmentResult(
                "postcard_country_result",
                bundleOf(
                    "country" to adapter.getItem(position)
                )
            )
            navigateTo(PresentationDestination.Back)
        }

        binding.cancel.setSafeOnClickListener {
            navigateTo(PresentationDestination.Back)
        }
    }

    override fun onResume() {
        super.onResume()
        // Hide the keyboard.
        if(activity != null && requireActivity().currentFocus != null) {
            val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
        }
    }

    private class ContentAdapter(context: Context, objects: Array<String>) : ArrayAdapter<String?>(
        context, R.layout.item_country, objects), SectionIndexer {
        private val matcher: StringMatcher = StringMatcher()
        /**
         * Section index 0, the "#" entry, stands for names beginning with a digit, and indexes 1
         * to 26 stand for the letters A to Z.
         */
        private val mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"

        /**
         * Returns the first row whose name starts with the section's character.
         */
        override fun getPositionForSection(sectionIndex: Int): Int {
            // The loop walks down from the requested section to 0, so a letter with no match falls
            // back to an earlier one. For example, if no name starts with "X" (index 24), it tries
            // "W" (index 23).
            for (i in sectionIndex downTo -1 + 1) {
                for (j in 0 until count) {
                    // Section 0 matches a name whose first character is any digit from 0 to 9.
                    if (i == 0) {
                        // For numeric section
                        for (k in 0..9) {
                            if (matcher.match(getItem(j)!![0].toString(), k.toString())) {
                                return j
                            }
                        }
                    } else {
                        if (matcher.match(getItem(j)!![0].toString(), mSections[i].toString())) {
                            return j
                        }
                    }
                }
            }
            // Reached only when no row matches the requested section or any earlier one.
            return 0
        }

        override fun getSections(): Array<String>? {
            val sections: MutableList<String> = ArrayList()
            for (i in 0 until mSections.length) sections.add(mSections[i].toString())
            return sections.toTypedArray()
        }

        override fun getSectionForPosition(position: Int): Int {
            return 0
        }
    }


    private class StringMatcher {

        /**
         * Callers here always pass one-character strings, so this amounts to comparing the two
         * characters.
         */
        fun match(value: String?, keyword: String?): Boolean {
            if (value == null || keyword == null) {
                return false
            }
            if (keyword.length > value.length) {
                return false
            }
            var iV = 0
            var iK = 0
            do {
                // The scan skips value characters until the first match. After a partial match, a
                // mismatch ends the search without restarting, so "aab" with keyword "ab" returns
                // false.
                if (value[iV] == keyword[iK]) {
                    iV++
                    iK++
                } else {
                    if (iK > 0) {
                        break
                    }
                    iV++
                }
            } while (iV < value.length && iK < keyword.length)
            // The result is true only when every keyword character was matched in order.
            return iK == keyword.length
        }
    }

}
