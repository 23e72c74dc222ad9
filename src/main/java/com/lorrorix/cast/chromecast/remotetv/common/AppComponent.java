/*
 * Builds the app's dependency graph as three nested scopes: the singleton root injects App and
 * hands out builders for ActivityRetained components, each of those hands out builders for
 * Activity and ViewModel components, and the Activity component injects the screens and fragments
 * listed on it. Each child reaches the bindings of its parents, so a screen can receive singletons
 * but never the reverse. A builder is reached only through the entry point of the level above,
 * which is why each level pairs a module naming its child with a @Binds from the child's concrete
 * Builder to the library's builder interface.
 */
package com.lorrorix.cast.chromecast.remotetv.common;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.internal.GeneratedComponent;
import javax.inject.Singleton;
import unnamed.App_GeneratedInjector;
import unnamed.AudioActivity_GeneratedInjector;
import unnamed.CastActivity_GeneratedInjector;
import unnamed.FileActivity_GeneratedInjector;
import unnamed.ChannelFragment_GeneratedInjector;
import unnamed.ChannelRokuActivity_GeneratedInjector;
import unnamed.GenericRemoteFragment_GeneratedInjector;
import unnamed.IAPActivity_GeneratedInjector;
import unnamed.IPTVActivity_GeneratedInjector;
import unnamed.ImageOnlineActivity_GeneratedInjector;
import unnamed.MenuActivity_GeneratedInjector;
import unnamed.PhotoActivity_GeneratedInjector;
import unnamed.PreviewMediaActivity_GeneratedInjector;
import unnamed.PreviewMediaOnlineActivity_GeneratedInjector;
import unnamed.RemoteActivity_GeneratedInjector;
import unnamed.RemoteLGFragment_GeneratedInjector;
import unnamed.SampleActivity_GeneratedInjector;
import unnamed.WebActivity_GeneratedInjector;
import unnamed.CastWebActivity_GeneratedInjector;

/**
 * The component tree hilt-compiler would generate for the app (Singleton, then ActivityRetained, then
 * Activity), written by hand; dagger-compiler generates DaggerAppComponent from it. Fragments are
 * injected by their host activity's component.
 */
@Singleton
@Component(modules = {ApplicationContextModule.class, AppComponent.RetainedBuilderModule.class})
public interface AppComponent
    extends App_GeneratedInjector,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        GeneratedComponent {

  // Declares RetainedC as the root's child, so RetainedC.Builder becomes injectable in the root;
  // the builder entry point the root extends then returns it through the binding below.
  @Module(subcomponents = RetainedC.class)
  interface RetainedBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(RetainedC.Builder builder);
  }

  // One instance per activity that outlives configuration changes; anything
  // @ActivityRetainedScoped is shared by the Activity and ViewModel components built beneath it.
  @ActivityRetainedScoped
  @Subcomponent(
      modules = {
        HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
        RetainedC.ActivityBuilderModule.class,
        RetainedC.ViewModelBuilderModule.class
      })
  interface RetainedC
      extends ActivityRetainedComponent,
          ActivityComponentManager.ActivityComponentBuilderEntryPoint,
          HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
          GeneratedComponent {
    // Extends the library's builder type so code that knows only ActivityRetainedComponentBuilder
    // can build RetainedC.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {}

    // Same pairing one level down: the ActivityComponentBuilderEntryPoint on RetainedC returns the
    // ActivityC builder bound here.
    @Module(subcomponents = ActivityC.class)
    interface ActivityBuilderModule {
      /**
       * Requests for ActivityComponentBuilder get ActivityC.Builder.
       */
      @Binds
      ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    // For the Hilt_ bases' getDefaultViewModelProviderFactory; the app has no injected ViewModels.
    @Module(subcomponents = ViewModelC.class)
    interface ViewModelBuilderModule {
      /**
       * Requests for ViewModelComponentBuilder get ViewModelC.Builder.
       */
      @Binds
      ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }
  }

  // One instance per activity instance; each injector it extends adds one inject method, fragments
  // included, so a fragment's bindings can come only from Activity scope or wider. A new screen
  // whose base casts generatedComponent() to its injector must be added to this list, or that cast
  // throws ClassCastException at injection time.
  @ActivityScoped
  @Subcomponent(modules = {HiltWrapper_ActivityModule.class, HiltWrapper_DefaultViewModelFactories_ActivityModule.class})
  interface ActivityC
      extends ActivityComponent,
          DefaultViewModelFactories.ActivityEntryPoint,
          MenuActivity_GeneratedInjector,
          IAPActivity_GeneratedInjector,
          AudioActivity_GeneratedInjector,
          ImageOnlineActivity_GeneratedInjector,
          PreviewMediaOnlineActivity_GeneratedInjector,
          IPTVActivity_GeneratedInjector,
          SampleActivity_GeneratedInjector,
          PhotoActivity_GeneratedInjector,
          PreviewMediaActivity_GeneratedInjector,
          FileActivity_GeneratedInjector,
          CastActivity_GeneratedInjector,
          ChannelRokuActivity_GeneratedInjector,
          ChannelFragment_GeneratedInjector,
          RemoteActivity_GeneratedInjector,
          GenericRemoteFragment_GeneratedInjector,
          WebActivity_GeneratedInjector,
          CastWebActivity_GeneratedInjector,
          RemoteLGFragment_GeneratedInjector,
          unnamed.RemoteSamsungFragment_GeneratedInjector,
          unnamed.RemoteChromeCastFragment_GeneratedInjector,
          GeneratedComponent {
    // Built through the ActivityComponentBuilder binding in RetainedC.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {}
  }

  // Lists no modules, so it adds only the ViewModelScoped scope and binds nothing of its own.
  @ViewModelScoped
  @Subcomponent
  interface ViewModelC extends ViewModelComponent, GeneratedComponent {
    /**
     * Built through the ViewModelComponentBuilder binding in RetainedC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {}
  }
}
