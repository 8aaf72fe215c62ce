/*
 * Animator listener that restores the postcard screen when the animation ends or is cancelled.
 * Both paths do the same steps: make the thumbnail fully opaque, hide the expanded layout, clear
 * the fragment's current animator, and show the postcard front and the credits reload layouts
 * again.
 */
package de.pelraro.android.mailapp.compose

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ReturnToMainViewListener(
    private val finalThumbView: View,
    private val finalExpandLayout: View,
    private val fragment: NewPostcardFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // original view is now active again
        finalThumbView.alpha = 1f
        finalExpandLayout.visibility = View.GONE
        // Clearing mCurrentAnimator drops the fragment's reference to the animation that has just
        // finished.
        fragment.mCurrentAnimator = null
        fragment.binding.postcardFront.postcardFrontLayout.visibility = View.VISIBLE
        fragment.binding.creditsReloadLayout.visibility = View.VISIBLE
    }

    /**
     * Cancellation repeats the end steps, so an interrupted animation still leaves the views
     * restored.
     */
    override fun onAnimationCancel(animation: Animator) {
        // original view is now active again
        finalThumbView.alpha = 1f
        finalExpandLayout.visibility = View.GONE
        fragment.mCurrentAnimator = null
        fragment.binding.postcardFront.postcardFrontLayout.visibility = View.VISIBLE
        fragment.binding.creditsReloadLayout.visibility = View.VISIBLE
    }
}
