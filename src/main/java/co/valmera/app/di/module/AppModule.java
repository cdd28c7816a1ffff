/*
 * Dagger module for the application-wide graph, built with the Application it serves. That one
 * object answers three bindings: Application, unqualified Context and @ApplicationContext Context.
 * DataManager, SchedulerProvider and Gson are @Singleton, so one instance is shared per component.
 * DataManager and SchedulerProvider rebind AppDataManager and AppSchedulerProvider, which Dagger
 * constructs. FirebaseMessaging and AnalyticsManager come from their static getInstance, and
 * CompositeDisposable is built anew on each injection.
 */
package co.valmera.app.di.module;

import android.app.Application;
import android.content.Context;

import co.valmera.app.data.AppDataManager;
import co.valmera.app.data.DataManager;
import co.valmera.app.di.ApplicationContext;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.rx.AppSchedulerProvider;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    @Provides
    Context provideContext() {
        // Even a plain Context resolves to the Application, so code asking for one gets the
        // app-wide context, not a screen.
        return application;
    }

    @Provides
    @ApplicationContext
    Context provideApplicationContext() {
        return application;
    }

    @Provides
    @Singleton
    DataManager provideDataManager(AppDataManager appDataManager) {
        return appDataManager;
    }

    @Provides
    @Singleton
    SchedulerProvider provideSchedulerProvider(AppSchedulerProvider schedulerProvider) {
        return schedulerProvider;
    }

    /** Unscoped: every presenter and view model gets its own container, disposed on detach. */
    @Provides
    CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }

    @Provides
    @Singleton
    Gson provideGson() {
        // Default Gson settings, with no custom adapters.
        return new GsonBuilder().create();
    }

    @Provides
    FirebaseMessaging provideFirebaseMessaging() {
        return FirebaseMessaging.getInstance();
    }

    @Provides
    AnalyticsManager provideAnalyticsManager() {
        return AnalyticsManager.getInstance();
    }
}
