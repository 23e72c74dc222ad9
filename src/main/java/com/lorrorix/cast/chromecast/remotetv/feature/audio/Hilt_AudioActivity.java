package com.lorrorix.cast.chromecast.remotetv.feature.audio;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import unnamed.AudioActivity_GeneratedInjector;
import unnamed.ava;
import unnamed.e77;
import unnamed.jc2;
import unnamed.l8;
import unnamed.y24;

/**
 * Activity base that injects once the context is available, before subclass onCreate code runs.
 */
public abstract class Hilt_AudioActivity extends AppCompatActivity implements y24 {
  public volatile l8 componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_AudioActivity() {
    super();
    // Both constructors register, so injection happens whichever one a subclass uses.
    registerInjectionListener();
  }

  public Hilt_AudioActivity(int contentLayoutId) {
    super(contentLayoutId);
    registerInjectionListener();
  }

  public final void registerInjectionListener() {
    addOnContextAvailableListener(new e77() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  @Override
  public final l8 l() {
    // Double-checked locking; the volatile field makes the created manager visible to other
    // threads.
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
   * Overridable so a subclass can supply its own component manager.
   */
  public l8 createComponentManager() {
    return new l8(this);
  }

  public void inject() {
    // The listener may fire again, for example after a context is re-attached; the flag keeps
    // injection to one run.
    if (!injected) {
      injected = true;
      ((AudioActivity_GeneratedInjector) h()).injectAudioActivity((AudioActivity) ava.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so injected ViewModels can be created.
    return jc2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object h() {
    return l().h();
  }
}
