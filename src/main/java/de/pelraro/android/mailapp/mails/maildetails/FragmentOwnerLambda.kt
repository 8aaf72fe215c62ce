/*
 * Always returns the fragment given at construction, letting that fragment stand in wherever a
 * Fragment producer is expected.
 */
package de.pelraro.android.mailapp.mails.maildetails

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentOwnerLambda(private val fragment: Fragment) : Lambda<Fragment>(0), Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
