package com.lorrorix.cast.chromecast.remotetv.common;

import android.app.Application;

import unnamed.App_GeneratedInjector;
import unnamed.ava;
import unnamed.bt;
import unnamed.cc1;
import unnamed.hq0;
import unnamed.y24;
import unnamed.zs;

/**
 * Application base that builds the app-wide component lazily and injects the app once.
 */
public abstract class Hilt_App extends Application implements y24 {
  public final zs componentManager = new zs(new cc1() {
    @Override
    public Object get() {
      // Called by zs when the component is first requested, not at construction.
      return DaggerAppComponent.builder().applicationContextModule(new bt(Hilt_App.this)).build();
    }
  });

  @Override
  public final zs l() {
    return componentManager;
  }

  public boolean injected = false;

  public void injectIfNecessary() {
    // Guards against a second injection if onCreate is reached again.
    if (!injected) {
      injected = true;
      ((App_GeneratedInjector) h()).injectApp((App) ava.a(this));
    }
  }

  @Override
  public final Object h() {
    return l().h();
  }

  @hq0
  @Override
  public void onCreate() {
    // Injection must precede super.onCreate so injected fields are ready for subclass code.
    injectIfNecessary();
    super.onCreate();
  }
}
