/*
 * Adds Hilt injection to ImageOnlineActivity on top of AppCompatActivity. Each constructor
 * registers a context-available listener that calls injectOnce. injectOnce reaches the activity
 * component through generatedComponent() and an ActivityComponentManager that is built lazily and
 * then shared. The default view-model factory is also wrapped by Hilt's.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.imageOnline;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ImageOnlineActivity_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_ImageOnlineActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {

    /**
     * Volatile so that a manager built under the lock is seen fully built by threads that take the
     * unlocked null check in componentManager().
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_ImageOnlineActivity() {
        registerContextListener();
    }

    /**
     * Hands the layout id to AppCompatActivity but still registers the same listener, so either
     * constructor leads to injection.
     */
    public Hilt_ImageOnlineActivity(int contentLayoutId) {
        super(contentLayoutId);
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
            // Second null check: if two callers both saw null, the one that enters the lock later
            // finds the field set and reuses that manager.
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
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    // Injects this activity's dependencies only on the first call.
    public void injectOnce() {
        if (!injected) {
            // Set before inject runs, so a repeated dispatch skips injection and an inject that
            // throws is not retried. The cast that follows needs this object to be an
            // ImageOnlineActivity.
            injected = true;
            ((ImageOnlineActivity_GeneratedInjector) generatedComponent())
                    .inject((ImageOnlineActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory builds the view models it knows and passes other requests to the
        // superclass factory.
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
