package com.lorrorix.cast.chromecast.remotetv.feature.ipTV;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.basic.common.base.LsThemedActivity;

import unnamed.SampleActivity_GeneratedInjector;
import unnamed.ava;
import unnamed.e77;
import unnamed.jc2;
import unnamed.l8;
import unnamed.y24;

/**
 * Base for SampleActivity. The constructor registers a context listener that injects dependencies
 * once, when a context becomes available.
 */
public abstract class Hilt_SampleActivity extends LsThemedActivity implements y24 {

    /**
     * Volatile, so readers outside the lock see a fully built instance.
     */
    public volatile l8 componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_SampleActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new e77() {
            @Override
            public void a(Context context) {
                injectOnce();
            }
        });
    }

    @Override
    public final l8 l() {
        // Double-checked locking: the lock is taken only while the field is still null, and the
        // recheck keeps creation to one instance.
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
     * Creates the component manager.
     */
    public l8 createComponentManager() {
        return new l8(this);
    }

    // Injects this activity's dependencies only on the first call.
    public void injectOnce() {
        if (!injected) {
            // Marked before injecting so a re-entrant call does nothing.
            injected = true;
            ((SampleActivity_GeneratedInjector) h()).inject((SampleActivity) ava.a(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Builds on the superclass factory rather than replacing it.
        return jc2.a(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object h() {
        return l().h();
    }
}
