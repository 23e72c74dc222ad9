package com.lorrorix.cast.chromecast.remotetv.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A pressable pad: a touch tilts it towards the touch point (at most [setFlexibility] degrees) and
 * reports that point, in the pad's own coordinates, to [pointListener] and on screen to [clicks]; lifting the
 * finger levels it out again.
 */
class LsConstraintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    enum class State { PRESSED, RELEASED }

    var animationDuration: Long = 150L

    /** While true, lifting the finger levels the pad out at once; a running rotation clears it. */
    var handleActionState = true

    var isTouch = false

    var isAnimate = false
        set(value) {
            field = value
            // A press whose rotation ended after the finger had lifted levels out now.
            if (!value && state == State.PRESSED) release()
        }

    private var state = State.RELEASED

    var stateListener: (State) -> Unit = NoOpStateListener

    var pointListener: (Pair<Float, Float>) -> Unit = NoOpPairListener

    private val touches = PublishSubject.create<Pair<Float, Float>>()

    val clicks: Observable<Pair<Float, Float>> = touches

    private var flexibility = 10f

    private var touchPoint = 0f to 0f

    fun setFlexibility(degrees: Float) {
        flexibility = degrees
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isTouch = true
                touchPoint = event.x to event.y
                pointListener(touchPoint)
                touches.onNext(event.rawX to event.rawY)
                // During a rotation the held touch is taken up when it ends.
                if (!isAnimate) press()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTouch = false
                if (handleActionState && state == State.PRESSED) release()
            }
        }
        return true
    }

    /** A rotation ended with the finger down: a touch that came during the release presses now. */
    fun setBaseAnimationRunning() {
        if (state == State.RELEASED) press() else handleActionState = true
    }

    private fun press() {
        val (x, y) = touchPoint
        val halfWidth = (width / 2f).coerceAtLeast(1f)
        val halfHeight = (height / 2f).coerceAtLeast(1f)
        rotate(
            State.PRESSED,
            ((x - halfWidth) / halfWidth).coerceIn(-1f, 1f) * flexibility,
            ((halfHeight - y) / halfHeight).coerceIn(-1f, 1f) * flexibility,
        )
    }

    private fun release() = rotate(State.RELEASED, 0f, 0f)

    private fun rotate(newState: State, rotationY: Float, rotationX: Float) {
        state = newState
        stateListener(newState)
        animate().also(RotationAnimationConfigurator(rotationY, rotationX, this)).start()
    }
}
