package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.CallSuper;
import androidx.viewbinding.ViewBinding;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import kotlin.jvm.functions.Function3;

/**
 * Base for GenericRemoteFragment. It has no fragment component: the host activity's component
 * injects it once, when it is attached.
 */
public abstract class Hilt_GenericRemoteFragment<VB extends ViewBinding> extends BaseFragment<VB> {

    public boolean injected = false;

    public Hilt_GenericRemoteFragment(
            Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends VB> inflate) {
        super(inflate);
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectOnce();
    }

    // Injects this fragment's dependencies only on the first call.
    public void injectOnce() {
        if (!injected) {
            injected = true;
            ((GenericRemoteFragment_GeneratedInjector)
                    ((GeneratedComponentManagerHolder) requireActivity()).generatedComponent())
                    .inject((GenericRemoteFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
