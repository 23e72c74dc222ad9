/*
 * Backs a pager of remote pages, one page per RemoteViewType. Each page is built once in
 * onCreateViewHolder, with its key listeners wired to one of three PublishSubjects, and binding
 * adds nothing later. The view type is the enum ordinal, turned back into the page on creation.
 * The styling fields are read only when a page is created, so later changes reach only pages
 * created afterwards. PublishSubject does not replay, so subscribers see only clicks made after
 * they subscribe.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.drawable.StateListDrawable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlin.math.abs

/**
 * The ViewPager2 adapter of the remote pages the brand remotes share, one page per [RemoteViewType]
 * given to [setItems]. Each page emits on its own stream:
 * - [pressKeyClicks]: the press page's keys, as [RemoteKey] (BasicKey / PressKey);
 * - [touchKeyClicks]: the touch pad: a swipe gives [RemoteKey.Up]/[RemoteKey.Down]/[RemoteKey.Left]/
 *   [RemoteKey.Right], a tap [RemoteKey.Enter];
 * - [keypadKeyClicks]: the keypad's digits, as [KeypadKey].
 * Keys show [setKeyBackground], and [setKeyHighlight] while pressed; [setLabelsVisible] shows or
 * hides each page's name. Set these before the adapter is attached.
 */
class RemoteViewAdapter @Inject constructor() : RecyclerView.Adapter<RemoteViewAdapter.PageHolder>() {

    class PageHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Pager position equals the index in this list.
     */
    private val items = ArrayList<RemoteViewType>()
    /**
     * Exposed only as Observable, so subscribers cannot push keys into these streams.
     */
    private val pressKeys = PublishSubject.create<RemoteKey>()
    private val touchKeys = PublishSubject.create<RemoteKey>()
    private val keypadKeys = PublishSubject.create<KeypadKey>()

    @DrawableRes
    private var keyBackground = R.drawable.bg_remote_key

    @DrawableRes
    private var keyHighlight = R.drawable.bg_remote_key_highlight
    private var labelsVisible = true

    fun setKeyBackground(@DrawableRes background: Int) {
        keyBackground = background
    }

    fun setKeyHighlight(@DrawableRes highlight: Int) {
        keyHighlight = highlight
    }

    fun setLabelsVisible(visible: Boolean) {
        labelsVisible = visible
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(pages: List<RemoteViewType>) {
        items.clear()
        items.addAll(pages)
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list, so it reflects later setItems calls.
     */
    fun items(): List<RemoteViewType> = items

    fun pressKeyClicks(): Observable<RemoteKey> = pressKeys

    fun touchKeyClicks(): Observable<RemoteKey> = touchKeys

    fun keypadKeyClicks(): Observable<KeypadKey> = keypadKeys

    override fun getItemCount() = items.size

    /**
     * Two pages of the same type share a view type and a view pool.
     */
    override fun getItemViewType(position: Int) = items[position].ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        // Reverses getItemViewType; for example, view type 3 gives Touch.
        val page = RemoteViewType.values()[viewType]
        val view = LayoutInflater.from(parent.context).inflate(page.layout, parent, false)
        // Every page layout must contain a pageLabel view, or this line throws.
        view.findViewById<View>(R.id.pageLabel).visibility = if (labelsVisible) View.VISIBLE else View.GONE
        when (page.layout) {
            // All twelve keys are looked up by tag on every press page, so each layout needs a
            // view tagged with every key name. Keys the page does not list become INVISIBLE rather
            // than GONE, so the grid keeps its shape.
            R.layout.page_remote_press -> RemoteKey.values().forEach { key ->
                val keyView = view.findViewWithTag<View>(key.name)
                keyView.visibility = if (key in page.keys) View.VISIBLE else View.INVISIBLE
                bindKey(keyView) { pressKeys.onNext(key) }
            }

            // Each digit's view is found by its tag, the digit as a string.
            R.layout.page_remote_keypad -> (0..9).forEach { digit ->
                bindKey(view.findViewWithTag("$digit")) { keypadKeys.onNext(KeypadKey(digit)) }
            }

            else -> bindTouchPad(view.findViewById(R.id.touchPad))
        }
        return PageHolder(view)
    }

    /**
     * Pages hold no per-position data, so rebinding has nothing to update.
     */
    override fun onBindViewHolder(holder: PageHolder, position: Int) = Unit

    private fun bindKey(keyView: View, onClick: () -> Unit) {
        val context = keyView.context
        // The pressed state is added first because the first matching state wins, and the empty
        // state set matches any state.
        keyView.background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), ContextCompat.getDrawable(context, keyHighlight))
            addState(intArrayOf(), ContextCompat.getDrawable(context, keyBackground))
        }
        keyView.setOnClickListener { onClick() }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindTouchPad(pad: View) {
        // The pad gets only the plain background, with no pressed highlight.
        pad.background = ContextCompat.getDrawable(pad.context, keyBackground)
        val gestures = GestureDetector(pad.context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true here lets the detector go on to report taps and flings for this
            // gesture.
            override fun onDown(e: MotionEvent) = true

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                touchKeys.onNext(RemoteKey.Enter)
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Without a start event the direction cannot be measured, so the fling is ignored.
                val start = e1 ?: return false
                val dx = e2.x - start.x
                val dy = e2.y - start.y
                touchKeys.onNext(
                    when {
                        // The larger axis wins. dx = 120, dy = -40 gives Right, and dx = 30, dy =
                        // -90 gives Up, because screen y grows downward. A tie goes to the
                        // vertical branch.
                        abs(dx) > abs(dy) -> if (dx > 0) RemoteKey.Right else RemoteKey.Left
                        dy > 0 -> RemoteKey.Down
                        else -> RemoteKey.Up
                    },
                )
                return true
            }
        })
        // Returning the detector's result means the pad consumes the events it handled.
        pad.setOnTouchListener { _, event -> gestures.onTouchEvent(event) }
    }
}
