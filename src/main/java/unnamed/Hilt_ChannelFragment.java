package unnamed;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for ChannelFragment. The fragment is injected once, on attach, by its host activity's
 * component.
 */
public abstract class Hilt_ChannelFragment extends Fragment {

    public boolean injected = false;

    public Hilt_ChannelFragment(int contentLayoutId) {
        super(contentLayoutId);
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
            ((ChannelFragment_GeneratedInjector) ((GeneratedComponentManagerHolder) requireActivity()).generatedComponent())
                    .inject((ChannelFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
