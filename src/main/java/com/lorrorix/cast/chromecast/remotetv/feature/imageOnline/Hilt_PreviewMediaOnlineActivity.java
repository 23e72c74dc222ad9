package com.lorrorix.cast.chromecast.remotetv.feature.imageOnline;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.lorrorix.cast.chromecast.remotetv.common.extension.base.BaseActivity;

import unnamed.PreviewMediaOnlineActivity_GeneratedInjector;
import unnamed.ava;
import unnamed.e77;
import unnamed.jc2;
import unnamed.l8;
import unnamed.y24;

/**
 * Base for PreviewMediaOnlineActivity. The context listener registered in the constructor injects
 * dependencies once, when a context becomes available.
 */
public abstract class Hilt_PreviewMediaOnlineActivity extends BaseActivity implements y24 {

    /**
     * Volatile, so a non-null read also shows a fully built instance without taking the lock.
     */
    public volatile l8 componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_PreviewMediaOnlineActivity() {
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
        // Double-checked locking: the outer check avoids the lock after creation, and the inner
        // check keeps creation to one instance when threads race.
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
            // Set before the inject call so that re-entry does not inject a second time.
            injected = true;
            ((PreviewMediaOnlineActivity_GeneratedInjector) h()).inject((PreviewMediaOnlineActivity) ava.a(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory instead of discarding it.
        return jc2.a(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object h() {
        return l().h();
    }
}
