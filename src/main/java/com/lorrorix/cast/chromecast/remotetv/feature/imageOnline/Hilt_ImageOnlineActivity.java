package com.lorrorix.cast.chromecast.remotetv.feature.imageOnline;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ImageOnlineActivity_GeneratedInjector;
import unnamed.ava;
import unnamed.e77;
import unnamed.jc2;
import unnamed.l8;
import unnamed.y24;

/**
 * Base for ImageOnlineActivity. The context listener registered in each constructor injects
 * dependencies once, when a context becomes available.
 */
public abstract class Hilt_ImageOnlineActivity extends AppCompatActivity implements y24 {

    /**
     * Volatile, so a thread that sees it non-null also sees a fully built instance without taking
     * the lock.
     */
    public volatile l8 componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_ImageOnlineActivity() {
        // Registered in every constructor so injection happens whichever constructor a subclass
        // uses.
        registerContextListener();
    }

    public Hilt_ImageOnlineActivity(int contentLayoutId) {
        super(contentLayoutId);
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
        // Double-checked locking: the outer check skips the lock after the first build, and the
        // inner check stops two threads from each creating one.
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
            // The flag is set before injecting, so a re-entrant call cannot inject twice.
            injected = true;
            ((ImageOnlineActivity_GeneratedInjector) h())
                    .inject((ImageOnlineActivity) ava.a(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory rather than replacing it.
        return jc2.a(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object h() {
        return l().h();
    }
}
