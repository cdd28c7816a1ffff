/*
 * Declares the app-wide Dagger graph: a singleton component built from AppModule that injects the
 * application object and exposes selected bindings through provision methods. Dependent components
 * can use only the bindings listed here, so dropping a method breaks any component that needs it.
 */
package co.valmera.app.di.component;

import android.app.Application;
import android.content.Context;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.analytics.facebook.FacebookEventLogger;
import co.valmera.app.di.ApplicationContext;
import co.valmera.app.di.module.AppModule;
import co.valmera.app.ui.common.chat.ChatSocketManager;
import co.valmera.app.ui.common.offline.manager.OfflineHelper;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application graph; activity and service components depend on what it exposes here.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    /**
     * Fills the application's injected fields; those fields stay unset until this runs.
     */
    void inject(ValmeraApplication application);

    Application application();

    Context context();

    /**
     * Qualified, so it is a distinct binding from the plain Context above.
     */
    @ApplicationContext
    Context applicationContext();

    DataManager getDataManager();

    SchedulerProvider schedulerProvider();

    CompositeDisposable compositeDisposable();

    Gson gson();

    FirebaseMessaging firebaseMessaging();

    AnalyticsManager analyticsManager();

    ChatSocketManager chatSocketManager();

    OfflineHelper offlineHelper();

    FacebookEventLogger facebookEventLogger();
}
