/*
 * Sets up a view animator to rotate to fixed X and Y angles over the view's animationDuration. It
 * marks the LsConstraintView as animating at start and settles its flags at the end.
 */
package com.lorrorix.cast.chromecast.remotetv.common.widget

import android.view.ViewPropertyAnimator

class RotationAnimationConfigurator(
    private val rotationY: Float,
    private val rotationX: Float,
    private val view: LsConstraintView
) : (ViewPropertyAnimator) -> Unit {

    private fun configureAnimator(propertyAnimator: ViewPropertyAnimator) {
        propertyAnimator
            .rotationY(rotationY)
            .rotationX(rotationX)
            .setDuration(view.animationDuration)
            .withStartAction { onAnimationStart(view) }
            .withEndAction { onAnimationEnd(view) }
    }

    override fun invoke(propertyAnimator: ViewPropertyAnimator) {
        configureAnimator(propertyAnimator)
    }

    private companion object {

        fun onAnimationStart(view: LsConstraintView) {
            // While rotating, action-state handling is switched off and isAnimate is set.
            view.handleActionState = false
            view.isAnimate = true
        }

        fun onAnimationEnd(view: LsConstraintView) {
            // If a touch is still active at the end, the view hands over to
            // setBaseAnimationRunning instead of clearing isAnimate here.
            if (view.isTouch) {
                view.setBaseAnimationRunning()
            } else {
                view.isAnimate = false
            }
        }
    }
}
