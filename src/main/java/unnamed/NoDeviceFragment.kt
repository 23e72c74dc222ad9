/*
 * Builds its view in code instead of inflating a layout: a centred vertical column holding a
 * message and a connect button that opens ConnectDeviceDialog.
 */
package unnamed

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

/** Shown without a TV or with one no remote serves: offers the connect dialog. */
class NoDeviceFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { setText(R.string.no_device) })
            addView(Button(context).apply {
                // The id lets code holding this view find the button.
                id = R.id.connect
                setText(R.string.connect_to_tv)
                // Shown on childFragmentManager so the dialog belongs to this fragment; the null
                // tag means it cannot be looked up by tag later.
                setOnClickListener { ConnectDeviceDialog().show(childFragmentManager, null) }
            })
        }
}
