package com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.lg.remote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.CallSuper;
import androidx.viewbinding.ViewBinding;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import kotlin.jvm.functions.Function3;
import unnamed.BaseFragment;
import unnamed.RemoteLGFragment_GeneratedInjector;

/**
 * Base for RemoteLGFragment. It has no fragment component: the host activity's component injects it
 * once, when it is attached.
 */
public abstract class Hilt_RemoteLGFragment<VB extends ViewBinding> extends BaseFragment<VB> {

    public boolean injected = false;

    public Hilt_RemoteLGFragment(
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
            ((RemoteLGFragment_GeneratedInjector)
                    ((GeneratedComponentManagerHolder) requireActivity()).generatedComponent())
                    .inject((RemoteLGFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
