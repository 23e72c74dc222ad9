/*
 * Injects RemoteChromeCastFragment on its first onAttach and forwards the binding inflater to
 * BaseFragment. The host activity must implement GeneratedComponentManagerHolder and its component
 * must extend RemoteChromeCastFragment_GeneratedInjector, otherwise a cast in inject throws.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.chromecast.remote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.CallSuper;
import androidx.viewbinding.ViewBinding;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import kotlin.jvm.functions.Function3;
import unnamed.BaseFragment;
import unnamed.RemoteChromeCastFragment_GeneratedInjector;

/** Hilt fragment base: the fragment is injected by its host activity's component. */
public abstract class Hilt_RemoteChromeCastFragment<VB extends ViewBinding> extends BaseFragment<VB> {
  /**
   * Kept across detach and reattach, so a fragment instance that is re-added is not injected
   * again.
   */
  private boolean injected = false;

  /**
   * inflate builds the fragment's binding from inflater, parent and attach flag, the same shape as
   * a binding's static inflate.
   */
  public Hilt_RemoteChromeCastFragment(
      Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends VB> inflate) {
    super(inflate);
  }

  /**
   * Subclasses overriding onAttach must call super, or injection never runs.
   */
  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Runs before onCreate, so injected fields are ready for every later lifecycle callback.
    inject();
  }

  protected void inject() {
    if (!injected) {
      // Set before the inject call, so a re-entrant call does nothing; if inject throws, the flag
      // stays true and no retry follows.
      injected = true;
      ((RemoteChromeCastFragment_GeneratedInjector)
              ((GeneratedComponentManagerHolder) requireActivity()).generatedComponent())
          .inject((RemoteChromeCastFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
