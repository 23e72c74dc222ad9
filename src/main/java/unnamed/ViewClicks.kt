package unnamed

import android.view.View

/** One click handler for a group of views; the handler gets the view that was clicked. */
class ViewClicks private constructor(private val views: List<View>) {

    fun onClick(listener: (View) -> Unit) {
        views.forEach { view -> view.setOnClickListener { listener(it) } }
    }

    companion object {
        @JvmStatic
        fun of(vararg views: View): ViewClicks = ViewClicks(views.toList())
    }
}
