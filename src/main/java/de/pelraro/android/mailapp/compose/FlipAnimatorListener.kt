package de.pelraro.android.mailapp.compose

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

class FlipAnimatorListener(
    private val visibleSide: View,
    private val invisToVis: ObjectAnimator,
    private val invisibleSide: View
) : AnimatorListenerAdapter() {

    /**
     * Am Ende der ersten Animation werden die Views vertauscht und die zweite Animation gestartet
     */
    override fun onAnimationEnd(anim: Animator) {
        // The front is hidden before the second half starts, and the back is shown right after, so
        // both sides are never visible together.
        visibleSide.visibility = View.GONE
        invisToVis.start()
        invisibleSide.visibility = View.VISIBLE
    }
}
