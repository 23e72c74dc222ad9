package com.lorrorix.cast.chromecast.remotetv.feature.iap;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.lorrorix.cast.chromecast.remotetv.common.extension.base.BaseActivity;

import unnamed.IAPActivity_GeneratedInjector;
import unnamed.ava;
import unnamed.e77;
import unnamed.jc2;
import unnamed.l8;
import unnamed.y24;

/**
 * Injection base for IAPActivity, layered on BaseActivity; injects once the context is available.
 */
public abstract class Hilt_IAPActivity extends BaseActivity implements y24 {
  public volatile l8 componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  /**
   * Called from the only constructor, so every instance is injected.
   */
  private void registerInjectionListener() {
    addOnContextAvailableListener(new e77() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  public Hilt_IAPActivity() {
    super();
    registerInjectionListener();
  }

  @Override
  public final l8 l() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Rechecked under the lock so only one manager is ever created.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public l8 createComponentManager() {
    return new l8(this);
  }

  public void inject() {
    // The flag makes repeated listener calls a no-op after the first injection.
    if (!injected) {
      injected = true;
      ((IAPActivity_GeneratedInjector) h()).injectIAPActivity((IAPActivity) ava.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wrapping lets injected ViewModels be built from the default factory.
    return jc2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object h() {
    return l().h();
  }
}
