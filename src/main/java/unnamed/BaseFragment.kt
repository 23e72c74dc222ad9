/*
 * Generic fragment base. Subclasses pass their binding's three-argument inflate, and the binding
 * lives only between onCreateView and onDestroyView.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/** A fragment showing the view binding [inflate] makes; [initView] runs once its view exists. */
abstract class BaseFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : Fragment() {

    private var _binding: VB? = null
    /**
     * Throws NullPointerException outside that window, for example from a callback that runs after
     * onDestroyView.
     */
    val binding: VB get() = _binding!!

    fun binding(): VB = binding

    open fun initView() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Attach is false because the fragment manager adds the returned view itself.
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the old view tree while the fragment itself may stay
        // alive.
        _binding = null
    }
}
