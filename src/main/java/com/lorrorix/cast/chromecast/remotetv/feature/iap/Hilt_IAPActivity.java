/*
 * Injects IAPActivity's dependencies through its Hilt activity component, on top of BaseActivity.
 * The only constructor registers a context-available listener that runs inject() once.
 * componentManager() creates the manager lazily with double-checked locking.
 * getDefaultViewModelProviderFactory wraps the inherited factory so Hilt can supply view models.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.iap;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.lorrorix.cast.chromecast.remotetv.common.extension.base.BaseActivity;

import unnamed.IAPActivity_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_IAPActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so readers outside the lock see the manager only after it is fully constructed.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Set before injecting, so later inject() calls return at once.
   */
  public boolean injected = false;

  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public Hilt_IAPActivity() {
    super();
    registerInjectionListener();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Called once, under componentManagerLock, from componentManager(); subclasses may override it.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((IAPActivity_GeneratedInjector) generatedComponent()).injectIAPActivity((IAPActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The inherited factory is the fallback for view models that Hilt does not provide.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
