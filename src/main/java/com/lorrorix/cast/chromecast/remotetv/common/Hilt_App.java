/*
 * Sets up Hilt injection for the application. The component manager builds the application
 * component only when it is first requested, using this Application as the context module.
 * onCreate injects the App subclass before the superclass's onCreate runs.
 */
package com.lorrorix.cast.chromecast.remotetv.common;

import android.app.Application;

import unnamed.App_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import androidx.annotation.CallSuper;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;

public abstract class Hilt_App extends Application implements GeneratedComponentManagerHolder {
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // Called by ApplicationComponentManager when the component is first requested, not at construction.
      return DaggerAppComponent.builder().applicationContextModule(new ApplicationContextModule(Hilt_App.this)).build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  public boolean injected = false;

  public void injectIfNecessary() {
    if (!injected) {
      // The flag is set before the injection call, so any repeat call during or after injection
      // does nothing.
      injected = true;
      ((App_GeneratedInjector) generatedComponent()).injectApp((App) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    injectIfNecessary();
    super.onCreate();
  }
}
