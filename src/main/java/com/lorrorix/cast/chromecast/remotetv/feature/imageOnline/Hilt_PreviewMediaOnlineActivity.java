/*
 * Adds Hilt injection to PreviewMediaOnlineActivity on top of BaseActivity. The constructor
 * registers a listener that runs injectOnce once a context exists. Injection fetches the activity
 * component via generatedComponent(), which builds the ActivityComponentManager on first use and
 * reuses it afterwards. The view-model factory is routed through Hilt.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.imageOnline;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.lorrorix.cast.chromecast.remotetv.common.extension.base.BaseActivity;

import unnamed.PreviewMediaOnlineActivity_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_PreviewMediaOnlineActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    public volatile ActivityComponentManager componentManager;

    /**
     * Final, so all callers of componentManager() lock on the same object.
     */
    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_PreviewMediaOnlineActivity() {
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
                if (componentManager == null) {
                    // Within componentManager(), createComponentManager runs at most once per
                    // instance, since it is reached only while holding the lock and with the field
                    // still null.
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
            // The flag flips before injection, so later calls return at once even if inject failed
            // partway.
            injected = true;
            ((PreviewMediaOnlineActivity_GeneratedInjector) generatedComponent()).inject((PreviewMediaOnlineActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory builds the view models it knows and hands other requests to the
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
