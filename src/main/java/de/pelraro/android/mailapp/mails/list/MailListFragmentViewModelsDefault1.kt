/*
 * Returns the same fragment it was constructed with on every invocation.
 */
package de.pelraro.android.mailapp.mails.list

import androidx.fragment.app.Fragment

class MailListFragmentViewModelsDefault1(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
