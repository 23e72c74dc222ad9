/*
 * Adds dependency injection to RemoteActivity on top of the themed base screen. componentManager()
 * builds the activity's component manager lazily, at most once, and generatedComponent() returns
 * the component that manager holds. injectOnce() casts that component to the remote screen's
 * injector and fills the subclass's fields. The factory override sends this screen's ViewModel
 * requests through the same component.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.remote.remote;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.basic.common.base.LsThemedActivity;

import unnamed.RemoteActivity_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Base for RemoteActivity. The constructor registers a context listener that injects dependencies
 * once, when a context becomes available.
 */
public abstract class Hilt_RemoteActivity extends LsThemedActivity implements GeneratedComponentManagerHolder {

    /**
     * Volatile, so a thread that reads it outside the lock sees either null or a fully built
     * manager.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_RemoteActivity() {
        // Registering here, before onCreate, means injection runs as soon as the context arrives,
        // so the fields are filled once the subclass's onCreate is past super.onCreate.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Checked again under the lock because another thread may have built the manager
                // between the first check and taking the lock.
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
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    // Injects this activity's dependencies only on the first call.
    public void injectOnce() {
        if (!injected) {
            // The flag is set before inject runs, so a repeated call during or after injection
            // does nothing.
            injected = true;
            ((RemoteActivity_GeneratedInjector) generatedComponent()).inject((RemoteActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
