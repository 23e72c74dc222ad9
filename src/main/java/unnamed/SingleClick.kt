package unnamed

import android.view.View

/** [onSingleClick] without the press fade. */
fun View.setOnSingleClickListener(listener: (View) -> Unit) = onSingleClick(withAnimation = false, action = listener)
